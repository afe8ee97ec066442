package pl.cysavo.pda.android.shared.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import app.R;

/**
 * Builds the Bluetooth menu entries. Each service data whose ObjId is found in objs gives one
 * entry, or an IN and an OUT entry for double beacon relays, and service data with no matching
 * object is skipped.
 */
public class BTMenuItemData {
	public BTCarControlServiceData BTData;
	public ClientObjDataExtended ObjData;
	public String NfcCommand;
	public int ImgResId;
	public String Text;

	public static ArrayList<BTMenuItemData> GetMenuItemData(Context context, ArrayList<BTCarControlServiceData> bTCarControlServiceDatas, HashMap<Integer, ClientObjDataExtended> objs) {
		ArrayList<BTMenuItemData> result = new ArrayList<BTMenuItemData>();
		for (BTCarControlServiceData d : bTCarControlServiceDatas) {
			if (objs.containsKey(d.ObjId)) {
				ClientObjDataExtended obj = objs.get(d.ObjId);
				BTMenuItemData item;

				item = new BTMenuItemData();
				item.BTData = d;
				item.ObjData = obj;
				item.ImgResId = R.drawable.ic_bluetooth_object;
				item.Text = obj.ObjName;
				result.add(item);

				// For double beacon relays, the entry already added is reused as the IN entry; the
				// list holds this same object, so editing it after add still changes the list.
				if (obj.isDoubleBeaconRelay()) {
					// the first item becomes the 'IN' entry
					item.Text = obj.NFC1Label != null ? obj.NFC1Label : obj.ObjName + " IN";
					item.NfcCommand = obj.getNFC_IN_CMD();
					item.ImgResId = R.drawable.ic_bluetooth_relay;

					item = new BTMenuItemData();
					item.BTData = d;
					item.ObjData = obj;
					item.ImgResId = R.drawable.ic_bluetooth_relay;
					// A missing NFC label falls back to the object name with IN or OUT appended.
					item.Text = obj.NFC2Label != null ? obj.NFC2Label : obj.ObjName + " OUT";
					item.NfcCommand = obj.getNFC_OUT_CMD();
					result.add(item);
				}
			}
		}
		return result;
	}
}
