/*
 * Reads theme attribute values from the context's theme and looks up drawable ids by name in the
 * app package.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

public class ResourceUtils {
    public static int getThemeAttrData(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, references are followed to the final value, such as a colour int;
        // an attribute that cannot be resolved leaves data at 0.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    public static int getThemeAttrResourceId(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    public static int getThemeAttrDimensionPixels(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            // Converts a dimension such as 16dp to pixels for the display metrics, rounded, with
            // at least 1 px for non-zero sizes; -1 means the attribute was not found.
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return -1;
    }

    public static int getDrawableIdByName(Context context, String name) {
        String package_name = context.getPackageName();
        // Returns 0 when no drawable of that name exists in the app package.
        return context.getResources().getIdentifier(name, "drawable", package_name);
    }
}
