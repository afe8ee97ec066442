/*
 * Abstract Room database declaration that exposes a single group DAO accessor.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

import app.data.dao.GroupDao;

public abstract class GroupDatabase extends RoomDatabase {
    public abstract GroupDao getGroupDao();
}
