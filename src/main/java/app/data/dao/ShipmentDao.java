/*
 * Declares storage for shipment items: observing all of them as LiveData, batch insert, and
 * deleting every item.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import pl.garbevio.m.comboclientmobile.model.ShipmentItem;

public interface ShipmentDao {
    LiveData<List<ShipmentItem>> observeAll();

    void insertAll(List<? extends ShipmentItem> data);

    void delete();
}
