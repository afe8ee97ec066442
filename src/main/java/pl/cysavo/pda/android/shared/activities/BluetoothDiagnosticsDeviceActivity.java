/*
 * Diagnostic screen for one BLE device, built on BleDeviceActivity, with a two-tab pager holding a
 * log page and an input-state page. The base class drives it through callbacks for device
 * readiness, received and sent data, connection changes, RSSI and operation state. These callbacks
 * append prefixed lines to the log fragment, and messages containing "BS" are decoded from hex
 * into bit states on the input page. The encryption key is read from default shared preferences in
 * setupUi and replaced and saved when the key dialog reports a positive answer. The pager adapter
 * keeps logFragment and dataFragment pointing at the live page instances, and each callback skips
 * its fragment while that field is still null.
 */
package pl.cysavo.pda.android.shared.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.Callable;

import res.ids.ConstRes;
import app.pda.client.mobile.shared.MenuRes;
import app.pda.client.mobile.shared.StringRes;
import app.pda.client.mobile.shared.ViewIds;
import pl.cysavo.pda.android.shared.fragments.BaseDialogFragment;
import pl.cysavo.pda.android.shared.fragments.EncryptionKeyFragment;
import pl.cysavo.pda.android.shared.fragments.InputStatusFragment;
import pl.cysavo.pda.android.shared.fragments.LogFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.comboclientmobile.tools.CipherUtils;

