package pl.cysavo.pda.android.shared.database;

import androidx.room.i_2;

import app.data.dao.OnlineDataDao;

/**
 * Declares no member except the DAO getter below; all other behaviour comes from i_2.
 */
public abstract class OnlineDataInfoDatabase extends i_2 {
    /**
     * Each concrete subclass supplies this DAO.
     */
    public abstract OnlineDataDao getOnlineDataInfoDao();
}
