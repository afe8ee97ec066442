/*
 * A list of input states with linear lookups by object or shipment id, and a multi-line text dump.
 */
package pl.cysavo.pda.android.shared.data;

import java.util.ArrayList;

public class ObjInputStateDataList extends ArrayList<ObjInputStateData>
{
	public ObjInputStateDataList()
	{
	}

	/**
	 * Returns the first entry with a matching ObjId, or null if none matches.
	 */
	public ObjInputStateData getForObj(int objId)
	{
		for (ObjInputStateData idata : this)
		{
			if (idata.ObjId == objId)
			{
				return idata;
			}
		}

		return null;
	}

	public ObjInputStateData getForShipment(int shipmentId)
	{
		for (ObjInputStateData idata : this)
		{
			if (idata.ShipmentId == shipmentId)
			{
				return idata;
			}
		}

		return null;
	}

	/**
	 * Writes one line per entry, each ending in a newline. An empty list gives "".
	 */
	public String toShortString()
	{
		String result = "";

		for (ObjInputStateData objData : this)
		{
			result += objData.toShortString() + "\n";
		}

		return result;
	}
}
