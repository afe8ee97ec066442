/*
 * ArrayList of extended objects with a linear lookup by object ID and a conversion to the plain
 * ClientObjDataList, which gets the same element references.
 */
package pl.cysavo.pda.android.shared.data;

import java.util.ArrayList;
import java.util.Collection;

import pl.garbevio.m.comboclientmobile.model.ClientObjDataList;

@SuppressWarnings("serial")
public class ClientObjDataExtendedList extends ArrayList<ClientObjDataExtended> {
	public ClientObjDataExtendedList(Collection<ClientObjDataExtended> collection) {
		super(collection);
	}

	public ClientObjDataExtendedList() {
		super();
	}

	/**
	 * Returns the first element with that ObjId, or null when none matches.
	 */
	public ClientObjDataExtended getObj(int objId) {
		for (ClientObjDataExtended objData : this) {
			if (objData.ObjId == objId) {
				return objData;
			}
		}
		return null;
	}

	public ClientObjDataList toClientObjDataList() {
		ClientObjDataList list = new ClientObjDataList();
		for (ClientObjDataExtended obj : this) {
			list.add(obj);
		}
		return list;
	}
}
