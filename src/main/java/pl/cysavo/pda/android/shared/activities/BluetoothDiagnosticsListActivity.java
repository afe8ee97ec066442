/*
 * Lists nearby BLE devices for diagnostics and opens BluetoothDiagnosticsDeviceActivity for the
 * device the user picks. initViews sets up the layout, list fragment and scan handler, checks for
 * BLE support and a Bluetooth adapter, and hands the devices list to the fragment. onResume asks
 * the user to enable Bluetooth if it is off, clears the list and starts a scan; onPause stops the
 * scan and clears the list. Scan results are moved to the UI thread and limited to one every 500
 * ms. Each kept result is matched against session objects by its Bluetooth ID and merged into
 * devices.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Date;

import res.ids.ConstRes;
import app.pda.client.mobile.shared.MenuRes;
import app.pda.client.mobile.shared.StringRes;
import app.pda.client.mobile.shared.ViewIds;
import app.driving.list.UndoableAdapter;
import app.contracts.SessionManager;
import pl.cysavo.pda.android.shared.data.BluetoothObjData;
import pl.cysavo.pda.android.shared.fragments.BluetoothObjRecyclerFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.ClientObjData;

public class BluetoothDiagnosticsListActivity extends BaseCarControlActivity
        implements Toolbar.OnMenuItemClickListener {

    private BluetoothAdapter bluetoothAdapter;
    private boolean scanning;
    private Handler scanTimeoutHandler;

    /**
     * scanLock guards every read and write of lastScanTime, which holds the time of the last
     * accepted scan result.
     */
    Object scanLock = new Object();
    Date lastScanTime = null;
    /**
     * Width in milliseconds of the window after an accepted result during which further results
     * are dropped.
     */
    int scanValidityMs = 500;

    /**
     * This is the same list object that initViews gives to the fragment, and each change to it is
     * followed by listFragment.notifyDataChanged().
     */
    ArrayList<BluetoothObjData> devices = new ArrayList<>();
    @Override
    public ProgressLayout getProgressLayout() {
        return findViewById(ViewIds.progress_layout);
    }
    private BluetoothObjRecyclerFragment listFragment;

    @Override
    protected void onLoginComplete(boolean complete) {
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             final byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any result within 500 ms of the last accepted one is dropped, even if it
                    // comes from another device. Example: after a result accepted at t=1000,
                    // results at 1400 and 1500 are dropped and one at 1501 is kept. The time is
                    // stamped before the checks below, so a result without a device or ID also
                    // restarts the window.
                    if (isRecentScan()) return;

                    synchronized (scanLock) {
                        lastScanTime = new Date();
                    }

                    if (device == null) return;
                    BluetoothObjData newDeviceInfo = new BluetoothObjData(device, rssi, scanRecord);
                    if (newDeviceInfo.getBluetoothID() == null) return;

                    // When the Bluetooth ID matches a session object, that object's id and name
                    // are attached to the entry.
                    ClientObjData obj = SessionManager.getInstance().findObjByName(newDeviceInfo.getBluetoothID(), true);
                    if(obj != null) {
                        newDeviceInfo.setData(obj.ObjId, obj.ObjName);
                    }

                    // Matching relies on BluetoothObjData equality; a known device gets its RSSI
                    // and scan record updated instead of a second entry.
                    if(!devices.contains(newDeviceInfo)) {
                        devices.add(newDeviceInfo);
                    } else {
                        int oldDIIndex  = devices.indexOf(newDeviceInfo);
                        devices.get(oldDIIndex).update(rssi, scanRecord);
                    }

                    listFragment.notifyDataChanged();
                }
            });
        }
    };

    /**
     * A started scan is ended by a runnable posted 10000 ms later, which also refreshes the menu.
     * scanTimeoutHandler is created on the UI thread, so that runnable runs there.
     */
    private void setScanning(boolean scanning) {
        // Clearing pending callbacks first means starting restarts the 10 s timer and stopping
        // cancels it.
        scanTimeoutHandler.removeCallbacksAndMessages(null);
        if (scanning) {
            scanTimeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothDiagnosticsListActivity.this.scanning = false;
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    invalidateOptionsMenu();
                }
            }, 10000);
            this.scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            this.scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        invalidateOptionsMenu();
    }

    /**
     * Setup the recycler view
     */
    private void setupList() {
        listFragment = ((BluetoothObjRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.device_list_fragment));
        listFragment.setSelectionListener(new UndoableAdapter.ItemChangeListener<BluetoothObjData>() {
            @Override
            public void onItemAction(UndoableAdapter.UndoableViewHolder<BluetoothObjData> holder, BluetoothObjData data, int actionResId) {

            }

            @Override
            public void onItemReplaced(UndoableAdapter.UndoableViewHolder<BluetoothObjData> holder, BluetoothObjData item, BluetoothObjData previous) {
                // Picking a device stops the scan, opens the device screen for it and closes this
                // list.
                setScanning(false);

                BleDeviceActivity.startDeviceActivity(BluetoothDiagnosticsListActivity.this, BluetoothDiagnosticsDeviceActivity.class,
                        item.getObjName(), item.getDeviceAddress(), item.getObjId(), item.getObjName());

                supportFinishAfterTransition();
            }

            @Override
            public boolean canUndo() {
                return false;
            }

            @Override
            public void onItemRemoved(UndoableAdapter.UndoableViewHolder<BluetoothObjData> holder, BluetoothObjData data, int pos) {

            }

            @Override
            public void onSelectionChanged(BluetoothObjData oldData, BluetoothObjData newData) {

            }
        });

        setupToolbarWithStrings(ViewIds.toolbar, getString(StringRes.bluetooth_diagnostics), getString(StringRes.select_device), getToolbarNavigationIconRes(), true,
                this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        supportFinishAfterTransition();
                    }
                });
    }

    public boolean isRecentScan() {
        synchronized (scanLock) {
            // Example: with lastScanTime at 1000 this returns true up to and including now = 1500.
            if(lastScanTime!=null && lastScanTime.getTime() + scanValidityMs >= new Date().getTime())
                return true;
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // conn list
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.bluetooth_diagnostics_list, menu);
        // The start and stop items are swapped so only the one that fits the current scan state is
        // shown.
        if (!scanning) {
            menu.findItem(ViewIds.action_stop_scan).setVisible(false);
            menu.findItem(ViewIds.action_scan).setVisible(true);
        } else {
            menu.findItem(ViewIds.action_stop_scan).setVisible(true);
            menu.findItem(ViewIds.action_scan).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.action_scan) {
            // Emptied in place: the fragment shows this same list.
            devices.clear();
            listFragment.notifyDataChanged();
            setScanning(true);
        } else if (id == ViewIds.action_stop_scan) {
            setScanning(false);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Scanning is stopped and the list emptied while the screen is not in the foreground;
        // onResume starts over with a fresh scan.
        setScanning(false);
        devices.clear();
        listFragment.notifyDataChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ensures Bluetooth is enabled on the device.  If Bluetooth is not
        // currently enabled,
        // fire an intent to display a dialog asking the user to grant
        // permission to enable it.
        if (!bluetoothAdapter.isEnabled() && !bluetoothAdapter.isEnabled()) {
            // The answer comes back to onActivityResult with request code 1; the code below starts
            // a scan without waiting for it.
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }

        devices.clear();
        listFragment.notifyDataChanged();
        setScanning(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(ConstRes.activity_bluetooth_diagnostics_list);

        setupList();

        // setScanning uses this handler, so it must exist before the first scan starts.
        scanTimeoutHandler = new Handler();

        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // finish() does not end this method, so the adapter lookup below still runs.
            Toast.makeText(this, StringRes.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        // Initializes a Bluetooth adapter. For API level 18 and above, get a
        // reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, StringRes.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // From now on the fragment displays this list and sees changes only through
        // notifyDataChanged.
        listFragment.setItems(devices);
    }
}
