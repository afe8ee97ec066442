/*
 * Text helpers for Polish plural forms and for trimming trailing whitespace.
 */
package app.util;

import android.content.Context;

import java.util.Locale;

import res.ids.StringRes;

public class StringUtils {

    /**
     * Returns "" outside Polish. In Polish, 1 gives "a", 11 to 19 give "", and other counts ending
     * in 2, 3 or 4 give "y". So 22 gives "y", while 12 and 5 give "".
     */
    public static String getPluralSuffix(long count) {
        if(!"pl".equals(Locale.getDefault().getLanguage())) {
            // nie jest to j. polski
            return "";
        }

        // j polski
        if(count == 1) {
            return "a";
        } else if(count > 10 && count < 20) {
            return "";
        } else if(count % 10 == 2 || count % 10 == 3 || count % 10 == 4) {
            return "y";
        }

        return "";
    }

    public static String getCountLabel(Context context, int count) {
        // Only exactly 1, and 2 to 4, pick the one and few strings. 0 and 22 get the many string.
        switch (count) {
            case 1:
                return context.getString(StringRes.count_one);
            case 2:
            case 3:
            case 4:
                return context.getString(StringRes.count_few);
            default:
                return context.getString(StringRes.count_many);
        }
    }

    public static String trimTrailingSpaces(String param) {
        if (param == null || param.length() == 0) {
            return param;
        }
        // Removes the whole trailing run of whitespace, including tabs and newlines.
        return param.replaceFirst("\\s+$", "");
    }


}
