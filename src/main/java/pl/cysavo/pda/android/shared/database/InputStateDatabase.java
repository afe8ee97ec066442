package pl.cysavo.pda.android.shared.database;

import androidx.room.RoomDatabase;

//
// Package database contains room definitions needed to perform persistence operations.
//

public abstract class InputStateDatabase extends RoomDatabase {}
