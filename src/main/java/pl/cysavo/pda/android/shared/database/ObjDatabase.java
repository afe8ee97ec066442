package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

import app.data.dao.ObjDao;

//
// Package database contains room definitions needed to perform persistence operations.
//

public abstract class ObjDatabase extends RoomDatabase {
    /**
     * A subclass supplies the ObjDao returned here.
     */
    public abstract ObjDao getObjDao();
}
