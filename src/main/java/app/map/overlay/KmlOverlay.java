/*
 * Wraps a KML layer parsed from an app resource as a map item so it goes through the same checks
 * as markers and lines. It always reports a position and being within any bounds, so only zoom
 * filters it: it shows from zoom 12 up, and neither isVisible nor visibleFromZoom looks at
 * lowerZoomThreshold.
 */
package app.map.overlay;

import android.content.Context;
import android.util.Pair;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.kml.KmlLayer;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public abstract class KmlOverlay
extends KmlLayer
implements MapItem {
    @Override
    public boolean hasPosition() {
        return true;
    }

    @Override
    public boolean isInBounds(Pair<LatLng, LatLng> bounds) {
        return true;
    }

    @Override
    public boolean isVisible(boolean lowerZoomThreshold, int zoom) {
        return zoom >= 12;
    }

    @Override
    public boolean supportsDynamicMapActions() {
        return true;
    }

    @Override
    public int visibleFromZoom(boolean lowerZoomThreshold) {
        return 12;
    }

    protected KmlOverlay(GoogleMap map, int resourceId, Context context) throws XmlPullParserException, IOException {
        super(map, resourceId, context);
    }
}
