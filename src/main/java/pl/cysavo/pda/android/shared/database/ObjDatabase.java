package pl.cysavo.pda.android.shared.database;

import androidx.room.i_2;

import app.data.dao.ObjDao;

//
// Package database contains room definitions needed to perform persistence operations.
//

public abstract class ObjDatabase extends i_2 {
    /**
     * A subclass supplies the ObjDao returned here.
     */
    public abstract ObjDao getObjDao();
}
