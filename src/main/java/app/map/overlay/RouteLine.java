/*
 * Represents a route polyline whose colour, width and stacking depend on two flags, selected and
 * emphasized. The bounding box is recomputed from the point list on every getBounds call, and
 * getCenterPoint and isInBounds both build on it, so point changes show up on the next query.
 */
package app.map.overlay;

import android.content.Context;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;

import pl.garbevio.comboclientmobile.tools.DisplayUtils;

public class RouteLine
implements LineShape {
    private int color;
    protected boolean dashed;
    protected boolean dotted;
    private boolean emphasized = false;
    /**
     * Kept by reference: the constructor and setPoints store the caller's list, and getPoints
     * hands back that same list.
     */
    private ArrayList<LatLng> points;
    private boolean selectable = true;
    private boolean selected = false;
    private int selectedColor;
    private int width = 0;

    public RouteLine(ArrayList<LatLng> points, boolean selectable, int selectedColor, int color, boolean dotted, boolean dashed) {
        this.setPoints(points);
        this.setSelectable(selectable);
        this.selectedColor = selectedColor;
        this.color = color;
        this.dotted = dotted;
        this.dashed = dashed;
    }

    /**
     * Returns the bounding box of the points as (north-west, south-east) corners, or null without points.
     */
    public Pair<LatLng, LatLng> getBounds() {
        // Only null is caught here: an empty list skips the loop and yields the inverted box (-90,
        // 180) to (90, -180).
        if (this.points == null) {
            return null;
        }
        // Each extreme starts at the far end of its range so the first point overwrites all four.
        double minLat = 90.0;
        double maxLat = -90.0;
        double minLng = 180.0;
        double maxLng = -180.0;
        Iterator<LatLng> iterator = this.points.iterator();
        while (iterator.hasNext()) {
            LatLng latLng = iterator.next();
            if (latLng.latitude < minLat) {
                minLat = latLng.latitude;
            }
            if (latLng.longitude < minLng) {
                minLng = latLng.longitude;
            }
            if (latLng.latitude > maxLat) {
                maxLat = latLng.latitude;
            }
            if (!(latLng.longitude > maxLng)) continue;
            maxLng = latLng.longitude;
        }
        // Example: points (52.0, 21.0) and (51.0, 20.0) give first (52.0, 20.0) as north-west and
        // second (51.0, 21.0) as south-east, the corner order isInBounds expects.
        return new Pair<LatLng, LatLng>(new LatLng(maxLat, minLng), new LatLng(minLat, maxLng));
    }

    protected int getBaseWidth(Context context) {
        // Each width comes as a high-density and a normal value; in both, selected is widest and
        // highlighted narrowest.
        return DisplayUtils.isHighDensity(context) ? 28 : 12;
    }

    protected int getHighlightedWidth(Context context) {
        return DisplayUtils.isHighDensity(context) ? 14 : 6;
    }

    protected int getSelectedWidth(Context context) {
        return DisplayUtils.isHighDensity(context) ? 32 : 16;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setEmphasized(boolean emphasized) {
        this.emphasized = emphasized;
    }

    public void setPoints(ArrayList<LatLng> points) {
        this.points = points;
    }

    @Override
    public LatLng getCenterPoint() {
        // Requires points to be set, since getBounds returns null without them; the result is the
        // middle of the box, so for the box above it is (51.5, 20.5).
        Pair<LatLng, LatLng> bounds = this.getBounds();
        double latitudeSum = bounds.first.latitude + bounds.second.latitude;
        double longitudeSum = bounds.first.longitude + bounds.second.longitude;
        return new LatLng(latitudeSum / 2.0, longitudeSum / 2.0);
    }

    @Override
    public ArrayList<LatLng> getPoints() {
        return this.points;
    }

    @Override
    public int getStrokeColor(Context context) {
        return this.isSelected() ? this.selectedColor : this.color;
    }

    @Override
    public int getWidth(Context context) {
        // A positive width field overrides the flags; otherwise emphasized beats selected, so on a
        // high-density screen an emphasized line is 14, a selected one 32 and a plain one 28.
        return this.width <= 0 ? (this.emphasized ? this.getHighlightedWidth(context) : (this.selected ? this.getSelectedWidth(context) : this.getBaseWidth(context))) : this.width;
    }

    @Override
    public int getZIndex() {
        // Emphasized lines sit lowest at 0, under plain lines at 1 and selected lines at 2, and
        // emphasized wins if both flags are set.
        return this.emphasized ? 0 : (this.selected ? 2 : 1);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean hasPosition() {
        return this.points != null && this.points.size() > 0;
    }

    @Override
    public boolean isDashed() {
        return this.dashed;
    }

    @Override
    public boolean isDotted() {
        return this.dotted;
    }

    @Override
    public boolean isInBounds(Pair<LatLng, LatLng> visibleBounds) {
        Pair<LatLng, LatLng> bounds = this.getBounds();
        // Strict overlap test of two (north-west, south-east) boxes, so a box that only touches
        // the visible edge counts as outside; e.g. visible (52, 20)-(51, 21) and route (51.5,
        // 20.5)-(50, 22) overlap since 52 > 50, 51 < 51.5, 20 < 22 and 21 > 20.5.
        return visibleBounds.first.latitude > bounds.second.latitude && visibleBounds.second.latitude < bounds.first.latitude && visibleBounds.first.longitude < bounds.second.longitude && visibleBounds.second.longitude > bounds.first.longitude;
    }

    @Override
    public boolean isSelectable() {
        return this.selectable;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isVisible(boolean lowerZoomThreshold, int zoom) {
        return true;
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
