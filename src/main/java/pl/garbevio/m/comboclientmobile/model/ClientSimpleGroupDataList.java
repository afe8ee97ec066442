/*
 * ArrayList of group settings with a lookup by GroupId.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;
import java.util.List;

public class ClientSimpleGroupDataList extends ArrayList<ClientSimpleGroupData> {

    public ClientSimpleGroupDataList() {
    }

    public ClientSimpleGroupDataList(List<ClientSimpleGroupData> list) {
        super(list);
    }

    /**
     * Linear scan in list order that returns the first match, so with duplicate ids the earliest
     * wins. Returns null when no group matches or the list is empty.
     */
    public ClientSimpleGroupData getGroup(int groupId) {
        for (ClientSimpleGroupData clientSimpleGroupData : this) {
            if (clientSimpleGroupData.GroupId == groupId) {
                return clientSimpleGroupData;
            }
        }
        return null;
    }
}
