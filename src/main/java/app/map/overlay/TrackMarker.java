/*
 * Shows one track point as a marker at its start position, labelled with the short start position
 * name. Both the icon and the z-index come from where the point sits in a shipment sequence, and
 * FuelTrackMarker replaces only resolveIcon.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import res.ids.DrawableIds;
import app.cache.DrawableCache;
import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;

public class TrackMarker
extends BaseMapItem {
    protected ClientTrackDataExtended trackData;

    public TrackMarker(ClientTrackDataExtended clientTrackDataExtended) {
        this.trackData = clientTrackDataExtended;
    }

    protected int resolveIcon() {
        // Checks in order: a last item or either kind of mid item gets the waypoint icon, a first
        // item the first icon, and only after those does selection matter, choosing between the
        // shipment trace and plain track icons.
        return this.trackData.clientTrackData.isShipmentItemLast() ? DrawableIds.track_shipment_waypoint : (!this.trackData.clientTrackData.isShipmentItemMid(false) && !this.trackData.clientTrackData.isShipmentItemMid(true) ? (this.trackData.clientTrackData.isShipmentItemFirst() ? DrawableIds.track_shipment_first : (this.trackData.isPartOfShipmentTrace() ? (this.selected ? DrawableIds.track_shipment_trace_selected : DrawableIds.track_shipment_trace) : (this.selected ? DrawableIds.track_selected : DrawableIds.track))) : DrawableIds.track_shipment_waypoint);
    }

    public ClientTrackDataExtended getTrackData() {
        return this.trackData;
    }

    @Override
    public Bitmap getMapImage(Context context) {
        return DrawableCache.getBitmap(context, this.resolveIcon());
    }

    @Override
    public String getName(Context context) {
        return this.trackData.clientTrackData.getShortStartPosName();
    }

    @Override
    public LatLng getPosition() {
        return new LatLng((double) this.trackData.clientTrackData.StartPosLat / 1000000.0, (double) this.trackData.clientTrackData.StartPosLon / 1000000.0);
    }

    @Override
    public int getZIndex() {
        // First items stay at 101 and mid items at 102 even when selected, so only other points,
        // last items included, rise to Integer.MAX_VALUE - 1 on selection.
        return this.trackData.clientTrackData.isShipmentItemFirst() ? 101 : ((this.trackData.clientTrackData.isShipmentItemMid(true) || this.trackData.clientTrackData.isShipmentItemMid(false)) ? 102 : (this.selected ? Integer.MAX_VALUE - 1 : 100));
    }
}
