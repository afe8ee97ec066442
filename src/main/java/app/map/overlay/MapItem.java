/*
 * Declares what each map element answers for layering and culling: its z-index, whether it has a
 * position, a bounds check, selectability and the zoom from which it shows.
 */
package app.map.overlay;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

public interface MapItem {
    public int getZIndex();

    public boolean hasPosition();

    public boolean isInBounds(Pair<LatLng, LatLng> bounds);

    public boolean isSelectable();

    public boolean isVisible(boolean lowerZoomThreshold, int zoom);

    public boolean supportsDynamicMapActions();

    public int visibleFromZoom(boolean lowerZoomThreshold);
}
