/*
 * Abstract Room database declaring an EventDao accessor for a subclass to implement.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

import app.data.dao.EventDao;

public abstract class EventDatabase extends RoomDatabase {
    public abstract EventDao getEventDao();
}
