/*
 * Ranges BLE beacons for a set of object records, picks the one with the smallest calibrated
 * distance, connects to it as a GATT client and exchanges text frames with it, AES-encrypted and
 * hex-encoded when the record has a key, reporting to one static listener. A worker thread loops
 * once a second: in Ranging state it re-picks the target, in GattClient state it also keeps the
 * link alive or connects, and in Paused state it idles. A broadcast receiver turns GATT and
 * adapter broadcasts into state changes, and onDataListChanged supplies the records. dataLock
 * guards the record maps, and currentObjId names the record that connect, send and receive act on.
 */
package pl.cysavo.pda.android.shared.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.util.BeaconRanger;
import app.util.CarInputParser;
import app.util.HandlerUtils;
import app.util.TimeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.cysavo.pda.android.shared.data.BTCarControlServiceData;
import pl.cysavo.pda.android.shared.data.ObjInputStateData;
import pl.garbevio.comboclientmobile.engine.BluetoothLeManager;
import pl.garbevio.m.comboclientmobile.model.BeaconMessageInfo;
import pl.garbevio.comboclientmobile.tools.CipherUtils;

public class BTCarControlService extends Service {
    /**
     * Package-visible so CommandResultPoster can log failed commands through it.
     */
    static Logger LOG = LoggerFactory.getLogger(BTCarControlService.class);
    private static final String TAG = BTCarControlService.class.getSimpleName();
    /**
     * stateLock guards the static state; dataLock guards dataByUuid, dataByObjId and
     * recentBeacons, which the worker thread, the ranging callbacks and the public setters all
     * touch.
     */
    private static Object stateLock = new Object();
    private static Object dataLock = new Object();
    /**
     * Static so a client can register before the service exists; initialize and setListener both
     * call onServiceReady, and closeService clears it. The ranging callbacks and setListener copy
     * it into a local first so a concurrent setListener(null) cannot null it between the check and
     * the call.
     */
    protected static BTCarControlListener listener = null;
    /**
     * Static, written only through setState under stateLock; finalizePause reads it directly while
     * holding the same lock.
     */
    private static ServiceState state = ServiceState.Ranging;
    private Thread workerThread;
    private AtomicBoolean stopped = new AtomicBoolean(false);
    protected BluetoothLeManager bleEngine;
    /**
     * Set at the end of initialize and cleared in closeService; setListener reads it to decide
     * whether onServiceReady can be called at once.
     */
    protected static BTCarControlService instance = null;
    /**
     * Index into gattCharacteristics, which holds one map per discovered GATT service in discovery
     * order, so RX and TX characteristics come from the third service; sendEncrypted and
     * onDataAvailable do nothing when fewer services were found.
     */
    protected int gattServiceIndex = 2;
    /**
     * Set only by onGattConnected and cleared by disconnectGatt and closeService; connecting spans
     * a connect attempt and is cleared by onGattDisconnected, the connect methods' finally blocks
     * and closeService.
     */
    protected AtomicBoolean connected = new AtomicBoolean(false);
    protected AtomicBoolean connecting = new AtomicBoolean(false);
    protected AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    /**
     * Set by onTxData when a decrypted line holds neither "{" nor "BS", cleared by the next line
     * that holds either.
     */
    protected AtomicBoolean trashDetected = new AtomicBoolean(false);
    /**
     * ObjId of the record being connected to or talked with, -1 for none; updateRangingState sets
     * it, and disconnectGatt, resetTxState and closeService reset it.
     */
    protected AtomicInteger currentObjId = new AtomicInteger(-1);
    /**
     * Compared only against CommandType.CoffeeMachineCommand.code, which skips keep-alives and
     * switches onDataAvailable to decrypt-as-you-go framing; any other value, including -1, takes
     * the default path.
     */
    protected AtomicInteger commandType = new AtomicInteger(-1);
    /**
     * Collects incoming TX fragments until a frame is complete; it is replaced, not cleared, on
     * connect, on reset and after each frame.
     */
    private StringBuilder rxBuffer = new StringBuilder();
    /**
     * Serialises sendEncrypted so two writers cannot interleave writes to the RX characteristic.
     */
    protected Object txLock = new Object();
    /**
     * Rebuilt by setupCharacteristics on each service discovery; each map may hold
     * "CHARACTERISTIC_TX" for a notifying characteristic and "CHARACTERISTIC_RX" for one that both
     * notifies and accepts writes.
     */
    protected ArrayList<HashMap<String, BluetoothGattCharacteristic>> gattCharacteristics = new ArrayList<>();
    /**
     * inputStateFlag is passed through to CarInputParser.parseInputState; inputStateReady stays
     * false until setInputStateFlag is first called, and until then onTxData stores JSON but drops
     * input states.
     */
    protected AtomicBoolean inputStateFlag = new AtomicBoolean(false);
    protected AtomicBoolean inputStateReady = new AtomicBoolean(false);
    /**
     * Picks tryConnectGattAleL21 over tryConnectGatt; it is only taken from onDataListChanged when
     * the record set changes.
     */
    protected boolean alternateConnect = false;
    /**
     * Notified alongside the static listener of GATT connection changes when non-null.
     */
    protected GattListener gattListener = null;
    BeaconRanger rangingEngine = null;
    protected String currentUuid = null;
    /**
     * Mirrors whether the target currently has a distance above -1, as computed in
     * updateRangingState.
     */
    protected AtomicBoolean inRange = new AtomicBoolean(false);
    /**
     * When true, a new GATT connection immediately refreshes the ranging UUID set through
     * startRanging.
     */
    protected AtomicBoolean autoConnect = new AtomicBoolean(true);
    /**
     * -1 while a listener is registered; when the service exists, setListener(null) stores the
     * current time and the worker closes and stops the service once more than 5000 ms have passed.
     */
    protected AtomicLong lastActivityMs = new AtomicLong(-1);
    private final IBinder binder = new LocalBinder();
    long lastKeepAliveSec = 0;

    /**
     * Both maps hold the same record objects: dataByUuid is keyed by upper-cased UUID and holds
     * only records with a usable UUID, while dataByObjId holds every registered record keyed by
     * ObjId, the first one winning on duplicates.
     */
    HashMap<String, BTCarControlServiceData> dataByUuid = new HashMap<>();
    HashMap<Integer, BTCarControlServiceData> dataByObjId = new HashMap<>();
    /**
     * Upper-cased UUID to the last time it was reported by onBeaconFound or onDataListChanged;
     * entries older than 10 s are dropped by pruneRecentBeacons.
     */
    private HashMap<String, Date> recentBeacons = new HashMap<>();
    /**
     * Only used to log when the number of recently seen beacons changes.
     */
    private int lastSeenCount = 0;

