/*
 * ArrayList of event records, either empty or filled from a given list's elements in order.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;
import java.util.List;

public class ClientSimpleEventDataList extends ArrayList<ClientSimpleEventData> {

    public ClientSimpleEventDataList() {
    }

    public ClientSimpleEventDataList(List<ClientSimpleEventData> list) {
        super(list);
    }
}
