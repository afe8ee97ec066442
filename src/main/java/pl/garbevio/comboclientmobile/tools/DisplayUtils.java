/*
 * Screen facts from the Context's resources: a tablet test by smallest width, a density test, the
 * physical diagonal, the pixel size and dp-to-pixel scaling.
 */
package pl.garbevio.comboclientmobile.tools;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * A tablet-sized screen: at least 600 dp on its shorter side.
     */
    public static boolean isWideScreen(Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in
        // portrait and landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isHighDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
    }

    /**
     * The screen diagonal in inches, from its size in pixels and the physical dpi.
     */
    public static double getDiagonalInches(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 px over 400 xdpi is 2.7 in, and 1920 px over 400 ydpi is 4.8 in, so the
        // diagonal is sqrt(7.29 + 23.04), about 5.51 in.
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    public static Point getScreenSizePx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
