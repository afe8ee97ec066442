/*
 * Icon variant of the image loader: it caches media under the key objImage, never rounds corners,
 * and stores the decoded bitmap on the object as its custom icon.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import app.cache.ReactiveCache;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ClientObjMediaDataList;

public class ObjIconHelper extends ObjImageHelper {

    public ObjIconHelper(Context context, ReactiveCache.Loader<ClientObjDataExtended,
            ClientObjMediaDataList> loader)
    {
        super(context, loader);
    }

    @Override
    protected String getCacheKey() {
        return "objImage";
    }

    @Override
    protected int getCornerRadius(Bitmap bitmap) {
        return 0;
    }

    @Override
    protected void applyImage(ClientObjDataExtended objData, Bitmap bitmap) {
        objData.setCustomIcon(bitmap);
    }
}
