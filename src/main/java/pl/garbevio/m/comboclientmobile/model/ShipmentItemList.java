package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;
import java.util.List;

public class ShipmentItemList extends ArrayList<ShipmentItem> {
    public ShipmentItemList() {
        super();
    }

    public ShipmentItemList(final List<ShipmentItem> data) {
        super(data);
    }

    /**
     * Pobiera dany punkt
     *
     * @param pointId ShipmentItemId punktu
     * @return punkt o podanym ShipmentItemId lub null
     */
    public ShipmentItem getShipmentItem(final int pointId) {
        // Linear scan in list order: when ids repeat, the first match wins.
        for (ShipmentItem o : this) {
            if (o.ShipmentItemId == pointId) {
                return o;
            }
        }
        return null;
    }

}
