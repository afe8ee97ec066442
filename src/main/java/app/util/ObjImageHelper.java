/*
 * Base for loading an object's image through a ReactiveCache. Subclasses name the cache key,
 * choose a corner radius and decide where the bitmap goes. loadImage asks the cache for the
 * object's media list and decodes its first entry. It rounds the bitmap only when the radius is
 * above zero, then applies it and notifies the optional callback.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.slf4j.LoggerFactory;

import app.analytics.ApiEngine;
import app.cache.ReactiveCache;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ClientObjMediaData;
import pl.cysavo.pda.android.shared.data.ClientObjMediaDataList;
import pl.garbevio.comboclientmobile.tools.BitmapTools;

public abstract class ObjImageHelper {
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(ObjImageHelper.class);
    protected ReactiveCache<ClientObjDataExtended, ClientObjMediaDataList> dataLoader = null;

    /**
     * getCacheKey is called from this constructor, so a subclass must answer it without relying on
     * its own fields.
     */
    public ObjImageHelper(Context ctx, ReactiveCache.Loader<ClientObjDataExtended, ClientObjMediaDataList> loader) {
        if(dataLoader == null) {
            dataLoader = new ReactiveCache<>(ctx, getCacheKey(), ClientObjMediaDataList.class, loader);
        }
    }

    public void loadImage(final Context ctx, final ClientObjDataExtended objData, final ApiEngine.SuccessCallback<Bitmap> callback){
        dataLoader.get(objData, new ReactiveCache.Callback<ClientObjMediaDataList>() {
            @Override
            public void onSuccess(ClientObjMediaDataList data) {
                // Only the first media entry is decoded.
                Bitmap bmp = BitmapTools.toBitmap(((ClientObjMediaData) data.get(0)).Content);
                if ( getCornerRadius(bmp) > 0 )
                    bmp = BitmapTools.roundCorners(ctx, bmp,  getCornerRadius(bmp));

                applyImage(objData, bmp);

                if ( callback != null )
                    callback.onSuccess(bmp);
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors go to both slf4j and logcat; the callback is not called, so the caller
                // gets no result on failure.
                logger.error(throwable.toString());
                Log.e("ObjImageHelper", throwable.toString());
            }
        });
    }

    protected abstract void applyImage(ClientObjDataExtended objData, Bitmap bmp);

    protected abstract int getCornerRadius(Bitmap bmp);

    protected abstract String getCacheKey();
}
