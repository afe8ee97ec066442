/*
 * Fetches Street View metadata and, optionally, a small preview image for a point, caching each
 * result in a static map keyed by exact latitude and then longitude. A cache hit answers at once.
 * A miss starts a pooled task that requests the metadata and, if the response is OK and a bitmap
 * is wanted, the image for the returned pano_id. The main-thread step stores the result and then
 * calls the callback with the point, the bitmap or null, and the metadata or null.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import app.analytics.DataEngine;
import pl.cysavo.pda.android.shared.data.StreetViewMetadata;
import pl.cysavo.pda.android.shared.data.StreetViewMetadataExtended;
import pl.garbevio.comboclientmobile.tools.DisplayUtils;

public class StreetViewLoader {

    public interface StreetViewCallback {
        void onStreetViewLoaded(double latitude, double longitude, Bitmap bitmap, StreetViewMetadata metadata);
    }

    /**
     * Keys are exact doubles, so a point differing in the last digit is a separate entry. Heading
     * and loadBitmap are not part of the key, so an entry fetched without a bitmap is also
     * returned to later requests that ask for one.
     */
    private static HashMap<Double, HashMap<Double, StreetViewMetadataExtended>> cache = new HashMap<Double, HashMap<Double, StreetViewMetadataExtended>>();

    public static void loadStreetView(final Context context, final double lat, final double lng, final int heading, final boolean loadBitmap, final String apiKey, final StreetViewCallback callback) {
        DisplayUtils.getScreenSizePx(context);
        // These two values, cast to int, form the size parameter of both requests.
        final int mWidth = (int) DisplayUtils.dpToPx(72.0f, context);
        final int mHeight = (int) DisplayUtils.dpToPx(48.0f, context);
        if (cache.containsKey(lat) && cache.get(lat).containsKey(lng)) {
            StreetViewMetadataExtended data = cache.get(lat).get(lng);
            // On a cache hit the callback runs synchronously, before loadStreetView returns.
            callback.onStreetViewLoaded(lat, lng, data != null ? data.bitmap : null, data);
        } else {
            // The thread-pool executor lets several lookups run in parallel instead of queueing
            // behind other AsyncTasks.
            new AsyncTask<Void, Void, StreetViewMetadataExtended>() {

                @Override
                protected StreetViewMetadataExtended doInBackground(Void... unused) {
                    StreetViewMetadataExtended streetViewData = new StreetViewMetadataExtended();
                    streetViewData.location = new LatLng(lat, lng);

                    String location = "location=" + lat + "," + lng;
                    // size and key are shared by the metadata and image URLs. fov and pitch are
                    // fixed, and only heading varies.
                    String size = "&size=" + mWidth + "x" + mHeight + "&fov=90&pitch=0&heading=" + heading;
                    String key = "&key=" + apiKey;

                    String staticMetaURI = "https://maps.googleapis.com/maps/api/streetview/metadata?" +
                            location + size + key;

                    try {
                        URL staticURL = new URL(staticMetaURI);
                        URLConnection conn;
                        conn = staticURL.openConnection();
                        conn.connect();

                        InputStream is = (InputStream) conn.getContent();
                        String json;
                        try {
                            json = DataEngine.readStream(is);
                        } finally {
                            is.close();
                        }
                        streetViewData = DataEngine.fromJsonClass(json, StreetViewMetadataExtended.class);
                        // A response that is missing or not OK is returned as it is, and no image
                        // request is made.
                        if (streetViewData == null || !streetViewData.isOk()) {
                            return streetViewData;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Network or read errors end the task with null instead of propagating.
                        return null;
                    }

                    // Without loadBitmap, the OK metadata is returned and no image request is
                    // made.
                    if (!loadBitmap) {
                        return streetViewData;
                    }

                    // The image is fetched by the panorama id from the metadata, not by location,
                    // with the same size, heading and key.
                    String staticURI = "https://maps.googleapis.com/maps/api/streetview?pano=" + streetViewData.pano_id +
                            size + key;

                    try {
                        URL staticURL = new URL(staticURI);
                        URLConnection conn;
                        conn = staticURL.openConnection();
                        conn.connect();

                        InputStream is = (InputStream) conn.getContent();
                        Bitmap bitmap;
                        try {
                            // decodeStream returns null for data it cannot decode, so a null
                            // bitmap can reach the callback even on success.
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                        streetViewData.bitmap = bitmap;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }

                    return streetViewData;
                }

                @Override
                protected void onPostExecute(StreetViewMetadataExtended streetViewData) {
                    // A non-null result that is not OK is still cached, so that point is not
                    // requested again.
                    if (!cache.containsKey(lat)) {
                        cache.put(lat, new HashMap<Double, StreetViewMetadataExtended>());
                    }
                    // A failed lookup (null) is not stored, so the point is asked again later. If two
                    // requests for one point overlap, the first to finish stays cached, and each
                    // caller still gets its own result.
                    if (streetViewData != null && !cache.get(lat).containsKey(lng)) {
                        cache.get(lat).put(lng, streetViewData);
                    }
                    callback.onStreetViewLoaded(lat, lng, streetViewData != null ? streetViewData.bitmap : null, streetViewData);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
