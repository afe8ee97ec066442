/*
 * Abstract activity base that connects the view model's LiveData streams to overridable subclass
 * hooks and a sync overlay, and runs background data services while the activity is in the
 * foreground. initViews registers observers only for the data kinds a subclass opts into through
 * the uses* flags. Data observers pass non-null values to hooks once isReady() holds, while the
 * online-info observers raise or clear a keyed overlay. onLoginComplete replays current data to
 * the hooks, and onResume and onPause start and stop services under the same conditions.
 */
package pl.cysavo.pda.android.shared.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.ArrayList;

import res.ids.StringRes;
import app.base.BaseApplication;
import app.prefs.LoginSettings;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtendedList;
import pl.cysavo.pda.android.shared.data.OnlineDataInfo;
import pl.cysavo.pda.android.shared.services.AlarmDataService;
import pl.cysavo.pda.android.shared.services.ChangeDataService;
import pl.cysavo.pda.android.shared.services.RecDataService;
import pl.cysavo.pda.android.shared.services.ServiceLauncher;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyDataList;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventDataList;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupDataList;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;

public abstract class DataSyncActivity extends BaseOverlayActivity {
    /**
     * Overlay keys, one per sync stream, so each observer raises and clears its own overlay entry
     * through startOverlay and stopOverlay.
     */
    private static String objStateSyncInfoKey = "objStateSynchronizationInfo";
    private static String changeDataSyncInfoKey = "changeDataSynchronizationInfo";
    private static String eventSyncInfoKey = "eventSynchronizationInfo";


    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);

        if (usesRecData())
        {
            // Object lists that arrive before isReady() are dropped here; onLoginComplete delivers
            // the current objects through getObjects() instead.
            viewModel.getObjects().observe(this, new Observer<ClientObjDataExtendedList>() {
                @Override
                public void onChanged(@Nullable ClientObjDataExtendedList objectList)
                {
                    if (objectList != null && isReady())
                    {
                        showShipmentChanges(objectList);
                    }
                }
            });

            viewModel.getObjState().observe(this, new Observer<OnlineDataInfo>() {
                @Override
                public void onChanged(@Nullable OnlineDataInfo changeDataInfo) {
                    // A null info, or one whose isOnline check with this threshold fails, keeps
                    // the overlay up. Only a positive isOnline result clears the object-state key.
                    if (changeDataInfo != null && changeDataInfo.isOnline(40000))
                    {
                        stopOverlay(objStateSyncInfoKey);
                    }
                    else
                    {
                        startOverlay(objStateSyncInfoKey);
                    }
                }
            });
        }

        if (usesUnconfirmedEvents())
        {
            // Only the unconfirmed-count observer skips the isReady() gate, so counts reach the
            // hook even before the activity is ready; null values are ignored.
            viewModel.getCount().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer unconfirmedEvntCount) {
                    if (unconfirmedEvntCount != null) {
                        onUnconfirmedCountChanged(unconfirmedEvntCount);
                    }
                }
            });

        }

        // Company lists are forwarded only when non-null and the activity is ready; skipped
        // updates are replayed in onLoginComplete.
        if (usesCompanyData()) {
            viewModel.getCompanyList().observe(this, new Observer<ClientSimpleCompanyDataList>() {
                @Override
                public void onChanged(@Nullable ClientSimpleCompanyDataList clientCompanies) {

                    if (clientCompanies != null && isReady())
                    {
                        onCompanyDataChanged(clientCompanies);
                    }

                }
            });
        }

        if (usesGroupData())
        {
            viewModel.getGroupList().observe(this, new Observer<ClientSimpleGroupDataList>() {
                @Override
                public void onChanged(@Nullable ClientSimpleGroupDataList changeData) {

                    if (changeData != null && isReady())
                    {
                        onGroupDataChanged(changeData);
                    }

                }
            });
        }

        if (usesAlarmData())
        {
            // Event lists that arrive before isReady() are dropped, and onLoginComplete does not
            // replay events.
            viewModel.getEvents().observe(this, new Observer<ClientSimpleEventDataList>() {
                @Override
                public void onChanged(@Nullable ClientSimpleEventDataList changeData) {

                    if (changeData != null && isReady())
                    {
                        onEventDataChanged(changeData);
                    }

                }
            });

            viewModel.getEventInfo().observe(this, new Observer<OnlineDataInfo>() {
                @Override
                public void onChanged(@Nullable OnlineDataInfo changeEventDataInfo) {
                    // The same online check as the object-state observer, using its own threshold
                    // argument and the event overlay key.
                    if (changeEventDataInfo != null && changeEventDataInfo.isOnline(30000))
                    {
                        stopOverlay(eventSyncInfoKey);
                    }
                    else
                    {
                        startOverlay(eventSyncInfoKey);
                    }
                }
            });
        }

        // Change-data tracking depends on the application's premium flag rather than a uses* flag,
        // so every subclass gets this overlay when premium is on.
        if (BaseApplication.getInstance().isPremium()) {
            viewModel.getChangeInfo().observe(this, new Observer<OnlineDataInfo>() {
                @Override
                public void onChanged(@Nullable OnlineDataInfo changeDataInfo) {
                    if (changeDataInfo != null && changeDataInfo.isOnline(120000))
                    {
                        stopOverlay(changeDataSyncInfoKey);
                    }
                    else
                    {
                        startOverlay(changeDataSyncInfoKey);
                    }
                }
            });
        }
    }

    /**
     * Hands the current objects, groups and companies to the hooks after login, making up for
     * observer updates that isReady() filtered out. Events and the unconfirmed count are not
     * replayed.
     */
    @Override
    protected void onLoginComplete(final boolean isRefreshNeeded)
    {
        if (usesRecData())
        {
            showShipmentChanges(getObjects());
        }

        if (usesGroupData())
        {
            onGroupDataChanged(getGroups());
        }

        if (usesCompanyData())
        {
            onCompanyDataChanged(getCompanies());
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (usesRecData())
        {
            // RecDataService loads unconfirmed events only when location is enabled, and at most
            // for the number of days given by LoginSettings.getLoadAlarmFor().
            Bundle serviceBundle = new Bundle();
            serviceBundle.putBoolean("LOAD_UNCONFIRMED_EVENTS_KEY", BaseApplication.getInstance().isLocationEnabled());
            serviceBundle.putInt("MAX_DAYS_FOR_UNCONFIRMED_EVENTS_KEY", LoginSettings.Companion.getInstance().getLoadAlarmFor());
            ServiceLauncher.Companion.start(this, RecDataService.class, serviceBundle);
        }

        // Services run only while the activity is resumed; onPause stops each one under the same
        // condition that started it here.
        if (BaseApplication.getInstance().isPremium())
        {
            ServiceLauncher.Companion.start(this, ChangeDataService.class, null);
        }

        if (usesAlarmData())
        {
            ServiceLauncher.Companion.start(this, AlarmDataService.class, null);
        }
    }

    @Override
    protected void onPause()
    {
        // Services are stopped before super.onPause() runs, in the same order they were started.
        if (usesRecData())
        {
            ServiceLauncher.Companion.stop(this, RecDataService.class);
        }

        if (BaseApplication.getInstance().isPremium())
        {
            ServiceLauncher.Companion.stop(this, ChangeDataService.class);
        }

        if (usesAlarmData())
        {
            ServiceLauncher.Companion.stop(this, AlarmDataService.class);
        }

        super.onPause();
    }

    /**
     * The only abstract flag: every subclass must decide about rec data. The other uses* flags
     * default to false, so those observers and services are off unless overridden.
     */
    protected abstract boolean usesRecData();

    protected boolean usesCompanyData()
    {
        return false;
    }

    protected boolean usesGroupData()
    {
        return false;
    }

    protected boolean usesAlarmData()
    {
        return false;
    }

    protected boolean usesUnconfirmedEvents()
    {
        return false;
    }

    /**
     * Default hooks do nothing; subclasses override only the ones whose uses* flag they enable.
     */
    protected void onEventDataChanged(@NonNull ClientSimpleEventDataList changeData)
    {

    }

    /**
     * Override this to react to group data changes
     */
    public void onGroupDataChanged(@NonNull ClientSimpleGroupDataList changeData)
    {

    }

    protected void onUnconfirmedCountChanged(int unconfirmedCount)
    {

    }

    public void onCompanyDataChanged(@NonNull ClientSimpleCompanyDataList clientCompanyDataList) {
    }

    /**
     * shows a toast on screen for objects whose shipment item status changed to 3
     */
    public void showShipmentChanges(@NonNull ArrayList<ClientObjDataExtended> objectData)
    {
        // For every object whose status-changed flag is set and whose last sample status equals
        // ShipmentItem.IsRealized, shows one long toast. For example, an object without a shipment
        // item gets "title: name status" and no trailing ": item title" part.
        for (ClientObjDataExtended objData : objectData)
        {
            if (objData.isCurrentShipmentItemStatusChanged() && objData.LastSampleRec.LastCurrentShipmentItemStatus == ShipmentItem.IsRealized)
            {
                Toast.makeText(this, getResources().getString(StringRes.shipmentToastTitle) + ": " + objData.getName(this) + " "
                        + getResources().getString(StringRes.shipmentToastStatus) + (objData.getShipmentItem() != null ? ": " + objData.getShipmentItem().Title : ""), Toast.LENGTH_LONG).show();
            }
        }
    }
}
