package pl.garbevio.comboclientmobile.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.garbevio.comboclientmobile.tools.CipherUtils;

/**
 * Manages connections and data communication with GATT servers
 * hosted on
 * Bluetooth LE devices.
 */
public class BluetoothLeManager {
    private static Logger LOG = LoggerFactory.getLogger(BluetoothLeManager.class);

    private final static String TAG = BluetoothLeManager.class.getSimpleName();

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Keyed by device MAC address. It is created by initialize(), which must run before any method
     * that reads it.
     */
    private HashMap<String, GattConnection> gattConnections;

    /**
     * One task serves writes for all devices. Its completion callback sets this back to null on
     * the main thread.
     */
    private WriteTask writeTask = null;

    // Chunk size used for writes. By default, Android
    // devices can only write 20 bytes at a time.
    private int mtuSize = 20;

    private Context context;

    /**
     * Creates a new BluetoothLeManager
     *
     * @param context The context used for Bluetooth access and broadcasts
     */
    public BluetoothLeManager(Context context) {
        this.context = context;
    }

    // Implements callback methods for GATT events that the app cares about. For
    // example, connection change and services discovered.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            Log.i(TAG, "onConnectionStateChange status: " + status + ", newState: " + newState);
            LOG.info("onConnectionStateChange status: " + status + ", newState: " + newState);

            // Callbacks for addresses not in the map, for example after closeConnection removed
            // them, are ignored.
            GattConnection gattConn = gattConnections.get(gatt.getDevice().getAddress());
            if (gattConn == null) {
                return;
            }

            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                intentAction = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
                broadcastAction(intentAction);

                // State 1 means connect started this link. Only then does it move to 2 and go on
                // to the MTU request or service discovery.
                if (gattConn.getConnectionState() == 1) {
                    LOG.info("Connected to GATT server.");
                    Log.i(TAG, "CONNECTED TO GATT SERVER");
                    // Attempts to discover services after successful connection.
                    gattConn.setConnectionState(2);

                    // Request MTU size only if it is different from the default
                    // size of 20 bytes (i.e. 23 - 3).
                    if (gattConn.getMtu() != 20) {
                        // Service discovery then runs from onMtuChanged instead of here.
                        gattConn.getGatt().requestMtu(gattConn.getMtu());
                    } else {
                        mtuSize = 20;

                        gattConn.getGatt().discoverServices();
                    }
                } else if(gattConn.getConnectionState() == 2){
                	Log.i(TAG, "ALREADY CONNECTED TO GATT SERVER");
                } else {
                    LOG.info("DISCONNECT GATT BECAUSE OF STATE: DISCONNECTED");
                	// A connected event while the stored state is 0 means no connect is pending,
                	// so the link is dropped.
                	gattConn.getGatt().disconnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            	// Determine if it is a disconnect during the connect phase (i.e. a failed connection attempt).
            	if(gattConn.getConnectionState() == 2) { 
	                intentAction = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	                // Only a drop from state 2 is reported. A drop while connecting keeps state 1,
	                // so a later connected event for this gatt still takes the connect path above.
	                gattConn.setConnectionState(0);
	                broadcastAction(intentAction);
	                LOG.info("Disconnected from GATT server.");
	                Log.i(TAG, "DISCONNECTED FROM DEVICE");
            	} else if (gattConn.getConnectionState() == 1) {
                    LOG.info("Gatt disconnected while connecting GATT server.");
            		Log.i(TAG, "DISCONNECTED FROM SERVER WHILE CONNECTING");
            	} else {
                    // Do nothing because we are already disconnected
                    LOG.info("Already disconnected from GATT server.");
            		Log.i(TAG, "ALREADY DISCONNECTED FROM DEVICE");
            	}
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                LOG.error("onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastCharacteristic(gatt, "com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
                broadcastData("com.example.bluetooth.le.ACTION_OPERATION_STATE_CHANGED", "onCharReadSuccess");
            } else {
                broadcastData("com.example.bluetooth.le.ACTION_OPERATION_STATE_CHANGED", "onCharReadFailed");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic chara,
                                          int status) {
            LOG.info("onCharacteristic write: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData("com.example.bluetooth.le.ACTION_OPERATION_STATE_CHANGED", "onCharWriteSuccess");
            } else {
                broadcastData("com.example.bluetooth.le.ACTION_OPERATION_STATE_CHANGED", "onCharWriteFailed");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            broadcastData("com.example.bluetooth.le.ACTION_OPERATION_STATE_CHANGED", "onDataReceived");
            // For notifications the state event is sent before the data; a read sends them in the
            // opposite order.
            broadcastCharacteristic(gatt, "com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);

            GattConnection gattConn = gattConnections.get(gatt.getDevice().getAddress());
            if (gattConn == null) {
                return;
            }

            LOG.info("onMTUChanged status: " + status);
            Log.i(TAG, "onMTUChanged status: " + status);

            // On failure, writes fall back to 20-byte chunks. Either way, service discovery runs
            // next, once per connect.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gattConn.setMtu(20);
                mtuSize = 20;
            } else {
                // Uses the negotiated mtu parameter minus the 3-byte ATT header as the payload size.
                gattConn.setMtu(mtu - 3);
                mtuSize = mtu - 3;
            }

            gatt.discoverServices();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData("com.example.bluetooth.le.ACTION_READ_REMOTE_RSSI", rssi + "");
            }
        }
    };

