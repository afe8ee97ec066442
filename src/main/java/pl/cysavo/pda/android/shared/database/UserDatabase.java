/*
 * Declares a Room database that exposes one DAO for client user records.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

import app.data.dao.ClientUserDataDao;

public abstract class UserDatabase extends RoomDatabase {
    public abstract ClientUserDataDao getUserDao();
}
