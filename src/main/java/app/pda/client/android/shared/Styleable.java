package app.pda.client.android.shared;

import pl.cysavo.pda.android.online.R;

/** The attributes that SearchFragment reads from its layout tag (values/attrs.xml). */
public final class Styleable {
    public static final int[] searchAttrs = R.styleable.SearchFragment;
    public static final int styleResIndex = R.styleable.SearchFragment_searchStyle;

    private Styleable() {
    }
}