    /**
     * Broadcast update of Bluetooth LE device.
     */
    private void broadcastCharacteristic(BluetoothGatt gatt, final String action,
                                         final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            // Bytes are decoded with the platform default charset.
            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", new String(data));
            // Only values from the characteristic set through setCharacteristicUuid are passed to
            // the write task as acknowledgements.
            GattConnection gattConn = gattConnections.get(gatt.getDevice().getAddress());
            if (gattConn != null && gattConn.getCharacteristicUuid()
                            .equals(characteristic.getUuid().toString())) {
                Log.i(TAG, "[DEVICERXIN]: " + CipherUtils.toHex(data));
                LOG.info("[DEVICERXIN]: " + CipherUtils.toHex(data));
                handleWriteResponse(data);
            }
        }

        // The source UUID is attached, and the broadcast sent, even when the value is null or
        // empty.
        intent.putExtra("com.example.bluetooth.le.EXTRA_DATA_SOURCE", characteristic.getUuid().toString());
        context.sendBroadcast(intent);
    }

    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    /**
     * Broadcast data to all GUIs to be handled.
     */
    private void broadcastData(final String action, String data) {
        final Intent intent = new Intent(action);
        intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", data);
        context.sendBroadcast(intent);
    }

    /**
     * Causes the current thread to delay execution by the specified millis.
     *
     * @param millis The amount of time to delay in milliseconds.
     */
    private void sleep(long millis) {
        try {
            // An interruption is printed and the method returns early; nothing is rethrown.
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request a write to a given
     * {@code BluetoothGattCharacteristic}.The connection must be established and
     * the given characteristic value must not be null or empty to
     * initiate this request.
     *
     * @param macAddress The macAddress of the LE device.
     * @param chara      The characteristic to write to.
     * @param newValue   The value to write to target characteristic.
     */
    public void writeCharacteristic(String macAddress, BluetoothGattCharacteristic chara,
                                    String newValue) {
        if (bluetoothAdapter == null) {
            LOG.error("writeCharacteristic - BluetoothAdapter not initialized");
            return;
        }

        if (!gattConnections.containsKey(macAddress) || gattConnections.get(macAddress).getGatt() == null) {
            LOG.error("writeCharacteristic - no gatt");
            return;
        }

        if (newValue == null || newValue.length() == 0) {
            LOG.error("writeCharacteristic - cannot write null or empty data to charas");
            return;
        }

        final BluetoothGatt gatt = gattConnections.get(macAddress).getGatt();
        WriteRequest request = new WriteRequest(gatt, chara, newValue);

        // Read once into a local because the task's callback can set the field to null from the
        // main thread.
        WriteTask currentTask = writeTask;
        // queueIfBusy appends only while the running task still has requests. Once its list is
        // empty it refuses, and a new task is started instead.
        if (currentTask == null || !currentTask.queueIfBusy(request)) {
            LOG.info("Create new AsyncWriteTask");
            writeTask = new WriteTask(request, new Runnable() {
                @Override
                public void run() {
                    writeTask = null;
                }
            });
            // Each new task runs on its own thread. The field points at the newest task.
            writeTask.start();
        }
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     *
     * @param macAddress The macAddress of the LE device, or null to close all connections.
     */
    public void closeConnection(String macAddress) {
        // null closes every connection and empties the map. The null check lets this run even
        // before initialize().
        if (macAddress == null) {
            if (gattConnections != null) {
                for (GattConnection gc : gattConnections.values()) {
                    if (gc.getGatt() != null) {
                        gc.getGatt().close();
                    }
                }

                gattConnections.clear();
            }
            return;
        }

        if (bluetoothAdapter == null || !gattConnections.containsKey(macAddress)
                || gattConnections.get(macAddress).getGatt() == null) {
            LOG.error("close - macAddress already removed");
            return;
        }

        LOG.info("Close connection for macAddr: " + macAddress);
        // Close, clear and remove, so later callbacks for this address stop at the containsKey
        // guard.
        gattConnections.get(macAddress).getGatt().close();
        gattConnections.get(macAddress).setGatt(null);
        gattConnections.remove(macAddress);
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(String address, boolean setMaxMtu, boolean firstConnect) {
        if (bluetoothAdapter == null || address == null) {
            LOG.error("connect - BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        Log.i(TAG, "BT CONNECT TO DEVICE");

        // Requests to connect to the GATT server hosted on the Bluetooth LE
        // device.
        // The connection result is reported asynchronously through the
        // {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt,
        // int, int)} callback.
        if (gattConnections.containsKey(address)) {
            GattConnection gattConn = gattConnections.get(address);
            // The requested MTU is chosen again on every connect. A value of 20 skips requestMtu
            // in the connected callback.
            gattConn.setMtu(setMaxMtu ? 247 : 20);

            // Previously connected device.  Try to reconnect.
            if (gattConn.getGatt() != null) {
                Log.i(TAG, "Trying to use an existing mBluetoothGatt for connection.");
                // Reuses the existing gatt; state 1 marks it as waiting for the connected
                // callback.
                if (gattConn.getGatt().connect()) {
                    gattConn.setConnectionState(1);
                    return true;
                }
            }
            // The entry stays in the map on failure, so a fresh gatt is only created after
            // closeConnection removes it.
            return false;
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            LOG.error("Device not found.  Unable to connect.");
            return false;
        }

		final BluetoothGatt gatt;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// autoConnect is true, so the system keeps trying in the background. From M on, the LE
			// transport is forced.
			gatt = device.connectGatt(context, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
		} else {
			gatt = device.connectGatt(context, true, gattCallback);
		}
        Log.d(TAG, "Trying to create a new connection.");
        // Starts in state 1 so the connected callback runs the MTU and discovery steps.
        GattConnection gattConn = new GattConnection(gatt, 1);
        gattConn.setMtu(setMaxMtu ? 247 : 20);
        // Keyed by the device's own address, the same key the callbacks look up.
        gattConnections.put(gatt.getDevice().getAddress(), gattConn);
        return true;
    }

    /**
     * Closes the connection to the given device.
     */
    public void disconnect(String macAddress) {
        LOG.info("disconnect");
        closeConnection(macAddress);
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This
     * should be invoked only after {@code BluetoothGatt#discoverServices()}
     * completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getServices(String macAddress) {
        if (bluetoothAdapter != null && gattConnections.containsKey(macAddress) &&
                gattConnections.get(macAddress).getGatt() != null) {
            return gattConnections.get(macAddress).getGatt().getServices();
        }

        // Returns null, not an empty list, when there is no usable connection.
        return null;
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        if (gattConnections == null) {
            // Created only once, so repeated calls keep existing connections.
            gattConnections = new HashMap<String, GattConnection>();
        }

        // For API level 18 and above, get a reference to BluetoothAdapter
        // through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LOG.error("Unable to obtain a BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LOG.error("Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    public boolean isConnected(String macAddress) {
        // Only state 2 counts as connected; a link in state 1 is still connecting.
        return gattConnections.containsKey(macAddress) &&
                gattConnections.get(macAddress).getConnectionState() == 2;
    }

    public boolean isInitialized() {
        return bluetoothAdapter != null;
    }

    public void requestRemoteRssi(String macAddress) {
        if (bluetoothAdapter == null || !gattConnections.containsKey(macAddress) ||
                gattConnections.get(macAddress).getGatt() == null) {
            LOG.error("readRemoteRssi - BluetoothAdapter not initialized");
            return;
        }

        gattConnections.get(macAddress).getGatt().readRemoteRssi();
    }

    /**
     * Utility class for binding the service to an activity
     */
    public class LocalBinder extends Binder {
        BluetoothLeManager service = BluetoothLeManager.this;

        /**
         * @return The service
         */
        public BluetoothLeManager getService() {
            return service;
        }
    }

    /**
     * Passes a device response to the running write task.
     *
     * @param responseBytes The response bytes
     */
    public void handleWriteResponse(byte[] responseBytes) {
        // Local copy, because the field may be set to null concurrently.
        WriteTask currentTask = writeTask;
        if (currentTask != null) {
            currentTask.onResponse(responseBytes);
        }
    }

    public boolean enableNotification(String macAddress, BluetoothGattCharacteristic chara,
                                      boolean enabled) {
        if (bluetoothAdapter == null || !gattConnections.containsKey(macAddress) ||
                gattConnections.get(macAddress).getGatt() == null) {
            LOG.error("writeCharacteristic - BluetoothAdapter not initialized");
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothGattDescriptor descriptor = chara.getDescriptor(
                    java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // The descriptor is written before local notifications are toggled. Below LOLLIPOP
            // nothing is written and false is returned.
            gattConnections.get(macAddress).getGatt().writeDescriptor(descriptor);
            return gattConnections.get(macAddress).getGatt().setCharacteristicNotification(
                    chara, enabled);
        } else {
            return false;
        }
    }

    public boolean enableNotifications(String macAddress, BluetoothGattCharacteristic chara,
                                       boolean enabled) {
        if (bluetoothAdapter == null || !gattConnections.containsKey(macAddress) ||
                gattConnections.get(macAddress).getGatt() == null) {
            LOG.error("setCharacteristicNotification - BluetoothAdapter not initialized");
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Every descriptor of the characteristic is given the value for the enabled flag.
            for (BluetoothGattDescriptor descriptor : chara.getDescriptors()) {
                descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                gattConnections.get(macAddress).getGatt().writeDescriptor(descriptor);
            }
            return gattConnections.get(macAddress).getGatt().setCharacteristicNotification(
                    chara, enabled);
        } else {
            return false;
        }
    }

    /**
     * Sets the UUID of the characteristic on which the device answers writes.
     *
     * @param macAddress The macAddress of the LE device.
     * @param charaUuid  The characteristic UUID.
     */
    public void setCharacteristicUuid(String macAddress, String charaUuid) {
        // Ignored for unknown addresses, so call it after connect has added the entry.
        if (gattConnections.containsKey(macAddress)) {
            gattConnections.get(macAddress).setCharacteristicUuid(charaUuid);
        }
    }

    protected class WriteRequest {
        public BluetoothGattCharacteristic characteristic;
        public BluetoothGatt gatt;
        public String value;

        public WriteRequest(BluetoothGatt gatt, BluetoothGattCharacteristic chara, String value) {
            this.characteristic = chara;
            this.gatt = gatt;
            this.value = value;
        }
    }

    /**
     * Writes queued requests one at a time on a background thread. The list is guarded by the
     * task's own monitor.
     */
    protected class WriteTask {
        ArrayList<WriteRequest> requests = new ArrayList<WriteRequest>();
        AtomicBoolean responseReceived = new AtomicBoolean(false);
        Runnable callback = null;
        Handler handler = null;

        AtomicInteger bytesWritten = new AtomicInteger(0);

        public WriteTask(WriteRequest request, Runnable callback) {
            requests.add(request);
            this.callback = callback;
        }

        protected Void processQueue(Void... params) {

            try {
                while (true) {
                    WriteRequest wr = null;

                    synchronized (this) {
                        if (requests.size() > 0) {
                            // The head stays in the list while it is written, so queueIfBusy still
                            // sees the task as busy.
                            wr = requests.get(0);
                        } else {
                            break;
                        }
                    }

                    try {
                        writeChunks(wr);
                    } finally {
                        synchronized (this) {
                            // Removed even if writeChunks throws, so a failing request is not
                            // picked up again.
                            requests.remove(wr);
                        }
                    }
                }
            } finally {
                // Notify the owner on the main thread, also when a write fails
                if (handler != null && callback != null) {
                    // Posted to the main looper so writeTask is cleared on the main thread, about
                    // 1 ms later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (writeTask == WriteTask.this) {
                                callback.run();
                            }
                        }
                    }, 1);
                }
            }
            return null;
        }

        public boolean queueIfBusy(WriteRequest request) {
            boolean queued = false;

            synchronized (this) {
                // An empty list means processQueue is exiting or has exited, so a request added
                // now would never be written.
                queued = (requests.size() > 0);

                if (queued) {
                    requests.add(request);
                }
            }

            return queued;
        }

        public void start() {
            // Created before the thread starts, so the finally block in processQueue always finds
            // it set.
            handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                public void run() {
                    processQueue();
                }
            }).start();
        }

        public void onResponse(byte[] responseBytes) {
            if (responseBytes != null && responseBytes.length == 4) {
                // An acknowledgement is exactly 4 bytes. Bytes 2 and 3 hold a little-endian count
                // of accepted bytes, e.g. 0x14, 0x00 gives 20. The short cast makes counts from
                // 0x8000 upward negative, which counts as no progress.
                bytesWritten.set((short) ((responseBytes[3] & 0x00FF) << 8 |
                        (responseBytes[2] & 0x00FF)));
                // Set after bytesWritten, so the waiting loop sees the count once it sees this
                // flag.
                responseReceived.set(true);
            }
        }

        /**
         * Writes the request's value to its characteristic in MTU-sized chunks,
         * advancing by the byte count the device acknowledges.
         *
         * @param wr The write request
         */
        protected void writeChunks(WriteRequest wr) {
            final BluetoothGattCharacteristic chara = wr.characteristic;
            final BluetoothGatt gatt = wr.gatt;
            final byte[] buffer = wr.value.getBytes();

            LOG.info("Start write command to gatt");

            // Chunk size is read once per request; a later MTU change does not affect a write in
            // progress.
            GattConnection conn = gattConnections.get(gatt.getDevice().getAddress());
            int messageChunkSize = conn != null ? conn.getMtu() : mtuSize;

            int retryCount = 0;
            int offset = 0;

            // Ends when the whole value is acknowledged, or after 5 consecutive attempts without
            // progress. A request that runs out of retries just ends, with no error.
            while (offset < buffer.length && retryCount <= 4) {
                responseReceived.set(false);

                Date startTime = new Date();

                // Lengths count encoded bytes. Example: a 50-byte value with mtuSize 20
                // goes out as 20, 20 and 10 if each chunk is fully acknowledged.
                int byteCount = Math.min(messageChunkSize, buffer.length - offset);
                // A write without response, so the device's answer arrives as a notification on
                // the configured characteristic.
                chara.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                chara.setValue(Arrays.copyOfRange(buffer, offset, offset + byteCount));
                gatt.writeCharacteristic(chara);

                // Polls every 5 ms for up to 500 ms for the acknowledgement.
                while (!responseReceived.get() && ((new Date()).getTime() -
                        startTime.getTime() <= 500)) {
                    sleep(5);
                }

                // Advances by the count the device reports, which can be less than byteCount; the
                // rest is sent again.
                offset += bytesWritten.get();

                if (bytesWritten.get() <= 0) {
                    retryCount += 1;
                } else {
                    retryCount = 0;
                }

                // Cleared so a count for this chunk is not applied to the next one.
                bytesWritten.set(0);

                if (retryCount > 0) {
                    // Waits 500 ms after an attempt with no progress before resending from the
                    // same offset.
                    sleep(500);
                }

                Log.i(TAG, "retryCount/offset/total: " + retryCount + "/" + offset +
                        "/" + buffer.length);
                LOG.info("retryCount/offset/total: " + retryCount + "/" + offset + "/" +
                        buffer.length);
            }
        }
    };
}
