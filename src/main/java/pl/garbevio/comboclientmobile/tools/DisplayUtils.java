package pl.garbevio.comboclientmobile.tools;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * A tablet-sized screen: at least 600 dp on its shorter side.
     */
    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isHighDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
    }

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
