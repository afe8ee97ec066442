/*
 * Declares a Room database whose one declared accessor returns a ShipmentDao.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

import app.data.dao.ShipmentDao;

public abstract class ShipmentItemDatabase extends RoomDatabase {
    public abstract ShipmentDao getShipmentItemDao();
}
