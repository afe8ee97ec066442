/*
 * Shows a shipment as a fixed icon at its stored position, with a coloured area whose range is the
 * shipment's Range field. The icon ignores selection; only the z-index changes, from 100 to
 * Integer.MAX_VALUE - 1 when selected.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import res.ids.ColorRes;
import res.ids.DrawableIds;
import app.cache.DrawableCache;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;

public class ShipmentMarker
extends BaseMapItem {
    protected ShipmentItem shipmentItem;

    public ShipmentMarker(ShipmentItem shipmentItem) {
        this.shipmentItem = shipmentItem;
    }

    @Override
    public int getAdditionalAreaColorResId() {
        return ColorRes.shipment_range_area;
    }

    @Override
    public int getAdditionalAreaRange() {
        return this.shipmentItem.Range;
    }

    @Override
    public Bitmap getMapImage(Context context) {
        return DrawableCache.getBitmap(context, DrawableIds.shipment);
    }

    @Override
    public String getName(Context context) {
        return this.shipmentItem.Title;
    }

    @Override
    public LatLng getPosition() {
        // Coordinates are millionths of a degree, so a stored 52229676 becomes 52.229676.
        return new LatLng((double) this.shipmentItem.Latitude / 1000000.0, (double) this.shipmentItem.Longitude / 1000000.0);
    }

    @Override
    public int getZIndex() {
        return this.selected ? Integer.MAX_VALUE - 1 : 100;
    }
}
