package app.pda.client.android.shared;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class Styleable {

    private Styleable() {
    }
}
