/*
 * Holds one object's decoded input flags together with the raw bytes they came from. toShortString
 * renders the flags as compact "key:0/1;" pairs and then appends the raw bytes as hex, which is
 * useful for logging.
 */
package pl.cysavo.pda.android.shared.data;

import java.io.Serializable;

import pl.garbevio.comboclientmobile.tools.CipherUtils;

public class ObjInputStateData implements Serializable
{
	public int ObjId;
	public int ShipmentId;
	public long RecId;
	public boolean DoorsClosed;
	public boolean WindowsClosed;
	public boolean EngineOff;
	public boolean IgnitionOff;
	public boolean AccessoryIgnition;
	public boolean StarterLock;
	public boolean LocksOpen;
	public boolean HazardLights;
	public boolean DippedBeam;
	public boolean ParkingBrake;
	public boolean EngineHoodOpen;
	public boolean AutoGearboxStateP;
	public boolean KeyProtected;
	public boolean IsLowFuel;

	/**
	 * Raw bytes behind the flags above. toShortString prints them as hex after every flag.
	 */
	public byte[] SourceBytes;

	public String toShortString()
	{
		String result = "";

		// Each key is the initials of its field and each value is 1 or 0, so the result looks like
		// "DC:1;WC:0;...;ILF:0;BIN:<hex>".
		result += "DC:" + (DoorsClosed ? "1" : "0") + ";";
		result += "WC:" + (WindowsClosed ? "1" : "0") + ";";
		result += "EO:" + (EngineOff ? "1" : "0") + ";";
		result += "IO:" + (IgnitionOff ? "1" : "0") + ";";
		result += "AI:" + (AccessoryIgnition ? "1" : "0") + ";";
		result += "SL:" + (StarterLock ? "1" : "0") + ";";
		result += "LO:" + (LocksOpen ? "1" : "0") + ";";
		result += "HL:" + (HazardLights ? "1" : "0") + ";";
		result += "DB:" + (DippedBeam ? "1" : "0") + ";";
		result += "PB:" + (ParkingBrake ? "1" : "0") + ";";
		result += "EH:" + (EngineHoodOpen ? "1" : "0") + ";";
		result += "AG:" + (AutoGearboxStateP ? "1" : "0") + ";";
		result += "KP:" + (KeyProtected ? "1" : "0") + ";";
		result += "ILF:" + (IsLowFuel ? "1" : "0") + ";";
		result += "BIN:" + CipherUtils.toHex(SourceBytes);

		return result;
	}

}
