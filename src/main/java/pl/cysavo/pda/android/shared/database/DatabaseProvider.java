/*
 * Lazily opens ten separate Room databases, one for each kind of stored client data, and hands out
 * their DAOs. Each getter builds its database on the first call using the shared Context. It keeps
 * the database in a field for later calls and is synchronized on the provider, so two threads
 * cannot build the same database twice. Every database is built with destructive migration, so a
 * schema version change with no migration wipes that database instead of failing. clearAll goes
 * through the getters, so it first opens any database that is not yet open and then deletes from
 * it.
 */
package pl.cysavo.pda.android.shared.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.dao.ComboStartupParamsDao;
import app.data.dao.ClientUserDataDao;
import app.data.dao.CompanyDataDao;
import app.data.dao.ConfigDao;
import app.data.dao.EventDao;
import app.data.dao.GroupDao;
import app.data.dao.ObjDao;
import app.data.dao.OnlineDataDao;
import app.data.dao.RecDao;
import app.data.dao.ShipmentDao;

public final class DatabaseProvider {
    /**
     * Passed to every Room builder; all databases are opened against this one Context, which the
     * provider keeps for its whole life.
     */
    private final Context context;

    /**
     * Each database field stays null until its getter first runs, and then holds the one instance
     * that every later call reuses.
     */
    private StartupDatabase startupDatabase;
    private UserDatabase userDatabase;
    private ObjDatabase objDatabase;
    private GroupDatabase groupDatabase;
    private CompanyDatabase companyDatabase;
    private RecDatabase recDatabase;
    private ShipmentItemDatabase shipmentItemDatabase;
    private EventDatabase eventDatabase;
    private OnlineDataInfoDatabase onlineDataInfoDatabase;
    private ConfigDatabase configDatabase;

    public DatabaseProvider(Context ctx) {
        context = ctx;
    }

    /**
     * Calls delete() on nine DAOs in turn; the config database is not touched, so config rows
     * survive. Each call goes through its getter, so clearing a database that was never opened
     * first creates it. clearAll itself is not synchronized, but each getter it calls is.
     */
    public void clearAll() {
        getStartupDao().delete();
        getUserDao().delete();
        getObjDao().delete();
        getGroupDao().delete();
        getCompanyDao().delete();
        getRecDao().delete();
        getShipmentItemDao().delete();
        getEventDao().delete();
        getOnlineDataInfoDao().delete();
    }

    /**
     * The check, build and store all happen under the provider's lock, so concurrent first calls
     * still get one database; every getter below repeats this pattern.
     */
    public synchronized CompanyDataDao getCompanyDao() {
        if (companyDatabase == null) {
            RoomDatabase.Builder<CompanyDatabase> builder = Room.databaseBuilder(context, CompanyDatabase.class,
                    "ClientSimpleCompanyData");

            // Without a migration path, Room drops and recreates the tables when the stored schema
            // version differs, so their rows are lost instead of an exception being thrown.
            builder.fallbackToDestructiveMigration();

            companyDatabase = builder.build();
        }
        return companyDatabase.getCompanyDao();
    }

    /**
     * Opens the "ConfigData" file; this is the only database that clearAll leaves alone.
     */
    public synchronized ConfigDao getConfigDao() {
        if (configDatabase == null) {
            RoomDatabase.Builder<ConfigDatabase> builder = Room.databaseBuilder(context, ConfigDatabase.class,
                    "ConfigData");

            builder.fallbackToDestructiveMigration();

            configDatabase = builder.build();
        }
        return configDatabase.getConfigDao();
    }

    public synchronized EventDao getEventDao() {
        if (eventDatabase == null) {
            RoomDatabase.Builder<EventDatabase> builder = Room.databaseBuilder(context, EventDatabase.class,
                    "ClientSimpleEventData");

            builder.fallbackToDestructiveMigration();

            eventDatabase = builder.build();
        }
        return eventDatabase.getEventDao();
    }

    public synchronized GroupDao getGroupDao() {
        if (groupDatabase == null) {
            RoomDatabase.Builder<GroupDatabase> builder = Room.databaseBuilder(context, GroupDatabase.class,
                    "ClientSimpleGroupData");

            builder.fallbackToDestructiveMigration();

            groupDatabase = builder.build();
        }
        return groupDatabase.getGroupDao();
    }

    /**
     * The builder variable has its own name here, but the method follows the same lazy,
     * destructive-migration pattern as the other getters.
     */
    public synchronized ObjDao getObjDao() {
        if (objDatabase == null) {
            RoomDatabase.Builder<ObjDatabase> objDataBuilder = Room.databaseBuilder(context,
                    ObjDatabase.class, "ClientObjDataExtended");

            objDataBuilder.fallbackToDestructiveMigration();

            objDatabase = objDataBuilder.build();
        }
        return objDatabase.getObjDao();
    }

    public synchronized OnlineDataDao getOnlineDataInfoDao() {
        if (onlineDataInfoDatabase == null) {
            RoomDatabase.Builder<OnlineDataInfoDatabase> builder = Room.databaseBuilder(context, OnlineDataInfoDatabase.class,
                    "OnlineDataInfo");

            builder.fallbackToDestructiveMigration();

            onlineDataInfoDatabase = builder.build();
        }
        return onlineDataInfoDatabase.getOnlineDataInfoDao();
    }

    public synchronized RecDao getRecDao() {
        if (recDatabase == null) {
            RoomDatabase.Builder<RecDatabase> builder = Room.databaseBuilder(context, RecDatabase.class,
                    "ClientRecData");

            builder.fallbackToDestructiveMigration();

            recDatabase = builder.build();
        }
        return recDatabase.getRecDao();
    }

    public synchronized ShipmentDao getShipmentItemDao() {
        if (shipmentItemDatabase == null) {
            RoomDatabase.Builder<ShipmentItemDatabase> builder = Room.databaseBuilder(context, ShipmentItemDatabase.class,
                    "ShipmentItem");

            builder.fallbackToDestructiveMigration();

            shipmentItemDatabase = builder.build();
        }
        return shipmentItemDatabase.getShipmentItemDao();
    }

    public synchronized ComboStartupParamsDao getStartupDao() {
        if (startupDatabase == null) {
            RoomDatabase.Builder<StartupDatabase> builder = Room.databaseBuilder(context, StartupDatabase.class,
                    "ComboStartupParams");

            builder.fallbackToDestructiveMigration();

            startupDatabase = builder.build();
        }
        return startupDatabase.getStartupDao();
    }

    public synchronized ClientUserDataDao getUserDao() {
        if (userDatabase == null) {
            RoomDatabase.Builder<UserDatabase> builder = Room.databaseBuilder(context, UserDatabase.class,
                    "ClientUserData");

            builder.fallbackToDestructiveMigration();

            userDatabase = builder.build();
        }
        return userDatabase.getUserDao();
    }
}
