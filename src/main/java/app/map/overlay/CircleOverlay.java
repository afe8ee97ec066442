/*
 * Declares a map circle: a centre, a range, fill and stroke colours, a stroke width and whether
 * the stroke is used.
 */
package app.map.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface CircleOverlay
extends MapItem {
    public LatLng getCenterPoint();

    public int getFillColor(Context context);

    public double getRange();

    public int getStrokeColor(Context context);

    public int getStrokeWidth(Context context);

    public boolean useStroke();
}