    /**
     * Maps calibrated distance to record for every beacon record read within the last 10 s;
     * selectTargetData takes the smallest key and collectDisplayData sorts the keys, so the map
     * serves as a nearest-first index.
     */
    private HashMap<Integer, BTCarControlServiceData> buildCalibratedDistanceMap() {
        HashMap<Integer, BTCarControlServiceData> calibratedDistanceToVehPair = new HashMap<>();

        // Used only in the log line below.
        boolean vehicleReachable = connected.get() || connecting.get();

        synchronized (dataLock) {
            for (BTCarControlServiceData data : dataByUuid.values()) {
                // A reading older than 10 s is overwritten with -1 in the record itself, so it
                // also drops out of selection, display and the unseen list; integer division means
                // a reading 10999 ms old counts as 10 s and survives, while 11000 ms gives 11 and
                // resets it.
                long staleSeconds = (new Date().getTime() - data.lastBeaconResultTimeStamp.get()) / 1000;
                data.lastBeaconResultDistance.set(staleSeconds > 10 ? -1 : data.lastBeaconResultDistance.get());

                int distanceValue = (int) data.lastBeaconResultDistance.get();

                if (distanceValue > -1) {
                    // Keys are distance times CalibrationFactor cast to int, so a factor of 1.5 on
                    // distance 3 gives key 4. A key already taken moves to the next free one, so
                    // vehicles at the same distance are all kept.
                    LOG.info(data.UUID + "/ rssi=" + data.lastRSSI.get() + " / conn=" + vehicleReachable + " / calibFactor = " + data.CalibrationFactor + " / calibratedDistance: " + distanceValue * data.CalibrationFactor);
                    int key = (int) (distanceValue * data.CalibrationFactor);
                    while (calibratedDistanceToVehPair.containsKey(key))
                        key++;
                    calibratedDistanceToVehPair.put(key, data);
                }
            }
        }

        return calibratedDistanceToVehPair;
    }

    /**
     * Drops recentBeacons entries older than 10000 ms and returns the UUIDs left as a new list.
     */
    private ArrayList<String> pruneRecentBeacons() {
        ArrayList<String> uuids = new ArrayList<>();
        synchronized (dataLock) {
            Date now = new Date();
            // Iterates a copy of the key set because removing from the map while iterating its own
            // key set would throw ConcurrentModificationException.
            for (String uuid : new ArrayList<>(recentBeacons.keySet())) {
                if (now.getTime() - recentBeacons.get(uuid).getTime() > 10000) {
                    recentBeacons.remove(uuid);
                }
            }
            uuids.addAll(recentBeacons.keySet());
        }
        if (lastSeenCount != uuids.size()) {
            LOG.info("Last seen beacons count changed from: " + lastSeenCount + ", to: " + uuids.size());
            lastSeenCount = uuids.size();
        }

        return uuids;

    }

    /**
     * While connected or connecting, the target stays the record for currentUuid whatever its
     * distance, and is null if that UUID is no longer registered; otherwise it is the record with
     * the smallest calibrated-distance key, e.g. keys 4 and 7 give the key-4 record, or null when
     * no reading is fresh.
     */
    private BTCarControlServiceData selectTargetData() {
        if (connected.get() || connecting.get()) {
            BTCarControlServiceData connectedData = findDataByUuid(currentUuid);
            if (connectedData != null) {
                LOG.info(connectedData.UUID + "/ rssi=" + connectedData.lastRSSI.get() + " / conn=true / calibFactor = " + connectedData.CalibrationFactor + " / calibratedDistance: " + connectedData.lastBeaconResultDistance.get() * connectedData.CalibrationFactor);
            }
            return connectedData;
        }

        HashMap<Integer, BTCarControlServiceData> calibratedDistanceToVehPair = buildCalibratedDistanceMap();

        return calibratedDistanceToVehPair.size() > 0 ? calibratedDistanceToVehPair.get(Collections.min(calibratedDistanceToVehPair.keySet())) : null;
    }

    /**
     * Runs once from onCreate. The state starts as Paused, so the worker idles until
     * onDataListChanged or an adapter STATE_ON moves it to Ranging. The receiver is registered
     * before the BLE engine exists so none of its broadcasts are missed; a failed engine
     * initialize is only logged, and maintainGattConnection retries it before each connect.
     * instance and onServiceReady come last so a listener is only handed a fully built service.
     */
    private void initialize() {
        LOG.info("BTCarControlService init");
        this.setState(ServiceState.Paused);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the
            // receiver; the overload taking this flag exists from API 33, so older versions use
            // the two-argument form.
            registerReceiver(bluetoothReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bluetoothReceiver, createIntentFilter());
        }
        receiverRegistered.set(true);

        bleEngine = new BluetoothLeManager(this);

        if (!bleEngine.initialize()) {
            LOG.error("Unable to initialize Bluetooth");
        }

        stopped.set(false);
        rangingEngine = new BeaconRanger(this, rangingCallback, 5000, null, null, null);
        rangingEngine.setData(null, false);
        workerThread = new Thread(workerRunnable);
        workerThread.start();

