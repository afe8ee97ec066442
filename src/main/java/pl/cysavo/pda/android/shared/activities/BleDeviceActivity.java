/*
 * Base screen for a BLE-connected device. It reads the device address, object id and service index
 * from the launch Intent and builds a BluetoothLeManager. Once the object's input map and hex
 * encryption key have been requested through SessionManager, it retries the connection. Engine
 * events arrive as broadcasts to gattReceiver, which records the connection state, maps each
 * service's characteristics into gattCharacteristics and routes incoming data through
 * handleReceivedData to the abstract callbacks. Outgoing commands are prefixed with the current
 * Unix time, zero-padded, AES-encrypted, hex-encoded and written to the RX characteristic of the
 * service at serviceIndex, and a keep-alive goes out every 10 seconds while connected.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.ApiEngine;
import app.contracts.SessionManager;
import app.util.BeaconRanger;
import app.util.TimeUtils;

import pl.cysavo.pda.android.shared.data.ObjInputMapData;
import pl.garbevio.comboclientmobile.engine.BluetoothLeManager;
import pl.garbevio.comboclientmobile.tools.CipherUtils;

public abstract class BleDeviceActivity extends BaseCarControlActivity {
    private final static String TAG = BleDeviceActivity.class.getSimpleName();

    /**
     * Launches a subclass with the extras that initViews reads back. SERVICE_INDEX is always 2
     * here, so sends and data matching use the third entry of gattCharacteristics, the third
     * service in the order the engine returned them. Before Lollipop an empty Bundle replaces the
     * transition options.
     */
    public static void startDeviceActivity(Activity activity, Class<? extends BleDeviceActivity> cls, String devName, String devAddress, int objid, String objname) {
        Intent intent = new Intent(activity, cls);
        Bundle bundleAnimation = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? ActivityOptions.makeSceneTransitionAnimation(activity).toBundle() : new Bundle();
        intent.putExtra("DEVICE_NAME", devName);
        intent.putExtra("DEVICE_ADDRESS", devAddress);
        intent.putExtra("SERVICE_INDEX", 2);
        intent.putExtra("OBJID", objid);
        intent.putExtra("OBJNAME", objname);

        activity.startActivity(intent, bundleAnimation);
    }

    // service
    protected BluetoothLeManager engine;
    /**
     * Set true and false only by the GATT connected and disconnected broadcasts, and cleared in
     * onDestroy. The retry loop in connectToDevice and the keep-alive chain both poll it.
     */
    protected boolean connected = false;
    /**
     * Guards connectToDevice against re-entry. It is reset only in onDestroy, so any later call
     * during the activity's life returns at once.
     */
    protected boolean connecting = false;

    //data
    protected byte[] encryptionKey = null;
    /**
     * Collects fragments from the TX characteristic until a newline ends a message. It is replaced
     * on each connect, after each delivered message and after a decrypt failure.
     */
    private StringBuilder receivedBuffer = new StringBuilder();
    /**
     * Created in initViews. scheduleKeepAlive posts nothing while it is null.
     */
    private Handler handler2 = null;
    protected ObjInputMapData inputMapData = null;
    /**
     * Serialises sendEncrypted, so keep-alive and UI-triggered commands don't interleave their
     * writes and local echoes.
     */
    protected Object lock = new Object();

    // model
    protected String deviceAddress;
    protected String deviceName;
    protected int objId;
    protected String objName;

    /**
     * Index into gattCharacteristics of the service used for writing and for matching incoming
     * data. It is -1 when the Intent lacks it, which turns sends and TX/RX matching into no-ops.
     */
    protected int serviceIndex;

    /**
     * Holds one map per discovered GATT service, in discovery order. Each map has at most the keys
     * CHARACTERISTIC_TX and CHARACTERISTIC_RX, and mapCharacteristics rebuilds the list.
     */
    protected ArrayList<HashMap<String, BluetoothGattCharacteristic>> gattCharacteristics = new ArrayList<>();

    protected abstract void setupUi(Bundle saved);

    protected abstract void onDeviceReady();

    /**
     * Receives data from the RX characteristic as a hex string of its raw bytes; no decryption is
     * applied.
     */
    protected abstract void onDecryptedData(String str);

    /**
     * Receives data with no source characteristic, which includes the local echo of every sent
     * command and the encryption error text.
     */
    protected abstract void onPlainData(String str);

    /**
     * Receives one complete TX message. With a key set this is the decrypted text; without one it
     * is the raw text with its newline. After a failure it is the literal "decrypt error".
     */
    protected abstract void onMessageReceived(String str);

    protected abstract void onConnectionChanged(boolean connected2);

    /**
     * Receives the value BeaconRanger.calculateDistance computes from the reported RSSI, not the
     * raw RSSI.
     */
    protected abstract void onRssiChanged(double r);

    protected abstract void onOperationStateChanged(String o);

    /**
     * Lists exactly the actions that gattReceiver.onReceive handles, so a new action must be added
     * in both places.
     */
    protected static IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_OPERATION_STATE_CHANGED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_READ_REMOTE_RSSI");

        return intentFilter;
    }

    /**
     * Each command is the current Unix time, a space and a code. It is written only when a key and
     * a mapped RX characteristic exist, and echoed locally whenever the RX characteristic exists.
     */
    public void sendCommandCL() {
        sendEncrypted(serviceIndex, TimeUtils.currentUnixTime() + " CL", encryptionKey);
    }

    public void sendCommand2() {
        sendEncrypted(serviceIndex, TimeUtils.currentUnixTime() + " 2", encryptionKey);
    }

    public void sendCommand1() {
        sendEncrypted(serviceIndex, TimeUtils.currentUnixTime() + " 1", encryptionKey);
    }

    public void sendCommandCU() {
        sendEncrypted(serviceIndex, TimeUtils.currentUnixTime() + " CU", encryptionKey);
    }

    /**
     * Posts a runnable that sends a KA command 10000 ms later and then reschedules itself. The
     * conditions are checked again when it runs, so clearing connected or engine ends the chain
     * after at most one more delay.
     */
    private void scheduleKeepAlive() {

        if (connected && engine != null && handler2 != null) {
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (connected && engine != null && handler2 != null) {
                        sendEncrypted(serviceIndex, TimeUtils.currentUnixTime() + " KA", encryptionKey);
                        scheduleKeepAlive();
                    }
                }
            }, 10000);
        }
    }

    /**
     * Issues two SessionManager requests. Only the key request's onFinished starts connecting, and
     * it does so whether or not a key arrived. If the fetch failed, encryptionKey stays null and
     * later sends only echo locally.
     */
    protected void connectToDevice() {
        if (connecting) {
            return;
        }
        connecting = true;
        SessionManager.getInstance().getObjInputMap(objId, new ApiEngine.ResultCallback<ObjInputMapData>() {
            @Override
            public void onSuccess(ObjInputMapData inputMapData) {
                BleDeviceActivity.this.inputMapData = inputMapData;
            }

            @Override
            public void onFailure(int errorCode) {

            }

            @Override
            public void onFinished() {
            }
        });
        SessionManager.getInstance().getObjEncryptionKey(objId, new ApiEngine.ResultCallback<String>() {
            @Override
            public void onSuccess(String key) {
                if (key != null) {
                    // The key arrives as hex; fromHex turns it into the raw key bytes, so 32 hex
                    // characters give 16 bytes.
                    encryptionKey = CipherUtils.fromHex(key);
                }
            }

            @Override
            public void onFailure(int errorCode) {

            }

            @Override
            public void onFinished() {
                if (engine != null) {
                    // Makes up to 10 connect attempts 500 ms apart, re-initialising the engine
                    // first when needed. The loop exits early once the connected broadcast has set
                    // connected.
                    for (int i = 0; i < 10; i++) {
                        if (!engine.isInitialized()) {
                            engine.initialize();
                        }

                        engine.connect(deviceAddress, false, false);
                        if (connected) {
                            break;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d(TAG, "Connect request result=" + connected);
                }
            }
        });
    }

    // Code to manage Service lifecycle.
    protected final ServiceConnection serviceConnection = new ServiceConnection() {

        // Takes the engine from the binder and initialises it; when initialisation fails, the
        // activity finishes.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            engine = ((BluetoothLeManager.LocalBinder) service).getService();
            if (!engine.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With engine null, onResume skips its reconnect and the keep-alive chain stops at its
            // next check.
            engine = null;
        }
    };

    // Handles various events received from the BLE engine
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // Must be set before scheduleKeepAlive, which posts nothing unless connected is
                // true.
                connected = true;

                onConnectionChanged(true);

                scheduleKeepAlive();

                // Starts each connection with an empty buffer, so fragments from an earlier
                // session are not joined to new data.
                receivedBuffer = new StringBuilder();

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                connected = false;
                onConnectionChanged(false);

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // All services are mapped first, and only then is the serviceIndex entry looked up
                // by its UUID.
                final List<BluetoothGattService> gattServices = engine.getServices(deviceAddress);
                mapCharacteristics(gattServices);
                // The device acknowledges writes on RX, as BTCarControlService sets up too.
                if (serviceIndex > -1 && serviceIndex < gattCharacteristics.size() && gattCharacteristics.get(serviceIndex).containsKey("CHARACTERISTIC_RX")) {
                    engine.setCharacteristicUuid(deviceAddress, gattCharacteristics.get(serviceIndex).get("CHARACTERISTIC_RX").getUuid().toString());
                }

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                // This source string is compared with the UUID strings of the TX and RX
                // characteristics in handleReceivedData.
                final String intentAction = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA_SOURCE");
                final String value = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                handleReceivedData(intentAction, value);

            } else if ("com.example.bluetooth.le.ACTION_OPERATION_STATE_CHANGED".equals(action)) {

                final String value2 = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                onOperationStateChanged(value2);

            } else if ("com.example.bluetooth.le.ACTION_READ_REMOTE_RSSI".equals(action)) {

                final String value3 = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                // EXTRA_DATA must parse as an int, otherwise Integer.parseInt throws
                // NumberFormatException inside onReceive.
                onRssiChanged(BeaconRanger.calculateDistance(-60, Integer.parseInt(value3), false));

            }
        }
    };

    /**
     * Routes data by its source. A null source goes to onPlainData, and a source equal to the RX
     * UUID of the serviceIndex service goes to onDecryptedData as hex. The TX UUID is buffered
     * until a newline arrives. A null value or any other source is dropped.
     */
    protected void handleReceivedData(String intentAction, String value) {
        if (value != null) {
            if (intentAction == null) {
                onPlainData(value);

            } else if (serviceIndex < 0 || serviceIndex >= gattCharacteristics.size()) {
                // No mapped service at serviceIndex, so the data has no characteristic to match.
            } else if (gattCharacteristics.get(serviceIndex).containsKey("CHARACTERISTIC_RX") &&
                    intentAction.equals(gattCharacteristics.get(serviceIndex).get("CHARACTERISTIC_RX").getUuid().toString())) {

                // value.getBytes() uses the platform default charset before hex encoding.
                onDecryptedData(CipherUtils.toHex(value.getBytes()));

            } else if (gattCharacteristics.get(serviceIndex).containsKey("CHARACTERISTIC_TX") &&
                    intentAction.equals(gattCharacteristics.get(serviceIndex).get("CHARACTERISTIC_TX").getUuid().toString())) {
                if (encryptionKey != null) {
                    // A newline marks the end of an encrypted message
                    int length = 0;

                    // Any newline in this chunk completes the message, and all newlines are
                    // stripped so only hex reaches fromHex. For example, chunks "AB12" then
                    // "CD34\n" build "AB12CD34", which is decrypted and delivered after the second
                    // chunk.
                    if (value.contains("\n")) {
                        length = 1;
                        value = value.replace("\n", "");
                    }

                    try {
                        receivedBuffer.append(value);

                        if (length != 0) {
                            onMessageReceived(CipherUtils.decryptAes(CipherUtils.fromHex(receivedBuffer.toString()), encryptionKey));
                            Log.d(TAG, "TxData: " + receivedBuffer.toString());
                            receivedBuffer = new StringBuilder();
                        }
                    } catch (Exception e) {
                        // An exception from hex decoding or decryption discards the whole buffered
                        // message, not just this chunk.
                        onMessageReceived("decrypt error");
                        receivedBuffer = new StringBuilder();
                        e.printStackTrace();
                    }

                } else {
                    // Without a key, the raw text is delivered with its newline once any chunk
                    // brings one. Text after the newline in that same chunk goes out with it.
                    receivedBuffer.append(value);
                    if (receivedBuffer.toString().contains("\n")) {
                        onMessageReceived(receivedBuffer.toString());
                        receivedBuffer = new StringBuilder();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds gattCharacteristics so that index i matches the i-th service in the list. A null
     * list leaves the previous mapping in place.
     */
    protected void mapCharacteristics(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        gattCharacteristics = new ArrayList<>();

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics2 = gattService.getCharacteristics();

            HashMap<String, BluetoothGattCharacteristic> map = new HashMap<>();

            // Loops through available Characteristics.
            String name;
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics2) {
                int p = gattCharacteristic.getProperties();

                name = "";

                // Notifying characteristics carry incoming data; writable ones among them are used for sending
                if ((p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    name = "CHARACTERISTIC_TX";

                    engine.enableNotifications(deviceAddress, gattCharacteristic, true);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "Thread interrupted: " + e.toString());
                    }
                }

                // Indicate-only characteristics are subscribed but get no map entry, because name
                // stays empty unless NOTIFY is set.
                if ((p & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    engine.enableNotification(deviceAddress, gattCharacteristic, true);
                }

                if ((p & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    // Only a characteristic that both notifies and is writable becomes RX;
                    // write-only characteristics are not mapped. Within one service, a later match
                    // replaces an earlier one under the same key.
                    if (name.equals("CHARACTERISTIC_TX")) {
                        name = "CHARACTERISTIC_RX";
                    }
                }
                if (!name.equals("")) {
                    map.put(name, gattCharacteristic);
                }
            }
            this.gattCharacteristics.add(map);
        }
    }

    /**
     * Does nothing unless servcNum points at a service with an RX entry. In that case it writes
     * the encrypted hex line when a key is set, and in every case it echoes the plain text to
     * onPlainData through handleReceivedData(null, ...).
     */
    protected void sendEncrypted(int servcNum, final String text, final byte[] key) {
        synchronized (lock) {
            if (servcNum > -1 && servcNum < gattCharacteristics.size() && gattCharacteristics.get(servcNum).containsKey("CHARACTERISTIC_RX")) {
                BluetoothGattCharacteristic c = gattCharacteristics.get(servcNum).get("CHARACTERISTIC_RX");

                if (key != null) {
                    try {
                        // Zero-pad the message to a multiple of 16 bytes
                        int l = text.getBytes().length / 16;
                        // Rounds the byte length up to whole 16-byte blocks. For 20 bytes, l = 1
                        // with remainder 4, so l becomes 2 and the buffer is 32 bytes whose last
                        // 12 stay zero. Exactly 16 bytes stays at one block.
                        if (text.getBytes().length % 16 > 0) {
                            l++;
                        }
                        byte[] bytes = new byte[l * 16];
                        ByteBuffer buf = ByteBuffer.wrap(bytes);
                        buf.put(text.getBytes());
                        // Appends the same newline end-of-message marker that handleReceivedData
                        // uses for incoming TX data.
                        String encoded = CipherUtils.toHex(CipherUtils.encryptAes(bytes, key)) + "\n";

                        engine.writeCharacteristic(deviceAddress, c, encoded);
                    } catch (Exception e) {
                        // The error goes out as plain data to onPlainData, and the echo of the
                        // text below still follows.
                        handleReceivedData(null, "encrypt error. Set 32 chars hex string as encryption key");
                        e.printStackTrace();
                    }
                }

                handleReceivedData(null, text);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before teardown so that a pending keep-alive runnable finds it false and stops.
        connected = false;
        super.onDestroy();

        engine.closeConnection(null);
        engine = null;
        connecting = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registration in onResume; broadcasts sent while paused, including connection
        // changes, are not received.
        unregisterReceiver(gattReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 33 and later the export flag is passed; RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(gattReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(gattReceiver, createIntentFilter());
        }

        // Makes a single reconnect attempt on each resume, unlike the ten-attempt loop in
        // connectToDevice.
        if (engine != null) {
            if (!engine.isInitialized()) {
                engine.initialize();
            }

            boolean result = engine.connect(deviceAddress, false, false);
            Log.d(TAG, "Connect request result=" + result);
        }
    }

    @Override
    protected final void initViews(Bundle saved) {
        super.initViews(saved);

        final Intent intent = getIntent();

        deviceName = intent.getStringExtra("DEVICE_NAME");
        deviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
        // Defaults of -1 mark missing extras; a serviceIndex of -1 disables sending and
        // characteristic matching.
        serviceIndex = intent.getIntExtra("SERVICE_INDEX", -1);
        objId = intent.getIntExtra("OBJID", -1);
        objName = intent.getStringExtra("OBJNAME");

        // BluetoothLeManager is a plain class, not a Service: it is created here and handed over
        // as the bound service would be.
        serviceConnection.onServiceConnected(null, new BluetoothLeManager(this).new LocalBinder());

        setupUi(saved);

        // Must exist before the connected broadcast arrives, since scheduleKeepAlive does nothing
        // while it is null.
        handler2 = new Handler();

        // When not yet logged in, connecting waits for onLoginComplete.
        if (SessionManager.getInstance().isLoggedIn()) {
            connectToDevice();
        }
    }

    @Override
    protected void onLoginComplete(boolean success) {
        // The value of success is not checked. If initViews already started connecting, the guard
        // in connectToDevice makes this call return at once.
        connectToDevice();

        onDeviceReady();
    }
}
