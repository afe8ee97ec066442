/*
 * Holds the state of one GATT link: its BluetoothGatt handle, the write chunk size, the UUID of
 * the characteristic whose incoming values count as write responses, and a state of 0, 1 or 2.
 * Every accessor is synchronized on the instance, so the GATT callback thread and the write thread
 * see each other's updates.
 */
package pl.garbevio.comboclientmobile.engine;

import android.bluetooth.BluetoothGatt;

public class GattConnection {
    private BluetoothGatt gatt;
    /**
     * Stays -1 until setMtu is called.
     */
    private int mtu = -1;
    private String characteristicUuid = null;
    // 0 = disconnected, 1 = connecting, 2 = connected
    private int connectionState;

    public GattConnection(BluetoothGatt gatt, int connectionState) {
        if (gatt != null) {
            this.gatt = gatt;
            String macId = gatt.getDevice().getAddress();
        }
        this.connectionState = connectionState;
    }

    public synchronized BluetoothGatt getGatt() {
        return gatt;
    }

    public synchronized int getMtu() {
        return mtu;
    }

    public synchronized String getCharacteristicUuid() {
        // Gives an empty string rather than null, so callers can call equals on the result without
        // a null check.
        return characteristicUuid == null ? "" : characteristicUuid;
    }

    public synchronized int getConnectionState() {
        return connectionState;
    }

    public synchronized void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public synchronized void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public synchronized void setCharacteristicUuid(String characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    public synchronized void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }
}