public class BluetoothDiagnosticsDeviceActivity extends BleDeviceActivity
        implements Toolbar.OnMenuItemClickListener, BaseDialogFragment.DialogListener {

    @Override
    public ProgressLayout getProgressLayout() {
        return findViewById(ViewIds.progress_layout);
    }

    private ViewPager viewPager;
    private DevicePagerAdapter pagerAdapter;

    /**
     * Only DevicePagerAdapter assigns these fields; they stay null until the pager has created or
     * restored the pages.
     */
    private LogFragment logFragment = null;
    private InputStatusFragment dataFragment = null;

    @Override
    protected void setupUi(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The key is stored as hex text under "encryption_key_text", the same key
        // onPositive writes.
        encryptionKey = CipherUtils.fromHex(prefs.getString("encryption_key_text", ""));

        // The layout is inflated only after the key has been loaded.
        setContentView(ConstRes.activity_bluetooth_diagnostics_device);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));

        // TabLayout takes its tab titles from the adapter's getPageTitle.
        pagerAdapter = new DevicePagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(ViewIds.view_pager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(ViewIds.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }
    
    @Override
    protected void onDeviceReady() {
        // The toolbar is set up only once the device reports ready, with the diagnostics title and
        // deviceName, and its navigation button closes the screen with the exit transition.
        setupToolbarWithStrings(ViewIds.toolbar, getString(StringRes.bluetooth_diagnostics), deviceName,
                getToolbarNavigationIconRes(), true, this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        supportFinishAfterTransition();
                    }
                });
    }

    @Override
    protected void onDecryptedData(String data) {
        if(logFragment != null)
            logFragment.appendLog("RX/IN:  "+data + "\r\n");
    }

    @Override
    protected void onPlainData(String data) {
        if(logFragment != null)
            logFragment.appendLog("RX/OUT: "+data + "\r\n");
    }

    @Override
    protected void onMessageReceived(String data) {
        if(logFragment != null)
            logFragment.appendLog("TX:     "+data + "\r\n");

        // Example: "BS[0A1F]" becomes "0A1F" after every "BS" and both brackets are removed and
        // the result is trimmed, and its bytes go to the input page. Input map data, when present,
        // is shown after the bit states.
        if(dataFragment != null && data.contains("BS")) {
            byte[] bytes = CipherUtils.fromHex(data.replace("BS", "").replace("[", "").replace("]", "").trim());
            dataFragment.showBitStates(bytes);

            if(inputMapData!=null)
                dataFragment.showInputMapData(inputMapData);
        }
    }

    @Override
    protected void onConnectionChanged(boolean connectionState) {
        if(logFragment != null) {
            logFragment.setNote(getString(connectionState ? StringRes.connected : StringRes.disconnected));
            // The same connected/disconnected text is shown as the note and also appended to the
            // log.
            logFragment.appendLog((connectionState ? getString(StringRes.connected) : getString(StringRes.disconnected)) + "\r\n");
            logFragment.setTitle(deviceAddress);
            logFragment.setStatus(objName);
        }

        // connected decides which menu item is visible; invalidateOptionsMenu makes
        // onCreateOptionsMenu run again so the menu follows the new state.
        connected = connectionState;
        invalidateOptionsMenu();
    }

    @Override
    protected void onRssiChanged(double rssi) {
        if(logFragment != null) {
            // The RSSI is cut to a whole number by the cast before it is shown as the distance.
            logFragment.setDistance((long) rssi);
        }
    }

    @Override
    protected void onOperationStateChanged(String state) {
        if(logFragment != null) {
            logFragment.setNote(state);
            logFragment.appendLog("STATE: "+state+"\r\n");
        }
    }

    //conn settings
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.bluetooth_diagnostics_device, menu);

        // Exactly one of connect and disconnect is visible, depending on the last reported
        // connection state.
        if(connected) {
            menu.findItem(ViewIds.action_connect).setVisible(false);
            menu.findItem(ViewIds.action_disconnect).setVisible(true);
        } else {
            menu.findItem(ViewIds.action_connect).setVisible(true);
            menu.findItem(ViewIds.action_disconnect).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.action_settings) {
            // Opens the key dialog; an accepted key is handled in onPositive.
            EncryptionKeyFragment
                    .newInstance()
                    .show(getSupportFragmentManager(),
                            "BluetoothDiagnosticSettingsFragment");
            return true;
        } else if (id == ViewIds.action_disconnect) {
            engine.disconnect(null);
            return true;
        } else if(id == ViewIds.action_connect) {
            // The engine is initialised on demand before connecting, so connecting also works
            // after a disconnect.
            if(!engine.isInitialized())
                engine.initialize();
            engine.connect(deviceAddress, false, false);
            return true;
        }

        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    // encryption key settings
    @Override
    public void onPositive(BaseDialogFragment dialog) {
        EncryptionKeyFragment keyFragment = (EncryptionKeyFragment) dialog;

        // The dialog's hex text becomes the key bytes used from now on.
        encryptionKey = CipherUtils.fromHex(keyFragment.getEncryptionKey());

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // The key is saved under the same preference key that setupUi reads, so the next launch
        // starts with it; commit writes it synchronously.
        prefsEditor.putString("encryption_key_text", CipherUtils.toHex(encryptionKey));
        prefsEditor.commit();
    }

    @Override
    public void onNeutral(BaseDialogFragment dialog) {
    }

    @Override
    public void onNegative(BaseDialogFragment dialog) {
    }

    //content
    public class DevicePagerAdapter extends FragmentStatePagerAdapter {

        public DevicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the log tab and 1 the inputs tab; any other position has no title.
            switch (position) {
                case 0: return getString(StringRes.log_tab);
                case 1: return getString(StringRes.inputs_tab);
            }
            return null;
        }

        /**
         * The fragment fields point at the instances most recently created here, or restored by
         * the pager (instantiateItem). The case numbers must match getPageTitle and getCount.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = logFragment = new LogFragment();
                    setLogActions(logFragment);
                    break;
                case 1:
                    fragment = dataFragment = new InputStatusFragment();
                    break;
            }

            return fragment;
        }

        // After recreation the pager restores its own fragments without getItem, so the fields
        // and the log's actions are taken up here.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Skipping the instance already held in logFragment avoids wiring its actions again
            // right after getItem has created it.
            if (item instanceof LogFragment && item != logFragment)
                setLogActions(logFragment = (LogFragment) item);
            else if (item instanceof InputStatusFragment)
                dataFragment = (InputStatusFragment) item;
            return item;
        }

        private void setLogActions(LogFragment fragment) {
            // The four callables are passed in the order CU, CL, 1, 2; each one sends the matching
            // command and returns null.
            fragment.setActions(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    sendCommandCU();
                    return null;
                }
            }, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    sendCommandCL();
                    return null;
                }
            }, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    sendCommand1();
                    return null;
                }
            }, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    sendCommand2();
                    return null;
                }
            });
        }

        @Override
        public int getCount() {
            // The page count must match the cases handled in getItem and getPageTitle.
            return 2;
        }
    }
}
