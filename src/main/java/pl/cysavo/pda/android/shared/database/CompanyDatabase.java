/*
 * Abstract Room database with one DAO accessor; CompanyDatabase_Impl supplies the schema and
 * implements the accessor.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

import app.data.dao.CompanyDataDao;

public abstract class CompanyDatabase extends RoomDatabase {
    public abstract CompanyDataDao getCompanyDao();
}
