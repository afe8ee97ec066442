/*
 * Wraps a list of records and adds a lookup by object id. getRecForObj scans the list in order and
 * returns the first record with that ObjId, or null when none matches.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;
import java.util.List;

public class ClientRecDataList extends ArrayList<ClientRecData> {

    public ClientRecDataList() {
    }

    public ClientRecDataList(List<ClientRecData> clientRecDataList) {
        super(clientRecDataList);
    }

    public ClientRecData getRecForObj(int objId) {
        for (ClientRecData rec : this) {
            if (rec.ObjId == objId)
                return rec;
        }
        return null;
    }
}
