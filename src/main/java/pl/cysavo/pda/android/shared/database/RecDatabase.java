/*
 * Declares the Room database that exposes a RecDao accessor.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

import app.data.dao.RecDao;

public abstract class RecDatabase extends RoomDatabase {
    public abstract RecDao getRecDao();
}
