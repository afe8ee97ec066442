/*
 * Gives point markers shared defaults so subclasses supply only an image, a name, a position and a
 * z-index. Markers anchor at their centre, draw no extra area, have no details, are selectable and
 * visible at every zoom unless overridden, and keep a selected flag that subclasses read when
 * choosing icons and stacking order.
 */
package app.map.overlay;

import android.content.Context;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

public abstract class BaseMapItem
implements MarkerItem {
    protected boolean selectable = true;
    protected boolean selected;

    @Override
    public float anchorX() {
        return 0.5f;
    }

    @Override
    public float anchorY() {
        return 0.5f;
    }

    @Override
    public int getAdditionalAreaColorResId() {
        return 0;
    }

    @Override
    public int getAdditionalAreaRange() {
        return 0;
    }

    @Override
    public String getDetails(Context context) {
        return null;
    }

    @Override
    public boolean hasPosition() {
        return this.getPosition() != null;
    }

    @Override
    public boolean isInBounds(Pair<LatLng, LatLng> bounds) {
        boolean inBounds = false;
        LatLng position = this.getPosition();
        if (position == null) {
            return false;
        }
        // Expects bounds.first as the north-west corner and bounds.second as the south-east one;
        // for example first (52, 20) and second (51, 21) accept (51.5, 20.5), and the comparisons
        // are inclusive, so points on an edge count as inside.
        if (position.longitude >= bounds.first.longitude && position.longitude <= bounds.second.longitude && position.latitude <= bounds.first.latitude && position.latitude >= bounds.second.latitude) {
            inBounds = true;
        }
        return inBounds;
    }

    @Override
    public boolean isSelectable() {
        return this.selectable;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public boolean isVisible(boolean lowerZoomThreshold, int zoom) {
        return true;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean supportsDynamicMapActions() {
        return true;
    }

    @Override
    public int visibleFromZoom(boolean lowerZoomThreshold) {
        return -1;
    }
}