        instance = this;
        if (listener != null) {
            listener.onServiceReady(this);
        }
    }

    /**
     * Worker loop, ended by the stopped flag or an interrupt seen in the loop test. Each pass runs
     * the current state's step, checks the idle timer and sleeps 1000 ms, so a connect attempt
     * inside maintainGattConnection holds up the whole loop while it waits.
     */
    Runnable workerRunnable = new Runnable() {
        @Override
        public void run() {
            LOG.info("SERVICE STARTED");
            String lastException = "";
            while (!stopped.get() && (!Thread.currentThread().isInterrupted())) {
                try {
                    if (getState() == ServiceState.Ranging) {
                        startRanging(true);
                        updateRangingState();
                    } else if (getState() == ServiceState.GattClient) {
                        maintainGattConnection();
                        updateRangingState();
                    } else {
                        // Paused
                        if (getState() == ServiceState.Paused) {
                            // wait and process by bt event broadcastreceiver
                        }
                    }

                    // Idle shutdown: with no listener for over 5000 ms, closeService sets stopped,
                    // which ends this loop after the sleep, and stopSelf lets the system destroy
                    // the service.
                    long startMs = lastActivityMs.get();
                    if ((startMs != -1) && (((new Date()).getTime() - startMs) > 5000)) {
                        closeService();
                        stopSelf();
                    }

                    LOG.debug("BTCarControlService iteration");
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    LOG.error("BTCarControlService main loop error");
                    // The full stack trace is logged only when the exception text differs from the
                    // previous one, so a fault that repeats every pass logs its trace once.
                    if (!lastException.startsWith(e.toString())) {
                        lastException = e.toString();
                        LOG.error("BTCarControlService main loop error (details in few next lines)");
                        StackTraceElement[] se = e.getStackTrace();
                        String trace = null;
                        for (StackTraceElement asse : se) {
                            if (trace == null) {
                                trace = asse.toString();
                            } else {
                                trace = trace + ",\n" + asse.toString();
                            }
                        }
                        LOG.error(e.toString() + "\r\n" + trace);
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Bridges BeaconRanger events into the record maps and the listener.
     */
    BeaconRanger.RangingListener rangingCallback = new BeaconRanger.RangingListener() {
        @Override
        public void onScanError(int error) {
            BTCarControlListener safeListener = listener;
            if (safeListener != null) {
                safeListener.onScanError(error);
            }
        }

        @Override
        public void onBluetoothTurningOff() {
            BTCarControlListener safeListener = listener;
            if (safeListener != null) {
                safeListener.onBeaconsCleared();
            }
        }

        // Readings for UUIDs with no registered record are dropped. The first MAC address reported
        // for a record sticks, and currentUuid follows the latest reporting beacon only while no
        // connection is made or attempted, so an active link keeps its record.
        @Override
        public void onBeaconDistance(String uuid, String macAddress, long newDistance, long rssi) {
            BTCarControlServiceData data = findDataByUuid(uuid);
            if (data == null) {
                return;
            }

            data.lastBeaconResultDistance.set(newDistance);
            data.lastBeaconResultTimeStamp.set(new Date().getTime());
            if (data.MacAddress == null) {
                data.MacAddress = macAddress;
            }
            data.lastRSSI.set(rssi);
            if ((!BTCarControlService.this.connected.get()) && (!BTCarControlService.this.connecting.get())) {
                currentUuid = uuid;
            }
        }

        @Override
        public void onBeaconsLost(Set<String> uuids) {
            // Stamps every record with the time beacons were lost; the UUID set passed in is not
            // consulted.
            markStopRanging(new Date().getTime());
        }

        @Override
        public void onBeaconFound(String uuid) {
            // Upper-cased to match the keys written by onDataListChanged; any failure, such as a
            // null uuid, is logged and skipped.
            synchronized (dataLock) {
                try {
                    Date now = new Date();
                    recentBeacons.put(uuid.toUpperCase(), now);
                } catch (Exception ex) {
                    LOG.error(ex.toString());
                }
            }
        }

        @Override
        public void onBeaconMessage(BeaconMessageInfo beaconMessageInfo) {
        }
    };

    /**
     * Subscribes to the BLE manager's GATT actions plus adapter, ACL, headset and NFC changes;
     * bluetoothReceiver dispatches on these action strings.
     */
    protected static IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTION_ERROR");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_OPERATION_STATE_CHANGED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_READ_REMOTE_RSSI");
        //BT RECEIVER
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        //NFC RECEIVER
        intentFilter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);

        return intentFilter;
    }

    /**
     * Carries no methods; clients receive the service object through listener.onServiceReady
     * instead.
     */
    public class LocalBinder extends Binder {
    }

    /**
     * Sets Paused at once so the worker stops connecting and ranging, then tears down now or after
     * 5000 ms; a delayed teardown is skipped if the adapter came back on meanwhile, since
     * finalizePause only acts while the state is still Paused.
     */
    private void handleBtOff(boolean immediateResetDongle) {
        setState(ServiceState.Paused);
        if (immediateResetDongle) {
            finalizePause();
        } else {
            HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                @Override
                public void onDelayed() {
                    finalizePause();
                }
            }, 5000);
        }
    }

    /**
     * Holds stateLock so the Paused check and the teardown cannot interleave with a state change.
     * It stops ranging, drops the GATT link without moving to Ranging, closes the engine's
     * connections, reports the loss and clears the current record's distance so it must be ranged
     * again.
     */
    private void finalizePause() {
        synchronized (stateLock) {
            if (state == ServiceState.Paused) {
                LOG.info("call stop ranging from onBTStateOffFinal");
                rangingEngine.stopRanging();
                disconnectGatt(false);

                if (this.bleEngine != null) {

                    this.bleEngine.closeConnection(null);
                }

                if (listener != null) {
                    listener.onGattConnectionChanged(false);
                }

                if (this.gattListener != null) {
                    this.gattListener.onGattConnectionChanged(false);
                }
                BTCarControlServiceData data = findDataByUuid(currentUuid);
                if (data != null) {
                    data.lastBeaconResultDistance.set(-1);
                }

                LOG.info("SERVICE PAUSED");
            }
        }
    }

    /**
     * Re-initialises the engine, returns to Ranging and clears the current record's last distance,
     * so a reading from before the outage is not used to pick a target.
     */
    private void onBtOn() {
        if (this.bleEngine != null) {
            this.bleEngine.initialize();
        }

        setState(ServiceState.Ranging);

        BTCarControlServiceData data = findDataByUuid(currentUuid);
        if (data != null) {
            data.lastBeaconResultDistance.set(-1);
        }
    }

    /**
     * Called after a decrypt failure: drops the link, the target and any partial frame, then asks
     * the ranger to reset Bluetooth if it is idle.
     */
    private void resetTxState() {
        onGattDisconnected();
        currentObjId.set(-1);
        rxBuffer = new StringBuilder();
        rangingEngine.resetBluetoothIfIdle();
    }

    /**
     * Reached from the services-discovered broadcast once characteristics are set up. It acts only
     * while connecting is true, so a discovery arriving after the connect attempt ended is
     * ignored; connecting stays true until the waiting connect method's finally clears it. The
     * device timestamp is set so the 10 s no-input check in maintainGattConnection counts from the
     * moment of connection.
     */
    private void onGattConnected() {
        if (!connecting.get()) {
            return;
        }

        LOG.info("onGATTConnected");
        sleepMs(100);
        connected.set(true);
        rxBuffer = new StringBuilder();
        BTCarControlServiceData data = findDataByUuid(currentUuid);
        if (data != null) {
            data.lastStateFromDeviceTimeStamp.set(TimeUtils.currentUnixTime());
        }
        if (listener != null) {
            listener.onGattConnectionChanged(true);
        }

        if (this.gattListener != null) {
            this.gattListener.onGattConnectionChanged(true);
        }

        if (autoConnect.get()) {
            startRanging(false);
        }
    }

    /**
     * Tears down only if a link was established, in which case disconnectGatt(true) sets Ranging
     * and listeners hear of the loss; connecting is always cleared, which also ends a connect
     * method's wait loop early.
     */
    private void onGattDisconnected() {
        if (connected.get()) {
            disconnectGatt(true);
            BTCarControlServiceData data = findDataByUuid(currentUuid);
            if ((listener != null) && (data != null)) {
                listener.onStateUpdate(data, collectDisplayData(), false);
            }

            if (listener != null) {
                listener.onGattConnectionChanged(false);
            }

            if (this.gattListener != null) {
                this.gattListener.onGattConnectionChanged(false);
            }
        }
        connecting.set(false);

        LOG.info("onGATTDisconnected");
    }

    /**
     * Handles one decrypted frame, using only the text before the first newline. Text with neither
     * "{" nor "BS" is trash, e.g. "abc\nxyz" becomes "abc" and goes to onTrashData. Text with "{"
     * that parses as JSON is stored as the record's JSON and refreshes the device timestamp.
     * Anything else is parsed as an input state, short format first. Any exception, including one
     * from null text, is caught and logged.
     */
    private void onTxData(String text) {
        try {
            LOG.info("[DEVICETX]: " + text);
            if (text != null && text.contains("\n")) {
                text = text.substring(0, text.indexOf("\n"));
            }
            BTCarControlServiceData data = findDataByObjId(currentObjId.get());

            if (!text.contains("{") && !text.contains("BS")) {
                LOG.info("Trash data:" + text);
                trashDetected.set(true);
                if (listener != null) {
                    listener.onTrashData(data.ObjId, text);
                }
                return;
            } else {
                trashDetected.set(false);
            }

            if (text.contains("{")) {
                if (CarInputParser.isJson(text)) {
                    Log.d("[jsonFound]", text);
                    LOG.info("[onTxDataChanged] json found ");
                    data.setLastJsonString(text);
                    data.lastStateFromDeviceTimeStamp.set(TimeUtils.currentUnixTime());
                    return;
                }
            }

            ObjInputStateData newInputState = CarInputParser.parseShortInputState(data, text);

            // Until setInputStateFlag has been called, or when no record matches currentObjId,
            // input states are dropped and the device timestamp is not refreshed, so the 10 s
            // check can still disconnect.
            if ((data == null) || (!inputStateReady.get())) {
                LOG.info("[onTxDataChanged] BTCarControlServiceData not found! - uuid: " + currentUuid);
                return;
            }

            // A null from parseShortInputState means the text is not in the short format, so the
            // full parser is tried with inputStateFlag.
            if (newInputState == null) {
                newInputState = CarInputParser.parseInputState(data, text, inputStateFlag.get());
            }

            if (listener != null) {
                listener.onInputStateChanged(newInputState);
            }
            data.setObjInputStateData(newInputState);
            // Refreshing this timestamp is what keeps maintainGattConnection from dropping the
            // link after 10 s.
            data.lastStateFromDeviceTimeStamp.set(TimeUtils.currentUnixTime());

            if ((data != null) && (newInputState != null)) {
                LOG.info("Inputs state: " + newInputState.toShortString() + ", dist: " + data.lastBeaconResultDistance.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.info(e.toString());
        }
    }

    /**
     * Runs on the main thread, since no handler was given at registration, and is synchronized on
     * the receiver so handling never overlaps. data is looked up once per broadcast by
     * currentObjId, so GATT actions only affect the current target. Any exception, such as an
     * unparsable RSSI string or a null action, is swallowed with a stack trace.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        synchronized public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                BTCarControlServiceData data = findDataByObjId(BTCarControlService.this.currentObjId.get());
                if ("com.example.bluetooth.le.ACTION_GATT_CONNECTION_ERROR"
                        .equals(action)) {
                    // connection errors are not handled here
                } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                        .equals(action)) {
                    onGattDisconnected();
                } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                        .equals(action)) {
                    // Characteristics are mapped first, then the engine is told which RX
                    // characteristic of the third service to use, and only then does
                    // onGattConnected mark the link up; when setupCharacteristics returns false
                    // the link is never marked connected and the connect wait runs out.
                    if (data != null) {
                        if (setupCharacteristics(bleEngine
                                .getServices(data.MacAddress))) {
                            if ((gattCharacteristics.size() > gattServiceIndex) &&
                                    (gattCharacteristics.get(gattServiceIndex)
                                            .containsKey("CHARACTERISTIC_RX"))) {
                                bleEngine
                                        .setCharacteristicUuid(
                                                data.MacAddress,
                                                gattCharacteristics
                                                        .get(gattServiceIndex)
                                                        .get("CHARACTERISTIC_RX")
                                                        .getUuid().toString()
                                        );
                            }
                            onGattConnected();
                        }
                    }
                } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    onDataAvailable(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA_SOURCE"), intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                } else if ("com.example.bluetooth.le.ACTION_OPERATION_STATE_CHANGED".equals(action)) {
                    if (listener != null) {
                        listener.onOperationStateChanged(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                    }
                } else if ("com.example.bluetooth.le.ACTION_READ_REMOTE_RSSI".equals(action)) {
                    // The RSSI is turned into a distance by BeaconRanger.calculateDistance and
                    // capped at 16, so an estimate of 20 is stored as 16; the fresh timestamp
                    // keeps the connected record from going stale in the 10 s check of
                    // buildCalibratedDistanceMap.
                    long remote_rssi = Integer.parseInt(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));

                    long estimated_distance = Math.round(BeaconRanger.calculateDistance(-60, remote_rssi, false));
                    if (data != null) {
                        data.lastBeaconResultDistance.set(estimated_distance > 16 ? 16 : estimated_distance);
                        data.lastRSSI.set(remote_rssi);
                        data.lastBeaconResultTimeStamp.set((new Date()).getTime());
                    }
                } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (btState) {
                        case BluetoothAdapter.STATE_OFF:
                            LOG.info("BT STATE OFF");
                            // While the ranger is power-cycling the adapter, teardown is delayed
                            // 5000 ms so the following STATE_ON can cancel it, and the
                            // enable-Bluetooth prompt flag is only reset for an off that was not
                            // part of such a cycle.
                            boolean immediateResetDongle = !rangingEngine.isPowerCycling();
                            handleBtOff(immediateResetDongle);
                            if (listener != null) {
                                listener.onBtStateChanged(false);
                            }
                            if (immediateResetDongle)
                                resetBtPrompt();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            LOG.info("BT STATE ON");
                            onBtOn();
                            if (listener != null) {
                                listener.onBtStateChanged(true);
                            }
                            break;
                    }
                } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                    switch (state) {
                        case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                            LOG.info("BT STATE_AUDIO_CONNECTED");
                            if (listener != null) {
                                listener.onHeadsetStateChanged(true);
                            }
                            break;
                        case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                            LOG.info("BT STATE_AUDIO_DISCONNECTED");
                            if (listener != null) {
                                listener.onHeadsetStateChanged(false);
                            }
                            break;
                        case BluetoothHeadset.AT_CMD_TYPE_SET:
                            LOG.info("BTHEADSET.AT_CMD_TYPE_SET");
                            if (listener != null) {
                                listener.onHeadsetStateChanged(true);
                            }
                            break;
                        case BluetoothHeadset.AT_CMD_TYPE_READ:
                            LOG.info("BTHEADSET.AT_CMD_TYPE_READ");
                            if (listener != null) {
                                listener.onHeadsetStateChanged(false);
                            }
                            break;
                    }
                } else if (action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                    int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                    switch (state) {
                        case NfcAdapter.STATE_ON:
                            LOG.info("NFC state on");
                            if (listener != null) {
                                listener.onNfcStateChanged(true);
                            }
                            break;
                        case NfcAdapter.STATE_OFF:
                            LOG.info("NFC state off");
                            if (listener != null) {
                                listener.onNfcStateChanged(false);
                            }
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Installing a listener cancels the idle shutdown with -1 and, if the service already exists,
     * calls onServiceReady right away; passing null starts the 5000 ms idle timer instead.
     * instance is read into a local each time because closeService may null it on the worker
     * thread.
     */
    public static void setListener(BTCarControlListener newListener) {
        listener = newListener;
        BTCarControlService svc = instance;
        if (svc != null) {
            svc.lastActivityMs.set(newListener != null ? -1 : (new Date()).getTime());
        }

        BTCarControlListener safeListener = listener;
        if (safeListener != null) {
            svc = instance;
            if (svc != null) {
                safeListener.onServiceReady(svc);
            }
        }
    }

    /**
     * Clears connected first so the worker stops keep-alives, then resets the target record's
     * input state and device timestamp, where -1 disables the 10 s check, disconnects its MAC and
     * clears currentObjId. forced also returns the state to Ranging; false leaves the state to the
     * caller.
     */
    private void disconnectGatt(boolean forced) {
        connected.set(false);

        BTCarControlServiceData data = findDataByObjId(currentObjId.get());
        if (data != null)
        {
            data.setObjInputStateData(null);
            data.lastStateFromDeviceTimeStamp.set(-1);
        }

        if (this.bleEngine != null) {
            this.bleEngine.disconnect(data != null ? data.MacAddress : null);
        }
        currentObjId.set(-1);

        if (forced) {
            setState(ServiceState.Ranging);
        }
    }

    /**
     * Stamps every registered record with the given time.
     */
    private void markStopRanging(long timestamp) {
        synchronized (dataLock) {
            Iterator vehIterator = dataByUuid.values().iterator();

            while (vehIterator.hasNext()) {
                BTCarControlServiceData data = (BTCarControlServiceData) vehIterator.next();
                data.setLastStopRangingTimeStamp(timestamp);
            }
        }
    }

    private void setState(ServiceState nState) {
        synchronized (stateLock) {
            state = nState;
        }
    }

    /**
     * One worker step in GattClient state. While connected it sends a keep-alive at most every 10
     * s, requests RSSI, whose broadcast refreshes the distance, and disconnects when the device
     * has sent no state for 10 s. When neither connected nor connecting and the record has a MAC
     * address, it stops ranging and blocks the worker in a connect attempt.
     */
    private void maintainGattConnection() {
        BTCarControlServiceData current = findDataByObjId(currentObjId.get());
        if (current == null) {
            return;
        }

        byte[] encryptionKey = current.getEncryptionKey();

        if ((commandType.get() != CommandType.CoffeeMachineCommand.code) && (connected.get())) {
            // lastKeepAliveSec holds TimeUtils.currentUnixTime values. A keep-alive goes out at
            // most once per 10 s, and because the field starts at 0 the first connected pass sends
            // one at once.
            if ((TimeUtils.currentUnixTime() - lastKeepAliveSec) * 1 >= 10) {
                lastKeepAliveSec = TimeUtils.currentUnixTime();
                sendEncrypted(current.MacAddress, gattServiceIndex, TimeUtils.currentUnixTime() + " KA", encryptionKey);
                LOG.info("Keep alive sent");
            }

            bleEngine.requestRemoteRssi(current.MacAddress);

            // Worked case: last state at unix time 100 and now 110 gives a difference of 10, so
            // the link is dropped; a timestamp of -1 or 0 never triggers this.
            if ((current.lastStateFromDeviceTimeStamp.get() > 0) &&
                    (TimeUtils.currentUnixTime() - current.lastStateFromDeviceTimeStamp.get()) >= 10) {
                current.lastStateFromDeviceTimeStamp.set(-1);
                onGattDisconnected();
                LOG.info("Disconnect BT becauseof no inputstate from device");
                return;
            }
        }

        //если подключен или подключаемся... не выполняем далее
        if (connecting.get() || connected.get()) {
            return;
        }
        String mac = current.MacAddress;
        if ((mac == null) || (mac.equals(""))) {
            LOG.info("startBLEGattConnectionIfRequired - MacAddress empty ");
            return;
        }

        LOG.info("Call stopRanging from startBLEGattConnectionIfRequired");
        // Ranging is stopped before connecting; onGattConnected asks for it again when autoConnect
        // is set.
        rangingEngine.stopRanging();
        if (!bleEngine.isInitialized()) {
            bleEngine.initialize();
        }
        if (alternateConnect) {
            tryConnectGattAleL21();
        } else {
            tryConnectGatt();
        }
    }

    /**
     * Pushes the registered UUIDs to the ranger only when isRangingFor reports it is not already
     * ranging for them and the list is non-empty.
     */
    private void startRanging(boolean initialStart) {
        ArrayList<String> uuids = collectUuids();

        if ((this.rangingEngine != null) && (!this.rangingEngine.isRangingFor(uuids)))
        {
            if (uuids.size() > 0) {
                rangingEngine.setData(uuids, true);
            }
        }
    }

    //Gatt
    private void tryConnectGatt() {
        // Blocks the worker thread for up to 70 polls of 100 ms, about 7 s, until onGattConnected
        // sets connected or a disconnect broadcast clears connecting; a failed attempt is then
        // disconnected. The connect is skipped if the state is no longer GattClient. The finally
        // block always clears connecting and reports onConnectResult, plus onGattConnectFailed
        // when still in GattClient without a link.
        BTCarControlServiceData currentVehPair = findDataByObjId(currentObjId.get());
        if (currentVehPair == null) {
            return;
        }
        currentUuid = currentVehPair.UUID;
        connecting.set(true);
        LOG.info("TryConnectToGattServer - started");

        try {
            if (getState() == ServiceState.GattClient) {
                bleEngine.connect(currentVehPair.MacAddress, currentVehPair.requiresFastMTU, alternateConnect);
                for (int i = 0; i < 70; i++) {
                    Thread.sleep(100);
                    if ((connected.get()) || (!connecting.get())) {
                        break;
                    }
                }
                if (!connected.get()) {
                    bleEngine.disconnect(currentVehPair.MacAddress);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            connecting.set(false);
            try {
                if ((getState() == ServiceState.GattClient) && (!connected.get()) && listener != null) {
                    listener.onGattConnectFailed();
                }
                LOG.info("TryConnectToGattServer result: " + connected.get());
                Log.d(TAG, "Connect request result=" + connected);
                if (listener != null) {
                    listener.onConnectResult(currentVehPair.ObjId, connected.get());
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Same contract as tryConnectGatt with a two-phase wait: up to 1 s for connected or a raw
     * engine link, giving up if neither appeared, then up to 3 s more, while the raw link holds,
     * for service discovery to set connected; an attempt lasts at most about 4 s.
     */
    private void tryConnectGattAleL21() {
        BTCarControlServiceData currentVehPair = findDataByObjId(currentObjId.get());
        if (currentVehPair == null) {
            return;
        }
        currentUuid = currentVehPair.UUID;

        connecting.set(true);
        LOG.info("TryConnectToGattServer AleL21 - started");
        try {
            if (getState() == ServiceState.GattClient) {
                bleEngine.connect(currentVehPair.MacAddress, currentVehPair.requiresFastMTU, alternateConnect);
                for (int i = 0; i < 10; i++) {
                    Thread.sleep(100);
                    if ((connected.get()) || (!connecting.get()) || bleEngine.isConnected(currentVehPair.MacAddress)) {
                        break;
                    }
                }
                if ((!connected.get()) && (!bleEngine.isConnected(currentVehPair.MacAddress))) {
                    connecting.set(false);
                    bleEngine.disconnect(currentVehPair.MacAddress);
                } else if ((connecting.get()) && bleEngine.isConnected(currentVehPair.MacAddress)) {
                    for (int i = 0; ((i < 30) && bleEngine.isConnected(currentVehPair.MacAddress)); i++) {
                        Thread.sleep(100);
                        if ((connected.get()) || (!connecting.get())) {
                            break;
                        }
                    }
                    connecting.set(false);
                    if (!connected.get()) {
                        bleEngine.disconnect(currentVehPair.MacAddress);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            connecting.set(false);
            try {
                if ((getState() == ServiceState.GattClient) && (!connected.get()) && listener != null) {
                    listener.onGattConnectFailed();
                }
                LOG.info("TryConnectToGattServer Ale-L21 result: " + connected.get());
                Log.i(TAG, "Connect request result Ale-L21=" + connected);
                if (listener != null) {
                    listener.onConnectResult(currentVehPair.ObjId, connected.get());
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Returns null on any failure, which the coffee-machine path in onDataAvailable reads as a
     * frame that is not complete yet.
     */
    private String decryptBuffer(StringBuilder data, byte[] encrKey) {
        try {
            String text = CipherUtils.decryptAes(CipherUtils.fromHex(data.toString()), encrKey);
            return text;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An interruption just ends the sleep early and is logged; the interrupt flag stays cleared.
     */
    private void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ie) {
            Log.d(TAG, "Thread interrupted: " + ie.toString());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Chooses target and state on each worker pass. While connecting, the target's distance is
     * forced to 1 and its timestamp refreshed, so a connect attempt cannot drop it back to
     * Ranging. A distance of -1 means Ranging; otherwise a record not marked BleConnectOnDemand
     * becomes currentObjId with GattClient state, and an on-demand record leaves the state
     * unchanged. Listener exceptions are caught and logged here.
     */
    private void updateRangingState() {
        BTCarControlServiceData data = selectTargetData();

        long distance = (data != null) ? data.lastBeaconResultDistance.get() : -1;

        if ((data != null) && connecting.get()) {
            data.lastBeaconResultTimeStamp.set(new Date().getTime());
            distance = 1;
        }
        LOG.info("Last distance to beacon: " + distance);

        boolean currentInRange = (distance > (-1));
        if (!currentInRange) {
            this.setState(ServiceState.Ranging);
        } else if ((!data.BleConnectOnDemand) && (data != null)) {
            currentObjId.set(data.ObjId);
            this.setState(ServiceState.GattClient);
        }
        inRange.set(currentInRange);

        try {
            if (listener != null) {
                listener.onStateUpdate(data, collectDisplayData(), connected.get());
                listener.onBeaconsUpdated(pruneRecentBeacons(), collectUnseenObjIds());
            }
        } catch (Exception ex) {
            LOG.error(ex.toString());
        }
    }

    @Override
    public void onCreate() {
        LOG.info("BTCarControlService OnCreate started");
        super.onCreate();

        initialize();
        LOG.info("BTCarcontrolService OnCreate done");
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent itself
     * is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * closeService may already have run from the worker's idle shutdown, which leaves stopped true
     * and skips it here; the ranger is unregistered in both cases.
     */
    @Override
    public void onDestroy() {
        LOG.info("BTCarcontrolService onDestroy");
        super.onDestroy();
        if (!stopped.get()) {
            closeService();
        }
        rangingEngine.unregister();
        rangingEngine = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Sets stopped first so the worker loop ends, drops instance and listener, closes the engine,
     * stops ranging, clears records and flags, and unregisters the receiver at most once through
     * receiverRegistered. Errors are logged, not thrown, so onDestroy still runs its own cleanup.
     */
    private void closeService() {
        LOG.info("BTCarcontrolService OnClose started");
        try {
            stopped.set(true);
            instance = null;
            if (this.bleEngine != null) {
                this.bleEngine.closeConnection(null);
            }
            this.bleEngine = null;

            rangingEngine.stopRanging();
            clearData();

            inRange.set(false);
            inputStateReady.set(false);
            connected.set(false);
            connecting.set(false);
            currentObjId.set(-1);
            this.setState(ServiceState.Paused);

            listener = null;
            if (receiverRegistered.get()) {
                unregisterReceiver(bluetoothReceiver);
                receiverRegistered.set(false);
            }
            LOG.info("BTCarcontrolService OnClose done");
        } catch (Exception ex) {
            LOG.error("BTCarcontrolService OnClose error:" + ex.toString());
        }
    }

    /**
     * Nearest-first list of records with a fresh beacon reading, e.g. keys 6 and 2 put the key-2
     * record first, followed by every record in dataByObjId flagged isNoBeacon. Records out of
     * range and not flagged are left out.
     */
    private ArrayList<BTCarControlServiceData> collectDisplayData() {
        ArrayList<BTCarControlServiceData> result = new ArrayList<>();
        HashMap<Integer, BTCarControlServiceData> calibratedDistanceToVehPair = buildCalibratedDistanceMap();
        List<Integer> sortedDistances = new ArrayList<>(calibratedDistanceToVehPair.keySet());
        Collections.sort(sortedDistances);

        for (int distance : sortedDistances) {
            result.add(calibratedDistanceToVehPair.get(distance));
        }

        synchronized (dataLock) {
            for (BTCarControlServiceData noBeaconData : dataByObjId.values()) {
                if (noBeaconData.isNoBeacon()) {
                    result.add(noBeaconData);
                }
            }
        }
        return result;
    }

    /**
     * ObjIds of beacon records with no current reading, including those reset to -1 as stale by
     * the last buildCalibratedDistanceMap call.
     */
    private ArrayList<Integer> collectUnseenObjIds() {
        ArrayList<Integer> result = new ArrayList<>();
        synchronized (dataLock) {
            for (BTCarControlServiceData beaconData : dataByUuid.values()) {
                if (!beaconData.isNoBeacon() && beaconData.lastBeaconResultDistance.get() == (-1)) {
                    result.add(beaconData.ObjId);
                }
            }
        }

        return result;
    }

    public ServiceState getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    /**
     * Snapshot of the registered UUIDs, built under dataLock so the ranger never sees a
     * half-changed map.
     */
    ArrayList<String> collectUuids() {
        synchronized (dataLock) {
            ArrayList<String> uuids = new ArrayList<>();

            Iterator vehPairIterator = dataByUuid.values().iterator();
            while (vehPairIterator.hasNext()) {
                BTCarControlServiceData data = (BTCarControlServiceData) vehPairIterator.next();
                // Upper-cased like the dataByUuid keys: BeaconRanger matches upper-case filters.
                uuids.add(data.UUID.toUpperCase());
            }
            return uuids;
        }
    }

    public boolean isStopped() {
        return stopped.get();
    }

    /**
     * Entry point for incoming characteristic data and for local echoes. A null arg resets the
     * frame buffer; a null addr passes arg straight to onUnsolicitedData, which is how
     * sendEncrypted echoes what it wrote. Data on the RX characteristic is only shown as hex; data
     * on the TX characteristic is assembled into frames and passed to onTxData and onRawData.
     * Synchronized on the service so fragments are appended one at a time.
     */
    protected synchronized void onDataAvailable(String addr, String arg) {
        if (arg == null) {
            this.rxBuffer = new StringBuilder();
            return;
        }

        if (addr == null) {
            if (listener != null) listener.onUnsolicitedData(arg);
            return;
        }

        if ((gattCharacteristics.size() > gattServiceIndex) && (gattCharacteristics.get(gattServiceIndex).containsKey("CHARACTERISTIC_RX")) && (addr.equals(gattCharacteristics.get(gattServiceIndex).get("CHARACTERISTIC_RX").getUuid().toString()))) {
            String hex = CipherUtils.toHex(arg.getBytes());
            if (listener != null) {
                listener.onDecryptedData(hex);
            }

        } else if ((gattCharacteristics.size() > gattServiceIndex) && (gattCharacteristics.get(gattServiceIndex).containsKey("CHARACTERISTIC_TX")) && (addr.equals(gattCharacteristics.get(gattServiceIndex).get("CHARACTERISTIC_TX").getUuid().toString()))) {
            BTCarControlServiceData current = findDataByObjId(currentObjId.get());
            if (current == null) {
                return;
            }
            byte[] encryptionKey = current.getEncryptionKey();
            if (encryptionKey != null) {
                String decrypted = null;
                try {
                    boolean lastFragment;
                    // A fragment ending in '\n' closes the frame; the newline itself is not kept.
                    lastFragment = arg.length() > 0 && arg.charAt(arg.length() - 1) == '\n';

                    if (lastFragment) {
                        arg = arg.substring(0, arg.length() - 1);
                    }

                    this.rxBuffer.append(arg);

                    // Coffee-machine frames: the whole buffer is decrypted after each fragment,
                    // and the frame counts as complete once the plain text holds a newline,
                    // whatever the last fragment looked like.
                    if (commandType.get() == CommandType.CoffeeMachineCommand.code) {
                        decrypted = decryptBuffer(this.rxBuffer, encryptionKey);
                        lastFragment = (decrypted != null) && decrypted.contains("\n");

                    } else if (lastFragment) {
                        // encrypted frames are 32 hex characters long
                        if (this.rxBuffer.length() < 32) {
                            Log.i(TAG, "incorrect data length: " + this.rxBuffer.length());
                            this.rxBuffer = new StringBuilder();
                            return;
                        }
                        // Only the last 32 hex characters are decrypted; for a 40-character buffer
                        // the first 8 are deleted.
                        if (this.rxBuffer.length() == 32) {
                            Log.i(TAG, "Proper length TxData: " + this.rxBuffer.toString());
                        } else {
                            Log.i(TAG, "incorrect data length: " + this.rxBuffer.length());
                            this.rxBuffer.delete(0, this.rxBuffer.length() - 32);
                            if (this.rxBuffer.length() == 0) {
                                return;
                            }
                        }
                        decrypted = CipherUtils.decryptAes(CipherUtils.fromHex(this.rxBuffer.toString()), encryptionKey);
                    }
                    // The buffer is replaced before onTxData runs, so the next fragment starts a
                    // new frame.
                    if (lastFragment) {
                        this.rxBuffer = new StringBuilder();
                        onTxData(decrypted);
                        if (listener != null) {
                            listener.onRawData(decrypted);
                        }
                    }
                } catch (Exception e) {
                    // Any decrypt or parse failure tells the listener and drops the whole link
                    // through resetTxState.
                    LOG.info("decrypt error while reading data: " + this.rxBuffer.toString());
                    if (listener != null) {
                        listener.onRawData("decrypt error");
                    }
                    resetTxState();
                    e.printStackTrace();
                    return;
                }
            } else {
                // Without a key the text is plain: fragments pile up until any newline appears,
                // then the whole buffer goes to the listener while onTxData keeps only its first
                // line.
                this.rxBuffer.append(arg);
                if (this.rxBuffer.toString().contains("\n")) {
                    if (listener != null) {
                        listener.onRawData(this.rxBuffer.toString());
                    }
                    onTxData(this.rxBuffer.toString());
                    this.rxBuffer = new StringBuilder();
                }
            }
        }
    }

    /**
     * Public entry that replaces or extends the record set. Given UUIDs are marked as seen now. An
     * empty or null list pauses the service, drops the link and clears all records. Otherwise
     * Paused becomes Ranging, and a changed set, as judged by hasDataChanged, first disconnects,
     * clears and adopts canUseAlternateConnect. Each record is then registered; new UUIDs start at
     * distance -1 so they must be ranged before they can be chosen, and the ranger gets the full
     * UUID list.
     */
    public void onDataListChanged(ArrayList<BTCarControlServiceData> dataList, ArrayList<String> uuids, boolean canUseAlternateConnect) {
        if (uuids != null) {
            Date now = new Date();
            for (String uuid : uuids) {
                synchronized (dataLock) {
                    recentBeacons.put(uuid.toUpperCase(), now);
                }
            }
        }

        if ((dataList == null) || (dataList.size() <= 0)) {
            LOG.info("set no bt data");
            this.inRange.set(false);
            setState(ServiceState.Paused);
            disconnectGatt(false);
            clearData();
            if (listener != null) {
                listener.onStateUpdate(null, collectDisplayData(), false);
            }
            return;
        }

        if (getState() == ServiceState.Paused) {
            setState(ServiceState.Ranging);
        }

        boolean changeToNew = false;
        boolean needUpdateData = hasDataChanged(dataList);
        if (needUpdateData) {
            changeToNew = true;
            this.alternateConnect = canUseAlternateConnect;
            currentObjId.set(-1);
            disconnectGatt(true);
            clearData();
            inRange.set(false);
            if (dataList.size() > 0) {
                Log.i("dataListChanged", dataList.get(0).UUID);
            }
        }

        Iterator vehiclePairIterator = dataList.iterator();
        while (vehiclePairIterator.hasNext()) {
            BTCarControlServiceData data = (BTCarControlServiceData) vehiclePairIterator.next();
            boolean isNew = registerData(data);
            if (isNew) {
                LOG.info("Set UUID for ranging: " + data.UUID);
                data.lastBeaconResultDistance.set(-1);
            }
        }
        if (rangingEngine != null) {
            ArrayList<String> rangeUuids = collectUuids();
            rangingEngine.setData(rangeUuids, false);
        }

        // The listener is notified only when the set was replaced.
        if ((listener != null) && (changeToNew)) {
            listener.onStateUpdate(null, collectDisplayData(), false);
        }
    }

    /**
     * The list counts as changed when its size differs from dataByObjId, an ObjId is unknown, or a
     * known record's key differs from a new non-empty key. A key present on only one side is no
     * change, and a list repeating an ObjId, e.g. [A, A] against {A}, differs in size and counts
     * as changed on every call.
     */
    private boolean hasDataChanged(ArrayList<BTCarControlServiceData> dataList) {
        synchronized (dataLock) {
            boolean result = false;
            if (dataList.size() != dataByObjId.size()) {
                return true;
            }
            for (BTCarControlServiceData newDataVal : dataList) {
                if (dataByObjId.containsKey(newDataVal.ObjId)) {
                    if ((dataByObjId.get(newDataVal.ObjId).EncryptionKey != null) && ((newDataVal.EncryptionKey != null) && (!newDataVal.EncryptionKey.equals("") && (!dataByObjId.get(newDataVal.ObjId).EncryptionKey.equals(newDataVal.EncryptionKey))))) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
            return result;
        }
    }

    /**
     * Also marks input states as wanted, so onTxData starts parsing them from the next frame.
     */
    public void setInputStateFlag(boolean flag) {
        inputStateFlag.set(flag);
        inputStateReady.set(true);
    }

    public void setAutoConnect(boolean nValue) {
        autoConnect.set(nValue);
    }

    /**
     * Sends "<unix time> <command>" to the current target, encrypted with its key, then starts a
     * CommandWaiter for the outcome. With no current target it returns without calling callback at
     * all. It must run on a thread with a Looper, since waitForInputState creates a Handler there.
     */
    public void executeCommand(final String command, final int timeout, final CommandCallback callback) {

        BTCarControlServiceData currentVehPair = findDataByObjId(currentObjId.get());
        if (currentVehPair == null) {
            LOG.info("[ExecuteCommand] BTCarControlServiceData is null");
            return;
        }

        LOG.info("Command: " + command + " is sent to device");
        sendEncrypted(currentVehPair.MacAddress, gattServiceIndex, TimeUtils.currentUnixTime() + " " + command, currentVehPair.getEncryptionKey());
        waitForInputState(command, timeout, callback);
    }

    /**
     * Maps every characteristic of every service: notifying ones become "CHARACTERISTIC_TX", and
     * ones that also accept writes become "CHARACTERISTIC_RX"; write-only ones get no key.
     * Notifications and indications are each tried up to twice, 60 ms apart. The return value is
     * the notification result of the last notifying characteristic, false if there was none, and a
     * later characteristic of the same type overwrites an earlier one in its service's map.
     */
    protected boolean setupCharacteristics(List<BluetoothGattService> gattServices) {
        // Loops through available GATT Services.
        if (gattServices == null) return false;
        boolean setCharacteristicResult = false;
        BTCarControlServiceData currentVehPair = findDataByObjId(currentObjId.get());
        if (currentVehPair == null) {
            return false;
        }

        gattCharacteristics = new ArrayList<>();

        // Loops through available Characteristics.
        for (BluetoothGattService gattService : gattServices) {
            // This local list shadows the field; the field is reached below through this.
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            HashMap<String, BluetoothGattCharacteristic> currentCharas = new HashMap<>();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                int prop = gattCharacteristic.getProperties();
                String CHARACTERISTIC_TYPE = "";
                if ((prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    setCharacteristicResult = false;
                    for (int i = 0; (!setCharacteristicResult) && (i < 2); i++) {
                        setCharacteristicResult = bleEngine.enableNotifications(currentVehPair.MacAddress, gattCharacteristic, true);
                        sleepMs(60);
                    }
                    LOG.info("SetCharacteristicNotificationResult: " + setCharacteristicResult);
                    Log.i(TAG, "SetCharacteristicNotificationResult: " + setCharacteristicResult);
                    CHARACTERISTIC_TYPE = "CHARACTERISTIC_TX";
                }
                if ((prop & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    boolean setCharacteristicIndicateResult = false;
                    for (int i = 0; (!setCharacteristicIndicateResult) && (i < 2); i++) {
                        setCharacteristicIndicateResult = bleEngine.enableNotification(currentVehPair.MacAddress, gattCharacteristic, true);
                        sleepMs(60);
                    }
                    LOG.info("SetCharacteristicIndicationResult: " + setCharacteristicIndicateResult);
                }
                if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    if (CHARACTERISTIC_TYPE.equals("CHARACTERISTIC_TX"))
                        CHARACTERISTIC_TYPE = "CHARACTERISTIC_RX";
                    sleepMs(60);
                }
                if (!CHARACTERISTIC_TYPE.equals(""))
                    currentCharas.put(CHARACTERISTIC_TYPE, gattCharacteristic);
            }
            this.gattCharacteristics.add(currentCharas);
        }
        return setCharacteristicResult;
    }

    /**
     * Receives every event the service reports; it extends GattListener, so connection changes
     * reach it as well.
     */
    public interface BTCarControlListener extends GattListener {
        void onStateUpdate(BTCarControlServiceData nearestVehPair, ArrayList<BTCarControlServiceData> beaconVehiclePairs, boolean gattConnectionEstablished);

        void onServiceReady(BTCarControlService btCarControlService);

        void onScanError(int errorCode);

        void onBeaconsCleared();

        void onTrashData(int objId, String data);

        void onBeaconsUpdated(ArrayList<String> beaconUuids, ArrayList<Integer> unseenObjIds);

        void onRawData(String text);

        void onInputStateChanged(ObjInputStateData inputState);

        void onDecryptedData(String hex);

        void onBtStateChanged(boolean isOn);

        void onHeadsetStateChanged(boolean isConnected);

        void onNfcStateChanged(boolean isOn);

        void onOperationStateChanged(String text);

        void onConnectResult(int objId, boolean connected);

        void onUnsolicitedData(String arg);

    }

    /**
     * Receives a CommandWaiter's verdict on the Handler's thread; null means no verdict was
     * reached.
     */
    public interface CommandCallback {
        void onResult(final Boolean result);
    }

    public interface GattListener {
        void onGattConnectionChanged(boolean connectionState);

        void onGattConnectFailed();
    }

    /**
     * Ranging scans and picks a target, GattClient also runs maintainGattConnection, and Paused
     * leaves the worker idle until Bluetooth returns or records arrive.
     */
    public enum ServiceState {
        Ranging,
        GattClient,
        Paused
    }

    /**
     * Only CoffeeMachineCommand's code is compared in this class, against commandType.
     */
    public enum CommandType {
        DeviceCommand(0),
        ServerCommand(1),
        CoffeeMachineCommand(2);

        private int code;

        CommandType(int code) {
            this.code = code;
        }
    }

    /**
     * Runs the wait on a new thread so the caller is not blocked. The Handler is bound to the
     * calling thread's Looper, so the result reaches callback on that thread; with no current
     * target it returns without any callback.
     */
    public void waitForInputState(final String command, final int timeOut, final CommandCallback
            callback) {
        BTCarControlServiceData currentVehPair = findDataByObjId(currentObjId.get());
        if (currentVehPair == null) {
            LOG.info("[waitForInputState] BTCarControlServiceData is null");
            return;
        }

        final Handler mHandler = new Handler();
        Thread thread = new Thread(new CommandWaiter(command, currentVehPair, timeOut, mHandler, callback));
        thread.start();
    }

    /**
     * Writes text to the RX characteristic of the given service under txLock and does nothing when
     * that characteristic is not mapped. With a key, the text is zero-padded to 16-byte blocks,
     * encrypted, hex-encoded and ended with '\n', matching the framing onDataAvailable expects.
     * The written text, and an encryption failure message, are echoed to the listener through
     * onDataAvailable with a null address.
     */
    protected void sendEncrypted(String address, int serviceIndex, String text, byte[] encrypt
    ) {
        synchronized (txLock) {
            if ((serviceIndex > -1) && (gattCharacteristics.size() > serviceIndex) && (gattCharacteristics.get(serviceIndex).containsKey("CHARACTERISTIC_RX"))) {
                byte[] result;
                BluetoothGattCharacteristic chara = gattCharacteristics.get(serviceIndex).get("CHARACTERISTIC_RX");
                if (encrypt != null) {
                    try {
                        // pad the plain text up to a multiple of the 16-byte AES block
                        result = new byte[((text.getBytes().length / 16) + (((text.getBytes().length) % 16 > 0) ? 1 : 0)) * 16];
                        // The array starts zeroed, so a 20-byte text fills a 32-byte buffer with
                        // 12 trailing zero bytes, while a 16-byte text needs no padding.
                        ByteBuffer.wrap(result).put(text.getBytes());
                        byte[] bytes = CipherUtils.encryptAes(result, encrypt);
                        String hexText = CipherUtils.toHex(bytes) + '\n';
                        bleEngine.writeCharacteristic(address, chara, hexText);
                        LOG.info("[PHONE]: " + text);

                    } catch (Exception e) {
                        onDataAvailable(null, "encrypt error. Set 32 chars hex string as encryption key");
                        e.printStackTrace();
                    }
                } else {
                    bleEngine.writeCharacteristic(address, chara, text);
                }
                onDataAvailable(null, text);
            }
        }
    }

    /**
     * Returns true only when the record's upper-cased UUID was not yet registered. The first
     * record per ObjId lands in dataByObjId, but one with a null or "<unknown_uuid>" UUID never
     * enters dataByUuid, so it is never ranged and findDataByObjId cannot return it.
     */
    boolean registerData(BTCarControlServiceData data) {
        if (data == null) {
            return false;
        }

        synchronized (dataLock) {
            if (!dataByObjId.containsKey(data.ObjId)) {
                dataByObjId.put(data.ObjId, data);
            }

            if ((data.UUID == null) || (data.UUID.equals("<unknown_uuid>"))) {
                return false;
            }

            if (!dataByUuid.keySet().contains(data.UUID.toUpperCase())) {
                dataByUuid.put(data.UUID.toUpperCase(), data);
                return true;
            }
        }
        return false;
    }

    /**
     * Called only after an adapter off that was not part of a ranger power cycle.
     */
    protected void resetBtPrompt() {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(this).edit();
        sp.putBoolean("USER_ALREADY_ASKED_FOR_ENABLING_BT", false);
        sp.apply();
    }

    void clearData() {
        synchronized (dataLock) {
            dataByUuid.clear();
            dataByObjId.clear();
        }
    }

    /**
     * Searches dataByUuid linearly rather than dataByObjId, so only records with a usable UUID are
     * found; -1 finds nothing unless a record carries ObjId -1.
     */
    public BTCarControlServiceData findDataByObjId(int objId) {
        synchronized (dataLock) {
            Iterator dataIterator = dataByUuid.values().iterator();
            while (dataIterator.hasNext()) {
                BTCarControlServiceData dataUUID = (BTCarControlServiceData) dataIterator.next();
                if (dataUUID.ObjId == objId) {
                    return dataUUID;
                }
            }
        }
        return null;
    }

    /**
     * Case-insensitive because keys are stored upper-cased; a null uuid gives null.
     */
    BTCarControlServiceData findDataByUuid(String uuid) {
        if (uuid != null) {
            synchronized (dataLock) {
                if (dataByUuid.keySet().contains(uuid.toUpperCase()))
                    return dataByUuid.get(uuid.toUpperCase());
            }
        }

        return null;
    }
}
