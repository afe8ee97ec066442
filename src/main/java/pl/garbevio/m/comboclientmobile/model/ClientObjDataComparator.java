/*
 * Orders objects by a chain of SortParameter keys taken in array order; the first key giving a
 * nonzero result decides, and objects equal under all keys, or with no keys, compare as 0.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.Comparator;

public class ClientObjDataComparator implements Comparator<ClientObjData>{
	private SortParameter[] parameters;
	
	public ClientObjDataComparator(SortParameter[] parameters){
		this.parameters = parameters;
	}

	@Override
	public int compare(ClientObjData lhs, ClientObjData rhs) {
		for(SortParameter param :parameters){
			int res;
			switch(param){
			case ID_ASCENDING:
				// Lower id sorts first, e.g. 3 against 7 gives -4.
				res = lhs.ObjId-rhs.ObjId;
				if(res != 0) return res;
				break;

			case ID_DESCENDING:
				res = rhs.ObjId-lhs.ObjId;
				if(res != 0) return res;
				break;

			case OBJNAME_ASCENDING:
				res = lhs.ObjName.compareTo(rhs.ObjName);
				if(res != 0) return res;
				break;

			case OBJNAME_DESCENDING:
				res = rhs.ObjName.compareTo(lhs.ObjName);
				if(res != 0) return res;
				break;

			default:
				break;
			}
		}
		return 0;
	}
}
