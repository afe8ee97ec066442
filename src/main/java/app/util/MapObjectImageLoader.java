/*
 * Specialises ObjImageHelper for map markers: each loaded bitmap becomes the object's custom map
 * icon, its corners are rounded by a quarter of its larger side, and results are cached under
 * their own key.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import app.cache.ReactiveCache;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ClientObjMediaDataList;

public class MapObjectImageLoader extends ObjImageHelper {
    public MapObjectImageLoader(Context context, ReactiveCache.Loader<ClientObjDataExtended, ClientObjMediaDataList> loader) {
        super(context, loader);
    }

    @Override
    protected void applyImage(ClientObjDataExtended obj, Bitmap imageBitmap) {
        obj.setCustomIconForMap(imageBitmap);
    }

    @Override
    protected int getCornerRadius(Bitmap bitmap) {
        // Example: a 120 × 80 px bitmap gives a radius of 30.
        return Math.max(bitmap.getWidth(), bitmap.getHeight()) / 4;
    }

    @Override
    protected String getCacheKey() {
        return "objMapImage";
    }
}
