package pl.garbevio.comboclientmobile.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps of views, server media and drawables: capture, compose, recolor, round and save.
 */
public class BitmapTools {

    private static final String TAG = "BitmapTools";

    /**
     * A bitmap of the view as it is laid out now (its width and height, at least 1x1).
     */
    public static Bitmap fromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Captures the view for a snapshot; same as fromView.
     */
    public static Bitmap captureView(View view) {
        return fromView(view);
    }

    /**
     * Places the bitmaps side by side, first on the left, second on the right, tops aligned. A
     * null bitmap leaves only the other one.
     */
    public static Bitmap combine(Bitmap first, Bitmap second) {
        if (first == null || second == null) {
            return first != null ? first : second;
        }
        Bitmap result = Bitmap.createBitmap(first.getWidth() + second.getWidth(),
                Math.max(first.getHeight(), second.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, first.getWidth(), 0, null);
        return result;
    }

    /**
     * Draws top over background, both from the top-left corner, so the transparent parts of top
     * (such as the hole a map leaves in a view capture) show the background. A null bitmap leaves
     * only the other one.
     */
    public static Bitmap merge(Bitmap top, Bitmap background) {
        if (top == null || background == null) {
            return top != null ? top : background;
        }
        Bitmap result = Bitmap.createBitmap(Math.max(top.getWidth(), background.getWidth()),
                Math.max(top.getHeight(), background.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, null);
        return result;
    }

    /**
     * Loads a drawable from an assets path such as "tutorial/page1.png"; null when it cannot be
     * read.
     */
    public static Drawable loadDrawable(Context context, String assetPath) {
        if (context == null || assetPath == null) {
            return null;
        }
        try (InputStream stream = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IOException e) {
            Log.e(TAG, "Cannot load " + assetPath + ": " + e);
            return null;
        }
    }

    /**
     * A copy in which every pixel with the RGB of fromColor gets the RGB of toColor; each pixel
     * keeps its own alpha, so anti-aliased edges stay smooth. A null bitmap gives null.
     */
    public static Bitmap replaceColor(Bitmap bitmap, int fromColor, int toColor) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int fromRgb = fromColor & 0x00FFFFFF;
        int toRgb = toColor & 0x00FFFFFF;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0x00FFFFFF) == fromRgb && (pixels[i] >>> 24) != 0) {
                pixels[i] = (pixels[i] & 0xFF000000) | toRgb;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Scales so the longer side is size pixels, keeping the aspect ratio. A null bitmap gives
     * null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float size) {
        if (bitmap == null) {
            return null;
        }
        float scale = size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the server's media Content, a base64 text of the image file. Null or undecodable
     * content gives null.
     */
    public static Bitmap toBitmap(String content) {
        if (content == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(content, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Bad base64 content: " + e);
            return null;
        }
    }

    /**
     * A copy with corners rounded to radius pixels; the corners become transparent.
     */
    public static Bitmap roundCorners(Context context, Bitmap bitmap, int radius) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    /**
     * Writes the bitmap as a PNG under the app's external Pictures folder (internal files when
     * there is no external storage) and returns the file; null when writing fails.
     */
    public static File saveBitmap(Activity activity, Bitmap bitmap) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "snapshot_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "Cannot save " + file + ": " + e);
            return null;
        }
    }
}
