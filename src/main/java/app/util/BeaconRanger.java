/*
 * Scans for Bluetooth LE beacons, estimates each beacon's distance from signal strength, and
 * reports distances, matching beacon messages and lost beacons to a RangingListener. The
 * ScanCallback passes every advertisement to processScanRecord, which parses its advertising
 * structures and hands each iBeacon or Eddystone UID/URL frame to reportBeacon for smoothing and
 * filtering. setData sets the uuid filters, and ensureRanging starts a scan that a delayed task on
 * the main-looper Handler stops after rangingPeriod milliseconds. Scan failures travel through a
 * local broadcast to a receiver that may power-cycle the adapter, at most once a minute across all
 * instances. The scanning flag is guarded by lock.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.neovisionaries.bluetooth.ble.advertising.ADPayloadParser;
import com.neovisionaries.bluetooth.ble.advertising.ADStructure;
import com.neovisionaries.bluetooth.ble.advertising.Eddystone;
import com.neovisionaries.bluetooth.ble.advertising.EddystoneUID;
import com.neovisionaries.bluetooth.ble.advertising.EddystoneURL;
import com.neovisionaries.bluetooth.ble.advertising.IBeacon;
import pl.garbevio.m.comboclientmobile.model.BeaconMessageInfo;

public class BeaconRanger {
    private static Logger log = LoggerFactory.getLogger(BeaconRanger.class);

    private static final String TAG = BeaconRanger.class.getSimpleName();

    /**
     * Service UUID used with serviceData and serviceDataMask to build the ScanFilter in
     * startRanging.
     */
    public static final ParcelUuid serviceUuid = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb");
    public static final byte[] serviceData = new byte[]{(byte) 0x00, (byte) 0x00,(byte) 0xA5,(byte) 0x6F,(byte) 0x4E,(byte) 0x8D,(byte) 0x3E,(byte) 0x13,(byte) 0x29,(byte) 0xDC,(byte) 0x19,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00};
    /**
     * Byte-for-byte mask for serviceData: in a ScanFilter, positions with 0xFF must match
     * serviceData and positions with 0x00 are ignored, so both arrays must stay the same length.
     */
    public static final byte[] serviceDataMask = new byte[]{(byte) 0xFF, (byte) 0x00,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00};

    /**
     * Callbacks made from the scan and failure paths of BeaconRanger; a null listener is allowed
     * and every call site checks for it.
     */
    public interface RangingListener {

        /**
         * distanceMillimeters is the smoothed estimate scaled by 1000 and rounded, and rssi is the
         * raw reading from the scan result.
         */
        public void onBeaconDistance(String uuid, String address, long distanceMillimeters, long rssi);
        public void onBeaconMessage(BeaconMessageInfo message);
        public void onBeaconsLost(Set<String> uuids);
        public void onBeaconFound(String uuid);
        public void onScanError(int scanError);
        public void onBluetoothTurningOff();
    }

    /**
     * Static, so the one-minute throttle in tryPowerCycle is shared by every instance; it is also
     * refreshed on each scan result, which pushes back any power cycle while results keep
     * arriving.
     */
    private static AtomicLong lastCycleTime = new AtomicLong(0);
    /**
     * True from the moment the adapter is disabled until the delayed enable has run, and read by
     * resetBluetoothIfIdle.
     */
    private AtomicBoolean powerCycling = new AtomicBoolean(false);
    /**
     * Static once-per-process flags: the permission request and the location-settings prompt in
     * getAdapterAndPrompt are each shown at most once.
     */
    private static boolean permissionsRequested = false;
    private static boolean gpsPromptShown = false;
    /**
     * Time of the last scan failure the receiver acted on; failures within 5000 ms of it are
     * ignored.
     */
    static Date lastScanFailure = null;
    // a true value indicates we have asked for the enabling of the bluetooth adapter
    // so that we do not prompt twice
    public static boolean enableRequested = false;
    /**
     * Milliseconds after which ensureRanging's delayed task stops the scan.
     */
    int rangingPeriod = -1;

    RangingListener listener = null;
    /**
     * Matched against upper-cased uuids in reportBeacon, so entries must be upper case to pass.
     */
    ArrayList<String> uuidFilters = new ArrayList<String>();
    ArrayList<String> beaconUuids = new ArrayList<String>();
    ArrayList<String> addressFilters = new ArrayList<String>();
    /**
     * Running sum per uuid that holds about smoothingFactor times the latest distance, so reported
     * values divide it back out.
     */
    HashMap<String, Double> smoothedDistances = new HashMap<String, Double>();
    double smoothingFactor = 3;
    BluetoothAdapter bluetoothAdapter = null;
    BluetoothLeScanner leScanner = null;
    Context context = null;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver eventReceiver;

    /**
     * Read and written only inside synchronized(lock); true between a successful startRanging and
     * stopRanging.
     */
    boolean scanning = false;
    Object lock = new Object();
    /**
     * Built on the main looper, so the stop task and the delayed adapter enable run on the main
     * thread.
     */
    Handler handler = null;

    /**
     * Cleared by stopRanging; while set, reportBeacon sends only one distance report until
     * firstScanNotified is cleared again.
     */
    boolean firstScan = false;
    boolean firstScanNotified = false;

    /**
     * Turns an rssi and a tx power into a distance: the ratio rssi/txPower picks a power curve,
     * and the result is divided by 4. For example, with txPower -59, smoothen true and rssi -70,
     * the correction is -100, the ratio is 0.7, 0.7^10 is about 0.028, and the result is about
     * 0.007. With rssi -120 the ratio is 1.2, giving 0.89976*1.2^7.7095+0.111, about 3.78, and
     * then about 0.945.
     */
    public static double calculateDistance(int txPower, double rssi, boolean smoothen) {
        // An rssi of 0 means no reading, signalled by -1.
        if (rssi == 0) {
            return -1.0;
        }

        double correctionValue = 0;
        if (smoothen) {
            // correction value 41
            correctionValue = (txPower - 41);
        }
        else {
            correctionValue = txPower;
        }

        double ratio = rssi*1.0/correctionValue;
        double distance = 0.0;
        double distanceMeters = 0;
        if (ratio < 1.0) {
            distanceMeters = Math.pow(ratio,10);
        }
        else {
            double accuracy =  (0.89976)*Math.pow(ratio,7.7095) + 0.111;
            distanceMeters = accuracy;
        }
        distance = (distanceMeters / 4);

        return distance;
    }

    /**
     * Builds the scanner at once from the current adapter state without prompting, and registers a
     * receiver for scan failures that stays registered until unregister is called. Null or empty
     * beaconUuids and addressFilters keep the empty default lists.
     */
    public BeaconRanger(Context context, RangingListener listener, int rangingPeriod, Looper looper,
                        ArrayList<String> beaconUuids, ArrayList<String> addressFilters) {
        this.rangingPeriod = rangingPeriod;
        this.listener = listener;
        this.context = context;
        initScanner();

        handler = new Handler(context.getMainLooper());

        if(beaconUuids != null && beaconUuids.size() > 0) {
            this.beaconUuids = beaconUuids;
        }

        if(addressFilters != null && addressFilters.size() > 0) {
            this.addressFilters = addressFilters;
        }

        broadcastManager = LocalBroadcastManager.getInstance(context);

        eventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String intentAction = intent.getAction();

                if (intentAction != null) {

                    // Reached through the local broadcast sent by scanCallback.onScanFailed, so
                    // this handling runs on the main thread rather than inside the scan callback.
                    if (intentAction.equalsIgnoreCase("onScanFailed")) {

                        int errorCode = intent.getIntExtra("errorCode", -1);
                        Date now = new Date();
                        // Failures arriving within 5 seconds of the last handled one are dropped
                        // entirely, including the listener notification.
                        if (lastScanFailure == null || now.getTime() - lastScanFailure.getTime() > 5000) {

                            lastScanFailure = now;

                            log.info("[mBluetoothEventReceiver] Detected SCAN_FAILED error code: " + errorCode);


                            // Only these two codes lead to action; the listener hears about them
                            // even when tryPowerCycle declines because of its one-minute throttle.
                            if (errorCode == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED
                                    || errorCode == ScanCallback.SCAN_FAILED_INTERNAL_ERROR) {

                                // Both of these error codes indicate that a serious error has
                                // happened.  This might be corrected by cycling the
                                // bluetooth adapter.
                                tryPowerCycle();

                                if (listener != null) {
                                    listener.onScanError(errorCode);
                                }
                            }
                        }
                    }
                    else {
                        log.debug("[mBluetoothEventReceiver] Unknown event.");
                    }
                }
            }
        };

        if (broadcastManager != null) {
            broadcastManager.registerReceiver(eventReceiver, new IntentFilter("onScanFailed"));
        }
    }

    /**
     * Smooths the distance for one beacon, reports it if its uuid is in uuidFilters, then sends
     * beacon messages for configured beacon ids or device addresses, and finally reports the
     * beacon as found if a scan is running. The smoothed entry is updated even when the uuid
     * passes no filter.
     */
    private void reportBeacon(EddystoneUID uidFrame, String uuid,
                              int txPower, int rssi, String address) {
        double distance = calculateDistance(txPower, rssi, true);
        if (uuid != null) {
            // A uuid seen for the first time starts from 1.
            double avgDistance = 1;
            if (smoothedDistances.containsKey(uuid)) {
                avgDistance = smoothedDistances.get(uuid);
            }

            // Exponential smoothing that settles at smoothingFactor*distance. For example,
            // starting from 1 with a reading of 0.5: 1 - 1/3 + 0.5 = 1.167, reported as
            // round(1000*1.167/3) = 389 mm; repeated readings of 0.5 move it towards 1.5, reported
            // as 500 mm.
            avgDistance = avgDistance - (avgDistance/smoothingFactor) + distance;
            if (firstScan) {
                if (!firstScanNotified) {

                    if(listener != null && uuidFilters.contains(uuid.toUpperCase())) {
                        listener.onBeaconDistance(uuid.toUpperCase(), address, Math.round((1000*avgDistance/smoothingFactor)), rssi);

                    }
                    firstScanNotified = true;
                }
            }
            else {
                if(listener != null && uuidFilters.contains(uuid.toUpperCase())) {
                    listener.onBeaconDistance(uuid.toUpperCase(), address, Math.round((1000*avgDistance/smoothingFactor)), rssi);

                }
            }

            smoothedDistances.remove(uuid);
            smoothedDistances.put(uuid, avgDistance);

            // uidFrame is only set when an Eddystone UID frame came earlier in the same scan
            // record.
            if (uidFrame != null) {

                if(beaconUuids.contains(uidFrame.getBeaconIdAsString().toUpperCase())) {
                    if(listener != null) {
                        listener.onBeaconMessage(new BeaconMessageInfo(address, uidFrame));
                    }
                }
            }
            // Matches on device address, independently of the uid check above, so one frame can
            // produce two onBeaconMessage calls; here uidFrame may be null.
            if(addressFilters.contains(address.toUpperCase())) {
                if(listener != null) {
                    listener.onBeaconMessage(new BeaconMessageInfo(address, uidFrame));
                }
            }

            // Results that arrive after stopRanging still update distances but do not count as
            // found beacons.
            synchronized (lock) {
                if (!scanning) {
                    return;
                }
            }

            if (listener != null) {
                listener.onBeaconFound(uuid.toUpperCase());
            }
        }
    }

    /**
     * Looks up the adapter without prompting and keeps the first LE scanner obtained, so later
     * calls reuse it. Returns false when the adapter is missing or disabled, before Lollipop, or
     * when the lookup throws, since the exception is only printed.
     */
    private boolean initScanner() {
        try {
            if(leScanner == null) {
                bluetoothAdapter = getAdapterAndPrompt(context, false, false);
                if(bluetoothAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    leScanner = bluetoothAdapter.getBluetoothLeScanner();
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return leScanner != null;
    }

    /**
     * Disables the adapter and re-enables it 1000 ms later through the handler, keeping
     * powerCycling true across that gap. The finally block clears the flag even if enable throws,
     * and without an adapter the flag is cleared at once.
     */
    private void powerCycleBluetooth() {
        log.info("Power cycling bluetooth");
        log.info("Turning Bluetooth off.");

        if (listener != null) {
            listener.onBluetoothTurningOff();
        }

        powerCycling.set(true);

        if (bluetoothAdapter != null) {

            bluetoothAdapter.disable();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    log.info("Turning Bluetooth back on.");
                    try {
                        if (bluetoothAdapter != null) {
                            bluetoothAdapter.enable();
                        }
                    }
                    finally {
                        powerCycling.set(false);
                    }
                }
            }, 1000);
        }
        else {
            log.info("Cannot cycle bluetooth.  Manager is null.");
            powerCycling.set(false);
        }
    }

    /**
     * Power-cycles only when 60000 ms have passed since the last cycle or the last scan result,
     * and returns whether it did.
     */
    private boolean tryPowerCycle() {
        long timeSinceLastCycle = System.currentTimeMillis()- lastCycleTime.get();
        if (timeSinceLastCycle < 60000) {
            log.debug("Not cycling bluetooth because we just did so "+timeSinceLastCycle+" milliseconds ago.");

            return false;
        }
        else {
            lastCycleTime.set(System.currentTimeMillis());
            powerCycleBluetooth();
            return true;
        }
    }

    /**
     * Compares two uuid lists regardless of order. Both lists are sorted in place, so callers see
     * their lists reordered; two nulls count as equal, one null as different.
     */
    private boolean sameUuids(List<String> uuidListA, List<String> uuidListB) {
        if (uuidListA == null && uuidListB == null) {
            return true;
        }
        if (uuidListA == null && uuidListB != null) {
            return false;
        }
        if (uuidListA != null && uuidListB == null) {
            return false;
        }

        if (uuidListA.size() != uuidListB.size()) {
            return false;
        }

        Collections.sort(uuidListA);
        Collections.sort(uuidListB);
        boolean sameUuidsOnly = uuidListA.equals(uuidListB);
        return sameUuidsOnly;
    }

    /**
     * Returns null for a null context and on API levels below JELLY_BEAN_MR2, where
     * BluetoothManager is not used.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        if (context == null) {
            return null;
        }
        BluetoothAdapter bluetoothAdapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        return bluetoothAdapter;
    }


    /**
     * Returns the adapter only when it exists and is enabled; a disabled adapter yields null after
     * an optional enable request. With prompt false nothing is shown to the user. With prompt true
     * the user may be asked to enable Bluetooth, to open location settings and to grant
     * permissions, each at most once per process through the static flags.
     */
    public static BluetoothAdapter getAdapterAndPrompt(Context context, boolean prompt, boolean askRepeatedly) {

        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (bluetoothAdapter == null) {
            // Device does not support Bluetooth
            log.info("This device does not support BT");
            Log.i(TAG, "This device does not support BT");
        }
        else { // is bluetooth enabled
            if (!bluetoothAdapter.isEnabled()) {

                // Device is not enabled
                log.info("BT is not enabled");
                boolean alreadyAsked = preferences.getBoolean("USER_ALREADY_ASKED_FOR_ENABLING_BT", false);
                // The preference is only read here. Prompting is allowed when it was never asked
                // or askRepeatedly is set, and only if prompting is on and no request was made yet
                // in this process.
                if (!(alreadyAsked && !askRepeatedly) && prompt && !enableRequested) {
                    enableRequested = true;
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // An Activity receives the outcome through onActivityResult with request code
                    // 77; other contexts just start the system dialog.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(enableBtIntent, 77);
                    } else {
                        context.startActivity(enableBtIntent);
                    }
                }
                // The disabled case returns before the permission block, so permissions are only
                // requested once Bluetooth is on or absent.
                return null;
            }
            else if (prompt && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !gpsPromptShown) {
                log.info("GPS_PROVIDER is not enabled");
                Intent enableGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(enableGPS);
                gpsPromptShown = true;
            }
        }

        // Runs even when the device has no adapter.
        if (context instanceof Activity && prompt && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionsRequested) {
            ArrayList<String> missingPermissions = new ArrayList<String>();
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if(ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_ADMIN);
            }

            if(!missingPermissions.isEmpty()) {
                ActivityCompat.requestPermissions((Activity)context, missingPermissions.toArray(new String[0]), 1);
            }

            // Set even when nothing was missing, so permissions are never checked again in this
            // process.
            permissionsRequested = true;
        }

        return bluetoothAdapter;
    }

    /**
     * Parses the raw advertisement into AD structures and reports each iBeacon, Eddystone UID and
     * Eddystone URL frame with the same rssi and address. Other frame types are skipped, and any
     * parse or report exception is logged and ends processing of this record.
     */
    private void processScanRecord(BluetoothDevice device, int rssi, byte[] scanRecord) {
        try {

            List<ADStructure> frames = ADPayloadParser.getInstance().parse(scanRecord);
            String address = device.getAddress();
            EddystoneUID uidFrame = null;

            for (ADStructure frame : frames) {
                if (frame instanceof IBeacon) {

                    IBeacon tlmFrame = (IBeacon) frame;

                    reportBeacon(uidFrame, tlmFrame.getUUID().toString().toUpperCase(), tlmFrame.getPower(), rssi, address);
                }
                else if (frame instanceof Eddystone) {
                    if (frame instanceof EddystoneUID) {
                        // Kept for the rest of this record, so later frames in the same record
                        // pass it to reportBeacon as well.
                        uidFrame = (EddystoneUID) frame;

                        reportBeacon(uidFrame, uidFrame.getBeaconIdAsString().toUpperCase(), uidFrame.getTxPower(), rssi, address);
                    }
                    else if (frame instanceof EddystoneURL) {
                        EddystoneURL urlFrame  = (EddystoneURL)frame;

                        int power = urlFrame.getTxPower();
                        urlFrame.getURL();
                        // URL frames are keyed by their service UUID, so every URL beacon shares
                        // one smoothed entry and is matched against uuidFilters by that UUID.
                        reportBeacon(uidFrame, urlFrame.getServiceUUID().toString(), power, rssi, address);
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "onLeScan error: " + e.toString());
        }
    }

    private ScanCallback scanCallback = null;
    /**
     * Posted by ensureRanging to end a ranging period. It reports every uuid with a smoothed entry
     * as lost; stopRanging never clears that map, so uuids from earlier periods are included,
     * passed as the map's live key view.
     */
    private Runnable stopRangingTask = new Runnable() {

        @Override
        public void run() {
            log.info("call stopranging from delayed");
            stopRanging();

            if(listener != null) {
                listener.onBeaconsLost(smoothedDistances.keySet());
            }
        }
    };

    {
        // Runs before the constructor body, so scanCallback exists when ranging starts; before
        // Lollipop it stays null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            scanCallback = new ScanCallback()
            {
                @Override
                public void onBatchScanResults(List<ScanResult> results)
                {
                    if(results != null)
                    {
                        for( ScanResult scanResult : results)
                        {
                            processScanRecord(scanResult.getDevice(), scanResult.getRssi(), scanResult.getScanRecord().getBytes());
                        }
                    }
                    // Each batch or single result marks the adapter as working, which keeps
                    // tryPowerCycle from cycling while results arrive.
                    lastCycleTime.set(System.currentTimeMillis());
                }

                @Override
                public void onScanFailed(int errorCode)
                {
                    super.onScanFailed(errorCode);
                    Intent bluetoothEventIntent = new Intent("onScanFailed");
                    bluetoothEventIntent.putExtra("errorCode", errorCode);

                    // After unregister the manager is null and failures are dropped silently.
                    if (broadcastManager != null) {
                        broadcastManager.sendBroadcast(bluetoothEventIntent);
                    }
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result)
                {
                    if(result != null)
                    {
                        processScanRecord(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                    }
                    lastCycleTime.set(System.currentTimeMillis());
                }
            };
        }
    }


    /**
     * Skips the one-minute throttle of tryPowerCycle and only avoids overlapping an ongoing cycle.
     */
    public void resetBluetoothIfIdle() {
        //Power cycle only when no power cycle is already in progress.
        if (!isPowerCycling()) {
            powerCycleBluetooth();
        }
    }

    /**
     * Must be called when the ranger is discarded, since the constructor's registration holds the
     * receiver; afterwards scan failures are no longer broadcast.
     */
    public void unregister() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(eventReceiver);
        }

        eventReceiver = null;
        broadcastManager = null;
    }

    /**
     * True only when the given list holds the same uuids as the current filters and a scan is
     * running.
     */
    public boolean isRangingFor(ArrayList<String> uuidFilters)
    {
        // true when the same uuids are being ranged for and scanning is on
        boolean result = sameUuids(this.uuidFilters, uuidFilters);
        synchronized (lock)
        {
            result &= scanning;
        }
        return result;
    }

    public boolean isPowerCycling()
    {
        return this.powerCycling.get();
    }

    /**
     * With justRanged, stops any running scan, installs the new filters, and restarts ranging only
     * when the list is non-empty. Without it, the filters are swapped under the running scan, and
     * reportBeacon uses them from the next result on. A null list becomes empty.
     */
    public void setData(ArrayList<String> uuidFilters, boolean justRanged)
    {
        String data = "";
        if(uuidFilters != null)
        {
            for(String uuid: uuidFilters)
            {
                data += uuid + ", ";
            }
        }
        log.info("[setData] uuids: " + data + " startRanging: " + justRanged);

        if (justRanged)
        {
            stopRanging();
        }

        if(uuidFilters == null)
        {
            uuidFilters = new ArrayList<String>();
        }
        this.uuidFilters = uuidFilters;

        if(justRanged && uuidFilters.size() > 0)
        {
            ensureRanging();
        }
    }

    /**
     * Sets scanning under the lock before starting, so concurrent callers return early instead of
     * starting a second scan. Does nothing before Lollipop, when already scanning, or when no LE
     * scanner can be obtained.
     */
    public void startRanging()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            log.info("tryStartRanging");
            synchronized (lock)
            {
                if (scanning)
                {
                    return;
                }
                else
                {
                    scanning = initScanner();

                    if (!scanning)
                    {
                        return;
                    }
                }
            }

            log.info("start ranging");

            ScanFilter scanFilter = new ScanFilter.Builder()
                    .setServiceUuid(serviceUuid)
                    .setServiceData(serviceUuid, serviceData, serviceDataMask)
                    .build();

            // An empty filter list is passed to startScan, so every advertisement reaches the
            // callback; selection happens in processScanRecord and reportBeacon.
            ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();


            ScanSettings.Builder builder = null;
            ScanSettings scanSettings = null;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // A report delay of 0 delivers each result through onScanResult rather than in
                    // batches.
                    builder = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                            .setMatchMode(1)
                            .setReportDelay(0);
                    scanSettings = builder.build();
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    builder = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                            .setReportDelay(0);
                    scanSettings = builder.build();
                }
            }

            try
            {
                leScanner.startScan(filters, scanSettings, scanCallback);
            }
            catch(Exception e)
            {
                log.error(e.toString());
                synchronized (lock)
                {
                    // Re-derives scanning from initScanner, which returns true while a scanner is
                    // already held.
                    scanning = initScanner();

                    if (!scanning)
                    {
                        return;
                    }
                }
            }
        }
    }

    public void ensureRanging()
    {
        try
        {
            // ensureRanging passes the uuidFilters field itself, which sameUuids always finds
            // equal to itself, so the check comes down to whether a scan is running.
            if(!isRangingFor(uuidFilters))
            {
                //if different or not scanning start new

                startRanging();
                // Posted even if startRanging did not start a scan; the task then finds scanning
                // false in stopRanging but still reports lost beacons.
                handler.postDelayed(stopRangingTask, rangingPeriod);
            }
        }
        catch (Exception e)
        {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Resets the first-scan flags even when idle, cancels any pending stop task, then stops the
     * scan and flushes pending results through the same callback. scanning is cleared only at the
     * end, so reportBeacon still counts results flushed during the stop as found; exceptions from
     * the scanner are only logged.
     */
    public void stopRanging()
    {
        log.info("tryStopRanging");
        firstScan = false;
        firstScanNotified = false;

        synchronized (lock)
        {
            if (!scanning)
            {
                return;
            }

        }

        handler.removeCallbacks(stopRangingTask);

        //stop scanning
        if (leScanner != null)
        {
            try
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    leScanner.stopScan(scanCallback);

                    leScanner.flushPendingScanResults(scanCallback);
                    log.info("stopRanging");
                }
            }
            catch(Exception e)
            {
                log.error(e.toString());
            }
        }

        synchronized (lock)
        {
            scanning = false;
        }
    }
}
