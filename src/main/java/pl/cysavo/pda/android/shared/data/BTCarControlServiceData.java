/*
 * Serializable record of one Bluetooth car-control device tied to an object: its beacon UUID, MAC
 * address, hex encryption key and NFC values. Live scan readings sit in AtomicLong fields, and the
 * last received JSON and input state sit behind synchronized accessors, so different threads can
 * write and read them.
 */
package pl.cysavo.pda.android.shared.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import pl.garbevio.comboclientmobile.tools.CipherUtils;

@SuppressWarnings("serial")
public class BTCarControlServiceData implements Serializable {
	public static final String UNKNOWN_UUID = "<unknown_uuid>";
	public int ObjId;
	public String UUID;
	public String MacAddress;
	public boolean BleConnectOnDemand;
	public String EncryptionKey;
	public boolean HasKeyProtected;
	public ObjInputMapData ObjInputMap;
	public double CalibrationFactor;
	public String NFC1;
	public String NFC2;
	public AtomicLong lastBeaconResultDistance = new AtomicLong(-1);
	public AtomicLong lastBeaconResultTimeStamp = new AtomicLong(0);
	public AtomicLong lastRSSI = new AtomicLong(0);
	private String lastJsonString;
	private ObjInputStateData lastObjInputStateData = null;

	public BTCarControlServiceData() {
	}

	/**
	 * Matches on UUID ignoring case, so 'ab12' equals 'AB12'; null lists, null entries and null
	 * UUIDs never match.
	 */
	public static boolean contains(ArrayList<BTCarControlServiceData> array, BTCarControlServiceData bTCarControlServiceData) {
		if (array != null) {
			for (BTCarControlServiceData btcData : array) {
				if (btcData != null && bTCarControlServiceData != null) {
					if (btcData.UUID != null && bTCarControlServiceData.UUID != null) {
						if (btcData.UUID.toUpperCase().equals(bTCarControlServiceData.UUID.toUpperCase())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public byte[] getEncryptionKey() {
		// Decodes the hex string once and caches the bytes in mEncryptionKey, so later changes to
		// EncryptionKey are not picked up.
		if (mEncryptionKey == null) {
			mEncryptionKey = CipherUtils.fromHex(EncryptionKey);
		}
		return mEncryptionKey;
	}

	public synchronized String getLastJsonString() {
		return lastJsonString;
	}

	public synchronized ObjInputStateData getLastObjInputStateData() {
		return lastObjInputStateData;
	}

	public boolean isNoBeacon() {
		// A missing UUID counts the same as the UNKNOWN_UUID placeholder.
		return UUID == null || UUID.equals(UNKNOWN_UUID);
	}

	public synchronized void setLastJsonString(String lastJsonString) {
		this.lastJsonString = lastJsonString;
	}

	public synchronized void setObjInputStateData(ObjInputStateData objInputStateData) {
		this.lastObjInputStateData = objInputStateData;
	}

	public boolean requiresFastMTU = false;
	public AtomicLong lastStateFromDeviceTimeStamp = new AtomicLong(-1);
	public AtomicLong lastStopRangingTimeStamp = new AtomicLong(-1);

	public void setLastStopRangingTimeStamp(long lastStopRangingTimeStamp) {
		this.lastStopRangingTimeStamp.set(lastStopRangingTimeStamp);
	}

	private byte[] mEncryptionKey = null;

	@Override
	public String toString() {
		// Shows at most half the key and never more than 8 characters: a 32-character key prints
		// its first 8, a 6-character key its first 3, each followed by ****.
		return "UUID: " + UUID + ", " + "encryptionKey: " + (EncryptionKey != null ? EncryptionKey.substring(0, Math.min(EncryptionKey.length() / 2, 8)) + "****" : null);
	}
}
