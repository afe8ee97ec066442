/*
 * Declares a Room database that exposes one DAO for startup parameter records.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

import app.data.dao.ComboStartupParamsDao;

public abstract class StartupDatabase extends RoomDatabase {
    public abstract ComboStartupParamsDao getStartupDao();
}
