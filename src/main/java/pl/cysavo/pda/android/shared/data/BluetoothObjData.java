/*
 * Holds one scanned Bluetooth device: name and address from the device, signal strength, and a
 * beacon ID and distance parsed from the advertising record. The constructor and update() both
 * reparse the record, and a list filter matches entries by address substring. Equality goes by
 * device address alone, so two scans of the same device compare equal.
 */
package pl.cysavo.pda.android.shared.data;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.neovisionaries.bluetooth.ble.advertising.ADPayloadParser;
import com.neovisionaries.bluetooth.ble.advertising.ADStructure;
import com.neovisionaries.bluetooth.ble.advertising.Eddystone;
import com.neovisionaries.bluetooth.ble.advertising.EddystoneUID;
import com.neovisionaries.bluetooth.ble.advertising.IBeacon;

import java.util.List;

import app.filter.Matchable;
import app.util.BeaconRanger;

public class BluetoothObjData implements Matchable {
	protected static final String TAG = BluetoothObjData.class.getName();

	protected String deviceName;
	protected String deviceAddress;
	protected int rssi = 0;
	protected byte[] scanRecord;
	protected int txPower = 0;
	protected long distance;
	protected String bluetoothID = null;
	protected int objId;
	protected String objName;

	public BluetoothObjData(BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.deviceName = device.getName();
		this.deviceAddress = device.getAddress();
		this.rssi = rssi;
		this.scanRecord = scanRecord;

		parseScanRecord();
	}

	/**
	 * A failure is only logged, and on update any earlier bluetoothID and distance stay in place;
	 * the same happens when no IBeacon or Eddystone UID frame is found.
	 */
	private void parseScanRecord() {
		try {
			List<ADStructure> frames = ADPayloadParser.getInstance().parse(scanRecord);
			String eddystoneId = null;
			int id1 = -1;
			int id2 = -1;
			int rssiAtZeroMetres = -1;

			// only the first recognized frame is used
			for (ADStructure frame : frames) {
				if (frame instanceof IBeacon) {
					IBeacon tlmFrame = (IBeacon) frame;
					eddystoneId = tlmFrame.getUUID().toString().toUpperCase();
					id1 = tlmFrame.getMajor();
					id2 = tlmFrame.getMinor();
					rssiAtZeroMetres = tlmFrame.getPower();
					break;
				} else if (frame instanceof Eddystone && frame instanceof EddystoneUID) {
					EddystoneUID uidFrame = (EddystoneUID) frame;
					eddystoneId = uidFrame.getBeaconIdAsString().toUpperCase();
					rssiAtZeroMetres = uidFrame.getTxPower();
					break;
				}
			}

			if (eddystoneId != null) {
				// IBeacon gives 'UUID;major;minor', while Eddystone UID leaves both numbers at -1,
				// e.g. 'ABC;-1;-1', and that same case passes true as calculateDistance's third
				// argument.
				bluetoothID = (eddystoneId + ";" + id1 + ";" + id2).toUpperCase();

				// The cast drops the fraction, so 2.9 becomes 2.
				distance = (long) BeaconRanger.calculateDistance(rssiAtZeroMetres, rssi, id1 == -1 && id2 == -1);
			}
		} catch (Exception e) {
			Log.e(TAG, "parse scanRecord error: " + e.toString());
		}
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		if (BluetoothObjData.class.isAssignableFrom(other.getClass())) {
			BluetoothObjData otherObj = (BluetoothObjData) other;
			if ((this.deviceAddress == null) ? (otherObj.deviceAddress != null) : !this.deviceAddress.equals(otherObj.deviceAddress)) {
				return false;
			}

			return true;
		}
		return false;
	}

	public String getBluetoothID() {
		return bluetoothID;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public long getDistance() {
		return distance;
	}

	@Override
	public long getId() {
		return objId;
	}

	public int getObjId() {
		return objId;
	}

	public String getObjName() {
		return objName;
	}

	@Override
	public boolean meetsCondition(CharSequence constraint) {
		// Case-insensitive substring test on the MAC address, so 'a1:b2' matches 'A1:B2:C3'; the
		// address must not be null.
		return this.deviceAddress.toUpperCase().contains(constraint.toString().toUpperCase());
	}

	public void setData(int objId, String objName) {
		this.objId = objId;
		this.objName = objName;
	}

	public void update(int rssi, byte[] scanRecord) {
		this.rssi = rssi;
		this.scanRecord = scanRecord;

		parseScanRecord();
	}
}
