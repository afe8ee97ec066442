package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

import app.data.dao.OnlineDataDao;

/**
 * Declares no member except the DAO getter below; all other behaviour comes from RoomDatabase.
 */
public abstract class OnlineDataInfoDatabase extends RoomDatabase {
    /**
     * Each concrete subclass supplies this DAO.
     */
    public abstract OnlineDataDao getOnlineDataInfoDao();
}
