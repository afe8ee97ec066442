/*
 * Holds string resource ids for relative times, route errors and the missing PDF viewer message.
 * stringId is a fixed integer; the rest come from the generated R class and so follow that class's
 * values.
 */
package res.ids;

import pl.cysavo.pda.android.online.R;

public final class StringIds {
    public static final int stringId;
    public static final int ago;
    public static final int justNow;
    public static final int minutes;
    public static final int today;
    public static final int routeError;
    public static final int noPdfViewerTitle;
    public static final int noPdfViewerMessage;

    static {
        stringId = 2131886422;
        ago = R.string.ago;
        justNow = R.string.justNow;
        minutes = R.string.minutes;
        today = R.string.today;
        routeError = R.string.routeError;
        noPdfViewerTitle = R.string.noPdfViewerTitle;
        noPdfViewerMessage = R.string.noPdfViewerMessage;
    }
}
