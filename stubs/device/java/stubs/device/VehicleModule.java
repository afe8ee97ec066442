package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for a vehicle's BLE module on Robolectric's Bluetooth shadows (test support, not
 * firmware). It advertises an iBeacon with the vehicle's UUID, serves three GATT services of which
 * the third has an RX characteristic (notify + write) and a TX characteristic (notify), answers
 * every written chunk with a 4-byte acknowledgement on RX (bytes 2 and 3: the accepted byte count,
 * little-endian), decrypts each newline-ended frame of 32 hex characters with the vehicle's AES key
 * (ECB, zero padding) into {@link #commands} and answers it with its input state, a "BS[...]"
 * frame encrypted the same way and sent on TX in 20-byte notifications.
 */
public class VehicleModule {
    public static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Plain text of every command frame received, e.g. "1797000000 CU". */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    /** The input state sent after each command: state byte 01 (ignition), input byte 1 = 08. */
    public volatile String state = "BS[010008000000]";

    private final String mac;
    private final UUID beaconUuid;
    private final byte[] key;
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private BluetoothGattCharacteristic rx;
    private BluetoothGattCharacteristic tx;
    private final StringBuilder received = new StringBuilder();

    public VehicleModule(String mac, String beaconUuid, String hexKey) {
        this.mac = mac;
        this.beaconUuid = UUID.fromString(beaconUuid);
        this.key = hex(hexKey);
    }

    /** Gives the phone BLE, turns Bluetooth and GPS on, grants the permissions and answers GATT connections to mac. */
    public VehicleModule install(Application context) {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("VM-" + mac.substring(mac.length() - 5));
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        return this;
    }

    /** One advertisement to every running LE scan (the scanner's callbacks and the adapter's). */
    public void advertise(int rssi) {
        byte[] record = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                .putLong(beaconUuid.getMostSignificantBits()).putLong(beaconUuid.getLeastSignificantBits())
                .putShort((short) 1).putShort((short) 1).put((byte) -59).array();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos());
        if (adapter.getBluetoothLeScanner() != null) {
            for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, record);
        }
    }

    /** Sends text as one encrypted frame on TX, here with any key (a wrong one for error paths). */
    public void sendFrame(String text, String hexKey) {
        notifyFrame(encrypt(text, hex(hexKey)));
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        gatt = newGatt;
        shadow.setGattCallback(new Link());
        shadow.setRssi(-60);
        for (int i = 0; i < 3; i++) {
            shadow.addDiscoverableService(service(i, shadow));
        }
        // The link comes up a moment after connectGatt returns, as a real one does.
        new Thread(() -> {
            try {
                Thread.sleep(100); // real time: Robolectric's SystemClock.sleep does not wait
            } catch (InterruptedException e) {
                return;
            }
            shadow.notifyConnection(mac);
        }).start();
    }

    /** Services 0 and 1 are generic; service 2 holds RX and TX. Hash codes keep discovery order. */
    private BluetoothGattService service(final int index, ShadowBluetoothGatt shadow) {
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString(index == 2 ? "6e400001-b5a3-f393-e0a9-e50e24dcca9e" : "0000180" + index + "-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY) {
            @Override
            public int hashCode() {
                return index;
            }
        };
        if (index == 2) {
            rx = characteristic(RX, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
            tx = characteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            service.addCharacteristic(rx);
            service.addCharacteristic(tx);
            shadow.allowCharacteristicNotification(rx);
            shadow.allowCharacteristicNotification(tx);
        } else {
            service.addCharacteristic(characteristic(UUID.fromString("00002a0" + index + "-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_READ));
        }
        return service;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    private synchronized void onWrite(byte[] chunk) {
        rx.setValue(new byte[]{0, 0, (byte) chunk.length, (byte) (chunk.length >> 8)});
        app.onCharacteristicChanged(gatt, rx);
        received.append(new String(chunk, StandardCharsets.UTF_8));
        int end;
        while ((end = received.indexOf("\n")) >= 0) {
            String frame = received.substring(0, end);
            received.delete(0, end + 1);
            commands.add(decrypt(frame));
            notifyFrame(encrypt(state, key));
        }
    }

    private synchronized void notifyFrame(String frame) {
        for (int i = 0; i < frame.length(); i += 20) {
            tx.setValue(frame.substring(i, Math.min(frame.length(), i + 20)).getBytes(StandardCharsets.UTF_8));
            app.onCharacteristicChanged(gatt, tx);
        }
    }

    private static String encrypt(String text, byte[] key) {
        try {
            byte[] plain = Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), (text.length() + 15) / 16 * 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(plain)) {
                hex.append(String.format("%02X", b));
            }
            return hex.append('\n').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String hexFrame) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(hex(hexFrame)), StandardCharsets.UTF_8).replace("\0", "");
        } catch (Exception e) {
            return "undecryptable: " + hexFrame;
        }
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The app's callback, with the module listening in on writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c.getUuid().equals(RX)) {
                onWrite(c.getValue());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
