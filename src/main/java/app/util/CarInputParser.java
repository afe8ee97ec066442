/*
 * Decodes hex acknowledgement strings carrying a "BS" marker into an ObjInputStateData for a
 * vehicle object. The long form unpacks up to four input bytes into a flat bit list. The object's
 * input map indexes that list, or per-field ObjInputMapElement rules evaluate it, and a separate
 * state byte gives ignition, engine, starter lock and key protection. The short form reads one
 * byte for locks and doors and fills the rest with fixed values. isJson is an independent check of
 * whether a string parses as JSON.
 */
package app.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.cysavo.pda.android.shared.data.BTCarControlServiceData;
import pl.cysavo.pda.android.shared.data.ObjInputMapData;
import pl.cysavo.pda.android.shared.data.ObjInputMapElement;
import pl.cysavo.pda.android.shared.data.ObjInputStateData;
import pl.garbevio.comboclientmobile.tools.CipherUtils;

public class CarInputParser
{
	public static ObjInputStateData parseInputState(BTCarControlServiceData btData, String ack, boolean isLowFuel)
	{
		ObjInputMapData objInputMap = btData.ObjInputMap;
		// Without an input map there is nothing to index, so null tells the caller no state could
		// be read.
		if (objInputMap == null || ack == null || !ack.contains("BS"))
			return null;

		// Strips the marker, the brackets and the outer whitespace before decoding, so "BS[0A1B]"
		// hands "0A1B" to CipherUtils.fromHex.
		byte[] sourceBytes = CipherUtils.fromHex(ack.replace("BS", "").replace("[", "").replace("]", "").trim());
		if (sourceBytes == null)
			return null;

		// 2-byte frames carry only two input bytes; 6-byte frames start with the state byte and carry four input bytes
		byte stateByte = Byte.MIN_VALUE, inputByte0 = Byte.MIN_VALUE, inputByte1 = Byte.MIN_VALUE;
		byte inputByte2 = Byte.MIN_VALUE, inputByte3 = Byte.MIN_VALUE;
		// Byte.MIN_VALUE has only bit 0x80 set, so a byte the frame does not supply masks to 0 for
		// every bit except 0x80. Frames of any other length leave all five bytes at that default.
		if (sourceBytes.length == 2)
		{
			inputByte2 = sourceBytes[0];
			inputByte1 = sourceBytes[1];
		}
		else if (sourceBytes.length == 6)
		{
			stateByte = sourceBytes[0];
			inputByte0 = sourceBytes[1];
			inputByte1 = sourceBytes[2];

			// Bytes 3 and 4 are stored crosswise: byte 3 feeds the last group of entries and byte
			// 4 the third.
			inputByte3 = sourceBytes[3];
			inputByte2 = sourceBytes[4];
		}

		// Builds 26 entries in a fixed order, so map indices are positions here: 0-1 come from
		// inputByte0, 2-9 from inputByte1, 10-17 from inputByte2 and 18-25 from inputByte3. Each
		// entry holds the masked value itself, so bit 0x40 set gives 64, which evaluateInput
		// treats as on because it is above zero.
		ArrayList<Integer> inputs = new ArrayList<>();
		inputs.add(inputByte0 & 0x1);
		inputs.add(inputByte0 & 0x2);

		inputs.add(inputByte1 & 0x1);
		inputs.add(inputByte1 & 0x2);
		inputs.add(inputByte1 & 0x4);
		inputs.add(inputByte1 & 0x8);
		inputs.add(inputByte1 & 0x10);
		inputs.add(inputByte1 & 0x20);
		inputs.add(inputByte1 & 0x40);
		inputs.add(inputByte1 & 0x80);

		inputs.add(inputByte2 & 0x1);
		inputs.add(inputByte2 & 0x2);
		inputs.add(inputByte2 & 0x4);
		inputs.add(inputByte2 & 0x8);
		inputs.add(inputByte2 & 0x10);
		inputs.add(inputByte2 & 0x20);
		inputs.add(inputByte2 & 0x40);
		inputs.add(inputByte2 & 0x80);

		inputs.add(inputByte3 & 0x1);
		inputs.add(inputByte3 & 0x2);
		inputs.add(inputByte3 & 0x4);
		inputs.add(inputByte3 & 0x8);
		inputs.add(inputByte3 & 0x10);
		inputs.add(inputByte3 & 0x20);
		inputs.add(inputByte3 & 0x40);
		inputs.add(inputByte3 & 0x80);

		ObjInputStateData result = new ObjInputStateData();
		result.ObjId = btData.ObjId;
		result.SourceBytes = sourceBytes;

		result.AutoGearboxStateP = evaluateInput(inputs, objInputMap.AutoGearBoxStateP, objInputMap.AutoGearBoxStatePElement);
		result.DippedBeam = evaluateInput(inputs, objInputMap.DippedBeam, objInputMap.DippedBeamElement);
		result.ParkingBrake = evaluateInput(inputs, objInputMap.ParkingBrake, objInputMap.ParkingBrakeElement);
		// The map describes open doors and open windows, so those results are negated to give the
		// closed states.
		result.DoorsClosed = !evaluateInput(inputs, objInputMap.DoorsOpen, objInputMap.DoorsOpenElement);
		result.EngineHoodOpen = evaluateInput(inputs, objInputMap.EngineHoodOpen, objInputMap.EngineHoodOpenElement);
		// In the state byte a cleared bit means off: a state byte of 0x01 leaves EngineOff true
		// and IgnitionOff false.
		result.EngineOff = (stateByte & 0x2) == 0;
		result.HazardLights = evaluateInput(inputs, objInputMap.HazardLights, objInputMap.HazardLightsElement);
		result.AccessoryIgnition = evaluateInput(inputs, objInputMap.AccessoryIgnition, objInputMap.AccessoryIgnitionElement);
		// Accessory ignition counts as ignition on even when state bit 0x1 is clear.
		result.IgnitionOff = (stateByte & 0x1) == 0 && !result.AccessoryIgnition;
		result.LocksOpen = evaluateInput(inputs, objInputMap.LocksOpen, objInputMap.LocksOpenElement);
		result.StarterLock = (stateByte & 0x4) > 0;
		result.WindowsClosed = !evaluateInput(inputs, objInputMap.WindowsOpen, objInputMap.WindowsOpenElement);
		// True whenever the object lacks key protection; otherwise bit 0x8 decides.
		result.KeyProtected = !btData.HasKeyProtected || (stateByte & 0x8) > 0;
		result.IsLowFuel = isLowFuel;

		return result;
	}

