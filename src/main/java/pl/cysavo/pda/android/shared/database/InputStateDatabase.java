package pl.cysavo.pda.android.shared.database;

import androidx.room.i_2;

//
// Package database contains room definitions needed to perform persistence operations.
//

public abstract class InputStateDatabase extends i_2 {}
