/*
 * Declares a polyline map item: its points and centre, stroke colour and width, dashed or dotted
 * style, and a setter for selection.
 */
package app.map.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public interface LineShape
extends MapItem {
    public LatLng getCenterPoint();

    public ArrayList<LatLng> getPoints();

    public int getStrokeColor(Context context);

    public int getWidth(Context context);

    public boolean isDashed();

    public boolean isDotted();

    public void setSelected(boolean selected);
}
