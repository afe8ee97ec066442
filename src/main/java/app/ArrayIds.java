package app;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ArrayIds {
    public static final int entries = R.array.entries;

    private ArrayIds() {
    }
}
