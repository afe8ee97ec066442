/*
 * Memoizes colors, color drawables, drawables and decoded bitmaps in static maps that live for the
 * whole process, so each resource is resolved once. Every accessor is a synchronized static
 * method, so they all share the class lock and one thread's lookup-then-insert cannot interleave
 * with another's. Entries are never evicted.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class DrawableCache {

    private static HashMap<Integer, Integer> colorIdCache = new HashMap<>();

    private static HashMap<Integer, Drawable> drawableCache = new HashMap<>();
    private static HashMap<Bitmap, Drawable> bitmapDrawableCache = new HashMap<>();

    private static HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

    static {
        new HashMap<>();
        new HashMap<>();
    }

    private static HashMap<Integer, ColorDrawable> colorDrawableByRes = new HashMap<>();
    private static HashMap<Integer, ColorDrawable> colorDrawableByValue = new HashMap<>();

    public synchronized static int getColor(Context context, int colorResId) {
        Integer color = colorIdCache.get(colorResId);
        if (color != null) {
            return color;
        }
        color = context.getResources().getColor(colorResId);
        colorIdCache.put(colorResId, color);
        return color;
    }

    /**
     * The argument is used as a color value, not a resource id: it goes straight into the
     * ColorDrawable constructor, so 0xFFFF0000 yields an opaque red drawable.
     */
    public synchronized static ColorDrawable getColorDrawable(int colorResId) {
        ColorDrawable color = colorDrawableByValue.get(colorResId);
        if (color != null) {
            return color;
        }
        color = new ColorDrawable(colorResId);
        colorDrawableByValue.put(colorResId, color);
        return color;
    }

    /**
     * Resolves the resource through getColor, which also fills colorIdCache, and caches the
     * drawable by resource id in a map kept apart from the value-keyed one.
     */
    public synchronized static ColorDrawable getColorDrawableRes(Context context, int colorResId) {
        ColorDrawable color = colorDrawableByRes.get(colorResId);
        if (color != null) {
            return color;
        }
        color = new ColorDrawable(getColor(context, colorResId));
        colorDrawableByRes.put(colorResId, color);
        return color;
    }

    /**
     * Every caller gets the same Drawable instance, so bounds or state set on it are seen by all
     * users of that resource.
     */
    public synchronized static Drawable getDrawable(Context context, int drawableResId) {
        Drawable drawable = drawableCache.get(drawableResId);
        if (drawable != null) {
            return drawable;
        }
        drawable = context.getResources().getDrawable(drawableResId);
        drawableCache.put(drawableResId, drawable);
        return drawable;
    }

    public synchronized static Bitmap getBitmap(Context context, int drawableResId) {
        Bitmap bitmap = bitmapCache.get(drawableResId);
        if (bitmap != null) {
            return bitmap;
        }
        // BitmapFactory returns null when the resource cannot be decoded; that null is stored, but
        // the lookup treats null as a miss, so decoding is tried again on the next call.
        bitmap = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        bitmapCache.put(drawableResId, bitmap);
        return bitmap;
    }


    public synchronized static Drawable getBitmapDrawable(Context context, Bitmap bitmap) {
        Drawable drawable = bitmapDrawableCache.get(bitmap);
        if (drawable != null) {
            return drawable;
        }
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        bitmapDrawableCache.put(bitmap, drawable);
        return drawable;
    }
}
