/*
 * Turns one event record into a map marker, taking its icon, label, position and z-index from the
 * record's fields. Exceed events and all other events get their bitmaps from two different
 * RuleData lookups, and both pass the inherited selected flag so the icon can change on selection.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import pl.cysavo.pda.android.shared.data.RuleData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

public class EventMarker
        extends BaseMapItem {
    private ClientSimpleEventData eventData;

    public EventMarker(ClientSimpleEventData eventData) {
        this.eventData = eventData;
    }

    public ClientSimpleEventData getEventData() {
        return this.eventData;
    }

    @Override
    public Bitmap getMapImage(Context context) {
        Bitmap bitmap;
        if (this.eventData.isExceed()) {
            bitmap = RuleData.getBitmap(context, this.eventData.EventTypes, this.eventData.RoadSpeedLimit, this.isSelected());
        } else {
            ClientSimpleEventData clientSimpleEventData = this.eventData;
            // For speeding events the icon is built from the road speed limit, and for the rest
            // from the speed recorded with the event.
            bitmap = RuleData.getBitmap(context, clientSimpleEventData.Action, clientSimpleEventData.RuleType,
                    clientSimpleEventData.AnalogConditionValueRelation,
                    this.eventData.isSpeedingEvent() ? this.eventData.RoadSpeedLimit : this.eventData.EventSpeed,
                    this.eventData.IsCorridorInside, this.isSelected());
        }
        return bitmap;
    }

    @Override
    public String getName(Context context) {
        return this.eventData.DisplayedEventName;
    }

    @Override
    public LatLng getPosition() {
        // Coordinates are stored in millionths of a degree.
        return new LatLng((double) this.eventData.Lat / 1000000.0, (double) this.eventData.Lon / 1000000.0);
    }

    @Override
    public int getZIndex() {
        // Selected markers of both kinds go to Integer.MAX_VALUE - 1; unselected exceed markers
        // use 1000 and other events 10000, so ordinary events draw over exceed events.
        return this.getEventData().isExceed() ? (!this.selected ? 1000 : Integer.MAX_VALUE - 1) : (!this.selected ? 10000 : Integer.MAX_VALUE - 1);
    }
}
