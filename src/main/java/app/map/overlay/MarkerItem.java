/*
 * Adds point-marker data to MapItem: anchor fractions, an optional coloured area with its range, a
 * bitmap, a name, optional details and a position.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

public interface MarkerItem
extends MapItem {
    public float anchorX();

    public float anchorY();

    public int getAdditionalAreaColorResId();

    public int getAdditionalAreaRange();

    public String getDetails(Context context);

    public Bitmap getMapImage(Context context);

    public String getName(Context context);

    public LatLng getPosition();
}
