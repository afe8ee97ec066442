/*
 * Wraps one track record together with its events and exceeds, its recorded points, its shipment
 * items and optional optimal-route figures, and links tracks into a parent and sub-track tree that
 * also carries selection and expansion state. The event and exceed counters split the same list on
 * isExceed. getRoute turns the usable points into map coordinates. Identity, text output and
 * filter matching all pass straight through to the wrapped ClientTrackData.
 */
package pl.cysavo.pda.android.shared.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import app.filter.Matchable;

import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.ClientTrackData;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;

public class ClientTrackDataExtended implements Matchable
{
    public ClientTrackData clientTrackData;
    public ArrayList<ClientSimpleEventData> eventsAndExceeds; // Zdarzenia i przekroczenia
    public ArrayList<ClientRecData> recs; // Points
    public ArrayList<ShipmentItem> shipmentItems;

    public ArrayList<LatLng> optimalRoute;
    public double optimalDistanceInMeters;
    public double optimalTimeInSeconds;

    /**
     * The constructor starts each track as a root, with an empty child list and a null parent;
     * hasSubTracks, hasTraceSubTracks and isPartOfShipmentTrace read these links.
     */
    public ArrayList<ClientTrackDataExtended> subTracks;
    public ClientTrackDataExtended parent;
    public boolean isSelected = false;
    public boolean isExpanded = false;
    private boolean isFirst;
    private boolean isLast;

    public static final ClientTrackDataExtendedTimeComparator TIME_COMPARATOR = new ClientTrackDataExtendedTimeComparator();

    public ClientTrackDataExtended(ClientTrackData trackData, ArrayList<ClientSimpleEventData> eventsAndExceeds, ArrayList<ClientRecData> points, ArrayList<ShipmentItem> shipmentItems, boolean isFirst, boolean isLast)
    {
        this.clientTrackData = trackData;
        this.eventsAndExceeds = eventsAndExceeds;
        this.recs = points;
        this.shipmentItems = shipmentItems;
        this.subTracks = new ArrayList<>();
        this.parent = null;
        this.isFirst = isFirst;
        this.isLast = isLast;
    }

    /**
     * Counts the entries whose isExceed is false, so a null or empty list gives 0; this count plus
     * getExceedsCount equals the list size.
     */
    public int getEventsCount()
    {
        int count = 0;
        if (this.eventsAndExceeds != null && this.eventsAndExceeds.size() != 0)
        {
            for (ClientSimpleEventData simpleEvent : this.eventsAndExceeds)
            {
                if (!simpleEvent.isExceed())
                {
                    count++;
                }
            }

            return count;
        }

        return 0;
    }

    public int getExceedsCount()
    {
        int count = 0;
        if (this.eventsAndExceeds != null && this.eventsAndExceeds.size() != 0)
        {
            for (ClientSimpleEventData simpleEvent : this.eventsAndExceeds)
            {
                if (simpleEvent.isExceed())
                {
                    count++;
                }
            }

            return count;
        }

        return 0;
    }

    @Override
    public long getId()
    {
        return this.clientTrackData.getId();
    }

    /**
     * Keeps, in stored order, only the recs with valid GPS that are not marked deleted, and
     * divides each coordinate by 1,000,000 to get degrees, e.g. Lat 52229676 becomes 52.229676;
     * recs must be non-null here.
     */
    public ArrayList<LatLng> getRoute()
    {
        ArrayList<LatLng> route = new ArrayList<LatLng>();
        for (ClientRecData rec : this.recs)
        {
            if (rec.isGpsValid() && !rec.isCalcDeleted())
            {
                route.add(new LatLng((double)rec.Lat/1000000, (double)rec.Lon/1000000));
            }
        }

        return route;
    }

    public boolean hasSubTracks()
    {
        return this.subTracks != null && this.subTracks.size() > 0;
    }

    /**
     * Returns true at the first sub-track whose track data is a trace and false when there are
     * none; subTracks must be non-null, which the constructor sets up.
     */
    public boolean hasTraceSubTracks()
    {
        for (ClientTrackDataExtended subTrack : this.subTracks)
        {
            if (subTrack.clientTrackData.isTrace())
            {
                return true;
            }
        }
        return false;
    }

    public boolean isFirst()
    {
        return this.isFirst;
    }

    public boolean isLast()
    {
        return this.isLast;
    }

    /*
     * It costs, so use with caution
     *
     * @return true if the track has trace sub tracks or a parent, or is a shipment item realization, a merged trace, a company or a private track
     */
    public boolean isPartOfShipmentTrace()
    {
        // The sub-track scan runs first, so every call walks the sub-tracks until it finds a
        // trace, and only then reach the parent and flag checks.
        return this.hasTraceSubTracks() || this.parent != null || this.clientTrackData.IsShipmentItemRealization || this.clientTrackData.IsMergedTrace || this.clientTrackData.IsCompany || this.clientTrackData.IsPrivate;
    }

    @Override
    public String toString()
    {
        return this.clientTrackData.toString();
    }

    @Override
    public boolean meetsCondition(CharSequence constraint)
    {
        return this.clientTrackData.meetsCondition(constraint);
    }
}
