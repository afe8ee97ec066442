/*
 * Abstract Room database with a ConfigDao accessor; ConfigDatabase_Impl provides the schema.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

import app.data.dao.ConfigDao;

public abstract class ConfigDatabase extends RoomDatabase {
    public abstract ConfigDao getConfigDao();
}
