/*
 * Base activity that logs a session in, gathers object, group and company lists from a view model,
 * and talks to BTCarControlService through a listener. Login runs in onViewsReady from saved state
 * or stored settings. The three LiveData observers set up in initViews call onDataReadyCheck,
 * which fires onLoginComplete once all the data is present. When isCarControlEnabled is true,
 * onResume connects the service and onPause disconnects it; NFC foreground dispatch is enabled in
 * onResume and disabled in onPause. Service callbacks arrive on CarControlConnection and are
 * forwarded to protected hooks that subclasses override. Failed results and near objects are
 * counted until a threshold fires a further hook.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import res.ids.AttrIds;
import res.ids.StringRes;
import app.contracts.MonitorViewModel;
import app.contracts.SessionManager;
import app.prefs.LoginSettings;
import app.util.BeaconRanger;
import app.util.DialogUtils;
import app.util.HandlerUtils;
import app.util.ResourceUtils;
import app.util.ServiceLauncher;
import app.util.TextRecord;

import pl.cysavo.pda.android.shared.data.BTCarControlServiceData;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtendedList;
import pl.cysavo.pda.android.shared.data.ObjInputStateData;
import pl.cysavo.pda.android.shared.services.BTCarControlService;
import pl.cysavo.pda.android.shared.tools.NfcTagHelper;
import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyDataList;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupDataList;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import pl.garbevio.m.comboclientmobile.model.ObjSharingType;

public abstract class BaseCarControlActivity extends BaseProgressActivity {

    /**
     * Number of failed connect results for one number needed before onRepeatedHitsReached fires.
     */
    private static int tapThreshold = 3;
    /**
     * An object counts as near when its stored distance is below this value.
     */
    private static int distanceThreshold = 10;
    /**
     * Number of near reports in a row for one object needed before onHitThresholdReached fires.
     */
    private static int tagCountThreshold = 5;

    private Snackbar snackbar;
    private Handler handler = null;

    /**
     * Running failure count per number from onConnectResult; a success removes the entry.
     */
    private HashMap<Integer, Integer> hitCounts = new HashMap<>();
    /**
     * Running near-report count per object index; a far report removes the entry.
     */
    private HashMap<Integer, Integer> tagCounts = new HashMap<>();

    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcIntentFilters;

    protected MonitorViewModel viewModel;

    /**
     * Set once by onDataReadyCheck, so onLoginComplete(true) runs at most once per activity
     * instance; runWhenReady polls it.
     */
    private boolean ready = false;

    /**
     * Null until connectCarControlService runs, and reset to null by disconnectCarControlService.
     */
    protected CarControlConnection connection = null;

    public BaseCarControlActivity() {
        new HashMap<>();
    }

    /**
     * Shows the snackbar with its text refreshed through setSnackbarText, then attaches an action
     * that asks BeaconRanger for the adapter and prompts.
     */
    private void showActionSnackbar(final ClientObjDataExtended c) {
        setSnackbarText(c).show();
        snackbar.setAction(StringRes.snackbarAction, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeaconRanger.getAdapterAndPrompt(BaseCarControlActivity.this, true, true);
            }
        });
    }

    /**
     * A fresh connection is made only when there is none, it has no service yet, or its service
     * has stopped, so repeated resumes reuse a live one. The new connection registers itself as
     * listener and takes usesCarService as its autoHold value. The service is started only when no
     * service instance has been handed over yet.
     */
    private void connectCarControlService() {
        if (connection == null || connection.service == null || connection.service.isStopped()) {
            connection = new CarControlConnection();
            connection.bindService();
            connection.setAutoHold(usesCarService());
            if (connection.service == null)
                ServiceLauncher.startServiceCompat(this, BTCarControlService.class, null, null);
        }
    }

    /**
     * Clears queued handler work, unregisters the listener and drops the connection, so the next
     * refreshObjectState builds a new one.
     */
    private void disconnectCarControlService() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (connection != null) {
            connection.destroyService();
        }
        connection = null;
    }

    /**
     * Gates both the connect in refreshObjectState and the disconnect in onPause; with the default
     * false the service is never touched.
     */
    protected boolean isCarControlEnabled() {
        return false;
    }

    protected boolean isSnackbarEnabled() {
        return false;
    }

    protected boolean isLoginRequired() {
        return false;
    }

    protected void onServiceStatus(boolean status, boolean forAll) {

    }

    /**
     * Driven by the service's Bluetooth state through onBtStateChanged. True hides a visible
     * snackbar; false shows it only if the subclass enables snackbars. Nothing happens once the
     * activity is finishing.
     */
    protected void updateSnackbar(final boolean status, final ClientObjDataExtended c) {
        if (isFinishing())
            return;
        if (status) {
            if (snackbar.isShown())
                snackbar.dismiss();
        } else {
            if (isSnackbarEnabled()) {
                showActionSnackbar(c);
            }
        }
    }

    protected void onServiceError(int errorId) {

    }

    protected void onServiceStopped() {

    }

    protected void onDriveModeChanged(boolean status) {

    }

    protected void onCarDataReceived(BTCarControlServiceData data, ArrayList<BTCarControlServiceData> dataList, boolean usingPriority) {

    }

    protected void onInputStateReceived(ObjInputStateData data) {

    }

    /**
     * Becomes the connection's autoHold value, which the service receives as its input state flag.
     */
    protected boolean usesCarService() {
        return false;
    }

    /**
     * Passed to refreshObjectState on resume and to updateSnackbar on Bluetooth state changes;
     * null by default.
     */
    protected ClientObjDataExtended getCurrentObject() {
        return null;
    }

    protected void onTagScanned(String id) {

    }

    protected void onServiceCodeReceived(int code) {

    }

    protected void onConnectionStateChanged(boolean status) {

    }

    /**
     * Requires objects, groups and companies to be loaded and the session to be logged in. The
     * objects list is copied into SessionManager on every change that meets this, but
     * onLoginComplete(true) runs only on the first.
     */
    private void onDataReadyCheck() {
        if (viewModel.getObjects().getValue() != null && viewModel.getGroupList().getValue() != null && viewModel.getCompanyList().getValue() != null && SessionManager.getInstance().isLoggedIn()) {
            SessionManager.getInstance().setObjs(viewModel.getObjects().getValue());
            if (!ready) {
                ready = true;
                onLoginComplete(true);
            }
        }
    }

    /**
     * Listener the service calls back into. Each callback forwards to one of the activity's
     * protected hooks, often under another name: for example onGattConnectionChanged goes to
     * onDriveModeChanged, and onScanError goes to onServiceCodeReceived.
     */
    public class CarControlConnection implements BTCarControlService.BTCarControlListener {
        public BTCarControlService service = null;

        /**
         * Holds the last list sent before the service was ready; later sends overwrite it, so only
         * the latest list is replayed.
         */
        private ArrayList<BTCarControlServiceData> pendingData = null;
        private ArrayList<String> pendingNames = null;
        private boolean pendingFlag = false;

        /**
         * Kept here so it can be applied when the service arrives, since setAutoHold may run
         * before onServiceReady.
         */
        public boolean autoHold;
        /**
         * Passed to setAutoConnect once the service is ready; nothing here changes it from true.
         */
        public boolean serviceEnabled = true;

        @Override
        public void onDecryptedData(String data) {

        }

        /**
         * Replays buffered data first, then applies the stored input state flag and auto-connect
         * setting. It also clears the activity's hit and near counters, so counts do not carry
         * over to a new service. pendingNames is left as is, but it is read only together with a
         * non-null pendingData.
         */
        @Override
        public void onServiceReady(BTCarControlService s) {
            service = s;
            if (pendingData != null) {
                service.onDataListChanged(pendingData, pendingNames, pendingFlag);
            }
            service.setInputStateFlag(autoHold);
            service.setAutoConnect(serviceEnabled);
            pendingData = null;
            clearCounters();
        }

        @Override
        public void onHeadsetStateChanged(boolean isEnabled) {
            onServiceStatus(isEnabled, true);
        }

        @Override
        public void onTrashData(int errorPos, String data) {
            onServiceError(errorPos);
        }

        @Override
        public void onOperationStateChanged(String info) {

        }

        @Override
        public void onUnsolicitedData(String data) {

        }

        @Override
        public void onBeaconsCleared() {
            onServiceStopped();
        }

        @Override
        public void onRawData(String data) {

        }

        @Override
        public void onNfcStateChanged(boolean status) {
            onConnectionStateChanged(status);
        }

        @Override
        public void onGattConnectionChanged(boolean status) {
            onDriveModeChanged(status);
        }

        @Override
        public void onScanError(int errorCode) {
            onServiceCodeReceived(errorCode);
        }

        @Override
        public void onInputStateChanged(ObjInputStateData data) {
            onInputStateReceived(data);
        }

        @Override
        public void onStateUpdate(BTCarControlServiceData data, ArrayList<BTCarControlServiceData> dataList, boolean usingPriority) {
            onCarDataReceived(data, dataList, usingPriority);
        }

        @Override
        public void onConnectResult(int number, boolean status) {
            updateHitCount(number, status);
        }

        @Override
        public void onGattConnectFailed() {

        }

        @Override
        public void onBeaconsUpdated(ArrayList<String> list, ArrayList<Integer> rssi) {
            updateTagDistances(list, rssi);
        }

        @Override
        public void onBtStateChanged(boolean status) {
            updateSnackbar(status, getCurrentObject());
        }

        /**
         * Unregisters this listener from the service class and forgets buffered data.
         */
        public void destroyService() {
            logger.info("DestroyIfNoClient");
            BTCarControlService.setListener(null);
            if (service != null)
                service = null;
            pendingData = null;
        }

        /**
         * Registration goes through a static setter on the service class; the service instance
         * itself arrives later through onServiceReady.
         */
        public void bindService() {
            BTCarControlService.setListener(this);
        }

        /**
         * Sends at once when the service is present; otherwise buffers the list, the names and the
         * flag for onServiceReady.
         */
        public void sendDataToService(ArrayList<BTCarControlServiceData> dataList, ArrayList<String> names, boolean usingWidget) {
            if (service != null)
                service.onDataListChanged(dataList, names, usingWidget);
            else {
                pendingFlag = usingWidget;
                pendingData = dataList;
                pendingNames = names;
                logger.info("service is null");
            }
        }

        /**
         * Applies the value at once if the service is present, and always records it for a later
         * onServiceReady.
         */
        public void setAutoHold(boolean mode) {
            if (service != null)
                service.setInputStateFlag(mode);
            autoHold = mode;
        }
    }

    /**
     * Casts each NDEF message extra and stops at the first one with a readable text record.
     * Intents without NDEF messages fall through with nothing done.
     */
    private void handleNfcIntent(Intent intent) {
        logger.info("Discovered tag with intent: " + intent);
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
                NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null) {
            NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
            for (NdefMessage m : msgs) {
                if (readNdefText(m) != null)
                    break;
            }
        }
    }

    /**
     * Returns the text of the first record whose type name format is well-known, or null if there
     * is none; later records are not examined.
     */
    private String readNdefText(NdefMessage message) {
        for (NdefRecord record : message.getRecords()) {
            if (NdefRecord.TNF_WELL_KNOWN == record.getTnf()) {
                return new TextRecord.TextRecordParser(record).parse().getText();
            }
        }
        return null;
    }

    /**
     * Called with true once the data is ready after a login started here, or with the from-cache
     * flag returned in onActivityResult.
     */
    protected abstract void onLoginComplete(boolean fromCache);

    /**
     * Each credential comes from the saved instance state if present, otherwise from
     * LoginSettings, field by field, so a partial bundle is filled in from settings. Login is
     * tried only with a non-empty user name and password; otherwise the login screen is opened for
     * a result. The application object must implement SessionManager.LoginParams, because both
     * paths cast it.
     */
    private void restoreLogin(Bundle savedInstanceState) {
        String p_sCompanyString = null;
        String p_sUserString = null;
        String p_sPassword = null;
        String p_sForeignCompanyName = null;
        String p_sForeignUserName = null;
        if (savedInstanceState != null) {
            p_sCompanyString = savedInstanceState.getString("STATE_COMPANY_NAME");
            p_sUserString = savedInstanceState.getString("STATE_USER_NAME");
            p_sPassword = savedInstanceState.getString("STATE_PASSWORD");
            p_sForeignCompanyName = savedInstanceState.getString("STATE_FOREIGN_COMPANY_NAME");
            p_sForeignUserName = savedInstanceState.getString("STATE_FOREIGN_USER_NAME");
        }
        if (p_sCompanyString == null)
            p_sCompanyString = LoginSettings.Companion.getInstance().getCompanyName();
        if (p_sUserString == null)
            p_sUserString = LoginSettings.Companion.getInstance().getUserName();
        if (p_sPassword == null)
            p_sPassword = LoginSettings.Companion.getInstance().getPassword();
        if (p_sForeignCompanyName == null)
            p_sForeignCompanyName = LoginSettings.Companion.getInstance().getForeignCompanyName();
        if (p_sForeignUserName == null)
            p_sForeignUserName = LoginSettings.Companion.getInstance().getForeignUserName();
        if (p_sUserString != null && !p_sUserString.equals("") && p_sPassword != null && !p_sPassword.equals("")) {
            // This action is removed from the pending progress actions in both callbacks, so
            // neither outcome leaves it pending.
            startProgress("OBJ_DATA_SOURCE_INITIALIZATION_OPERATION");
            SessionManager.getInstance().login(new LoginModel
                            (p_sCompanyString,
                                    p_sUserString, p_sPassword, p_sForeignCompanyName, p_sForeignUserName, ObjSharingType.getAllMask(),
                                    Locale.getDefault().getLanguage()),
                    (SessionManager.LoginParams) getApplication(), new SessionManager.LoginCallback() {
                        @Override
                        public void onLoginSuccess(ComboStartupParams p_roComboStartupParams, boolean fromCache) {
                            // Callbacks that arrive once the activity is finishing do nothing.
                            if (isFinishing())
                                return;
                            stopProgress("OBJ_DATA_SOURCE_INITIALIZATION_OPERATION");
                            // Login success is only one of the conditions; onLoginComplete still
                            // waits until the observed lists have also arrived.
                            onDataReadyCheck();
                        }

                        @Override
                        public void onLoginError(LoginResult p_eResult, int p_nMessage, Exception p_obException) {
                            if (isFinishing())
                                return;
                            stopProgress("OBJ_DATA_SOURCE_INITIALIZATION_OPERATION");
                            //noinspection ConstantConditions
                            DialogUtils.showSingleButtonDialogWithTitle(BaseCarControlActivity.this, p_nMessage, StringRes.errorTitleRes, StringRes.okButtonRes, null);
                        }

                        @Override
                        public boolean isUserAllowed(ClientUserData clientUserData) {
                            // Accepts every user.
                            return true;
                        }
                    });
        } else {
            AbstractLoginActivity.startLoginForResult(this, ((SessionManager.LoginParams) getApplication()).getActivityClass());
        }
    }

    @Override
    protected void onViewsReady(final Bundle savedInstanceState) {
        super.onViewsReady(savedInstanceState);
        // Anchored to the progress layout when there is one, otherwise to the window's content
        // view. It stays up until it is dismissed.
        snackbar = Snackbar.make(getProgressLayout() != null ? getProgressLayout() : getWindow().getDecorView().findViewById(android.R.id.content), getString(StringRes.snackbarMessage), Snackbar.LENGTH_INDEFINITE);
        layoutSnackbar();
        // Skipped when a session already exists, so recreating the activity does not log in again.
        if (!SessionManager.getInstance().isLoggedIn()) {
            restoreLogin(savedInstanceState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16000 with RESULT_OK passes the returned from-cache flag, false if absent, to
        // onLoginComplete. Request 77, whatever its result, stores
        // USER_ALREADY_ASKED_FOR_ENABLING_BT as true in default preferences and clears
        // BeaconRanger.enableRequested.
        if (requestCode == 16000
                && resultCode == RESULT_OK) {
            onLoginComplete(data.getBooleanExtra("LOGIN_FROM_CACHE_RESULT_KEY", false));
        } else if (requestCode == 77) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("USER_ALREADY_ASKED_FOR_ENABLING_BT", true);
            editor.apply();
            BeaconRanger.enableRequested = false;
        }
    }

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * Polls every 500 ms until isReady is true, then runs the callback on that pass. It stops
     * silently once the activity is finishing, so the callback may never run.
     */
    protected void runWhenReady(final ReadyCallback callback) {
        if (isFinishing())
            return;
        if (!isReady())
            HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                @Override
                public void onDelayed() {
                    runWhenReady(callback);
                }
            }, 500);
        else
            callback.onReady();
    }

    protected boolean isReady() {
        return ready;
    }

    /**
     * Tags found while this activity is on top arrive here through the single-top pending intent
     * set up in onResume. NfcTagHelper then decides whether there is a tag to report.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNfcIntent(intent);
        if (NfcTagHelper.handleNfcIntent(intent, this)) {
            logger.info("New tag found: " + NfcTagHelper.getCurrentTagId());
            onTagScanned(NfcTagHelper.getCurrentTagId());
        }
    }

    /**
     * Foreground dispatch must be disabled before the activity leaves the foreground, as Android
     * requires; onResume turns it on again.
     */
    @Override
    protected void onPause() {
        if (isCarControlEnabled())
            disconnectCarControlService();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the NFC setup, so the service connection and snackbar check still happen on
        // devices without NFC, where the method returns early.
        refreshObjectState(getCurrentObject());
        NfcTagHelper.setupAdapter(NfcAdapter.getDefaultAdapter(this));
        // The adapter, the pending intent and the filter are built once and reused on later
        // resumes.
        if(nfcAdapter == null){
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            if (nfcAdapter == null) {
                return;
            }
            // The single-top flag makes the tag intent return to this instance through onNewIntent
            // instead of starting a new one.
            nfcPendingIntent = PendingIntent.getActivity(
                    this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                // The checked exception is rethrown unchecked.
                ndef.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException(e);
            }
            nfcIntentFilters = new IntentFilter[]{ndef};
        }
        // Only NDEF messages with text/plain content match; the empty tech list adds no tech-based
        // matching.
        nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcIntentFilters,
                new String[0][]);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that restoreLogin reads, so a recreated activity can log in from
        // them; nothing is saved when not logged in.
        if (SessionManager.getInstance().isLoggedIn()) {
            outState.putString("STATE_COMPANY_NAME", SessionManager.getInstance().getLoginModel().CompanyString);
            outState.putString("STATE_USER_NAME", SessionManager.getInstance().getLoginModel().UserString);
            outState.putString("STATE_PASSWORD", SessionManager.getInstance().getLoginModel().Password);
            outState.putString("STATE_FOREIGN_COMPANY_NAME", SessionManager.getInstance().getLoginModel().ForeignCompanyName);
            outState.putString("STATE_FOREIGN_USER_NAME", SessionManager.getInstance().getLoginModel().ForeignUserName);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Also called when a service becomes ready.
     */
    protected void clearCounters() {
        hitCounts.clear();
        tagCounts.clear();
    }

    /**
     * Hook for subclasses; the default ignores the object and uses the fixed message.
     */
    protected Snackbar setSnackbarText(ClientObjDataExtended c) {
        return snackbar.setText(getString(StringRes.snackbarMessage));
    }

    /**
     * Moves the snackbar to the top of its parent, below a margin. The view's layout params must
     * be FrameLayout params or the cast fails.
     */
    protected void layoutSnackbar() {
        View view = snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = getSnackbarTopMargin();
        params.gravity = Gravity.TOP;
        view.setLayoutParams(params);
    }

    /**
     * Theme dimension in pixels plus 20 pixels; for example, a 56-pixel attribute gives a 76-pixel
     * top margin.
     */
    protected int getSnackbarTopMargin() {
        return ResourceUtils.getThemeAttrDimensionPixels(this, AttrIds.attrPrimary) + 20;
    }

    /**
     * Connects the service at once, while the snackbar decision runs 500 ms later. The snackbar is
     * hidden if BeaconRanger returns an adapter or snackbars are disabled, and shown otherwise.
     * Both flags are read before posting, so the delayed check uses the values at call time.
     */
    protected void refreshObjectState(final ClientObjDataExtended c) {
        if (isCarControlEnabled()) {
            final boolean loginRequired = isLoginRequired();
            final boolean snackbarEnabled = isSnackbarEnabled();
            HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                @Override
                public void onDelayed() {
                    if (isFinishing())
                        return;
                    if (BeaconRanger.getAdapterAndPrompt(BaseCarControlActivity.this, loginRequired, false) != null || !snackbarEnabled) {
                        if (snackbar.isShown())
                            snackbar.dismiss();
                    } else {
                        showActionSnackbar(c);
                    }
                }
            }, 500);
            connectCarControlService();
        }
    }

    protected void onHitThresholdReached(int number) {

    }

    protected void onRepeatedHitsReached(int number) {

    }

    /**
     * Counts failed results per number. With tapThreshold 3 the hook fires on the third failure
     * only, not on the fourth or later, and any success resets the count. For example, false,
     * false, true, false gives counts 1, 2, removed, 1.
     */
    protected void updateHitCount(int number, boolean status) {
        if (!status) {
            if (!hitCounts.containsKey(number))
                hitCounts.put(number, 1);
            else
                hitCounts.put(number, hitCounts.get(number) + 1);
            if (hitCounts.get(number) == tapThreshold)
                onRepeatedHitsReached(number);
        } else {
            hitCounts.remove(number);
        }
    }

    /**
     * Each value in distances is used as an object index into SessionManager, and that object's
     * stored distance decides near or far. A near count that reaches 5 fires onHitThresholdReached
     * once; a far reading resets the count.
     */
    protected void updateTagDistances(ArrayList<String> tags, ArrayList<Integer> distances) {
        for (Integer i : distances) {
            if (SessionManager.getInstance().getObj(i).distance < distanceThreshold) {
                if (!tagCounts.containsKey(i))
                    tagCounts.put(i, 1);
                else
                    tagCounts.put(i, tagCounts.get(i) + 1);
                if (tagCounts.get(i) == tagCountThreshold)
                    onHitThresholdReached(i);
            } else {
                tagCounts.remove(i);
            }
        }
    }

    /**
     * Indexes into the view model's current objects, so the list must already be loaded.
     */
    protected ClientObjDataExtended getObjectAt(int position) {
        return getObjects().getObj(position);
    }

    protected ClientObjDataExtendedList getObjects() {
        return viewModel.getObjects().getValue();
    }

    protected ClientSimpleCompanyDataList getCompanies() {
        return viewModel.getCompanyList().getValue();
    }

    /**
     * The all-groups label comes first, then each group name once, in order of first appearance.
     * For example, objects in groups A, B, A give [label, A, B].
     */
    protected ArrayList<String> getGroupNames() {
        ArrayList<String> l = new ArrayList<>();
        l.add(getString(StringRes.allGroupsLabel));
        for (ClientObjData o : getObjects()) {
            if (!l.contains(o.GroupName))
                l.add(o.GroupName);
        }
        return l;
    }

    protected ClientSimpleGroupDataList getGroups() {
        return viewModel.getGroupList().getValue();
    }

    /**
     * The all-groups label returns the view model's full list rather than the given data. Any
     * other name keeps the exact matches from data, in their order.
     */
    protected ArrayList<ClientObjDataExtended> filterByGroup(ArrayList<ClientObjDataExtended> data, String groupName) {
        if (groupName.equals(getString(StringRes.allGroupsLabel)))
            return getObjects();
        ArrayList<ClientObjDataExtended> arr = new ArrayList<>();
        for (ClientObjDataExtended c : data) {
            if (c.GroupName.equals(groupName))
                arr.add(c);
        }
        return arr;
    }

    /**
     * The observers are tied to this activity's lifecycle. Every change to any of the three lists
     * rechecks readiness, and companies and groups are copied into SessionManager only while
     * logged in.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewModel = new MonitorViewModel();
        viewModel.getObjects().observe(this, new Observer<ClientObjDataExtendedList>() {
            @Override
            public void onChanged(ClientObjDataExtendedList clientObjData) {
                onDataReadyCheck();
            }
        });
        viewModel.getCompanyList().observe(this, new Observer<ClientSimpleCompanyDataList>() {
            @Override
            public void onChanged(ClientSimpleCompanyDataList companyDataList) {
                if (SessionManager.getInstance().isLoggedIn()) {
                    SessionManager.getInstance().setCompanies(companyDataList);
                }
                onDataReadyCheck();
            }
        });
        viewModel.getGroupList().observe(this, new Observer<ClientSimpleGroupDataList>() {
            @Override
            public void onChanged(ClientSimpleGroupDataList groupDataList) {
                if (SessionManager.getInstance().isLoggedIn()) {
                    SessionManager.getInstance().setGroups(groupDataList);
                }
                onDataReadyCheck();
            }
        });
        // Handles a tag that launched the activity; later tags arrive through onNewIntent.
        if (NfcTagHelper.handleNfcIntent(getIntent(), this)) {
            logger.info("New tag found on onCreateInner: " + NfcTagHelper.getCurrentTagId());
            onTagScanned(NfcTagHelper.getCurrentTagId());
        }
    }
}
