package app.client.mobile.core.lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Image view helpers. */
public class ImageUtils {

    /** Shows the drawable in the image view; a missing view is left alone. */
    public static void setDrawable(Context context, ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }
}