	public static ObjInputStateData parseShortInputState(BTCarControlServiceData btData, String ack)
	{
		// Any ack longer than 8 characters is rejected with null.
		if (ack == null || !ack.contains("BS") || ack.length() > 8)
			return null;

		// btData is dereferenced without a check. When decoding yields null, the result carries
		// only ObjId.
		ObjInputStateData result = new ObjInputStateData();
		result.ObjId = btData.ObjId;

		ObjInputMapData objInputMap = btData.ObjInputMap;
		byte[] sourceBytes = CipherUtils.fromHex(ack.replace("BS", "").replace("[", "").replace("]", "").trim());

		if (sourceBytes != null)
		{
			// A mapped element or index wins over the raw bits, but it is evaluated against an
			// empty list, so only an element rule or the CONST_TRUE index can yield true. Without
			// a mapping, locks count as open only when bits 0x1 and 0x2 are both set, and doors
			// count as closed unless bits 0x4 and 0x8 are both set.
			result.LocksOpen = objInputMap != null && objInputMap.LocksOpen != null ? evaluateInput(new ArrayList<Integer>(), objInputMap.LocksOpen, objInputMap.LocksOpenElement) : (sourceBytes[0] & 0x1) > 0 && (sourceBytes[0] & 0x2) > 0;
			result.DoorsClosed = objInputMap != null && objInputMap.DoorsOpen != null ? !evaluateInput(new ArrayList<Integer>(), objInputMap.DoorsOpen, objInputMap.DoorsOpenElement) : (sourceBytes[0] & 0x4) <= 0 || (sourceBytes[0] & 0x8) <= 0;

			// The short frame carries no other inputs, so the remaining fields get fixed values.
			result.IgnitionOff = true;
			result.WindowsClosed = true;
			result.HazardLights = false;
			result.EngineHoodOpen = false;
			result.DippedBeam = false;
			result.AutoGearboxStateP = true;
			result.KeyProtected = true;
		}

		return result;
	}

	/**
	 * Returns true if the string parses as a JSON object or, failing that, as a JSON array.
	 */
	public static boolean isJson(String json)
	{
		try
		{
			new JSONObject(json);
		}
		catch (JSONException e)
		{
			try
			{
				new JSONArray(json);
			}
			catch (JSONException e1)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * An element rule, when present, overrides the index. Otherwise the index must fall inside the
	 * list and point to a non-zero entry, or equal the CONST_TRUE value, which reads as on
	 * whatever the bits are. A null index reads as off.
	 */
	private static boolean evaluateInput(ArrayList<Integer> inputs, Integer inputIndex, ObjInputMapElement header)
	{
		if (header != null)
			return header.Evaluate(inputs);

		return inputIndex != null && (inputs.size() > inputIndex && inputs.get(inputIndex) > 0 || inputIndex == ObjInputMapData.DeviceInput.CONST_TRUE.getValue());
	}
}
