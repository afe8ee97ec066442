/*
 * Builds the history model for one object over a time range from supplied tracks, sub-tracks,
 * track sections of recs, events, area rules and shipment items. The constructor first turns
 * exceed-flagged recs into extra events where no supplied event already covers them. It merges
 * those into one time-sorted event list, then uses getTracks to wrap each track and sub-track with
 * its recs, events and shipment items. Merged tracks then collect their sub-tracks, and a trace
 * that comes just before a shipment-realization track receives that shipment's optimal route. The
 * getters only read the stored results, except getRecs, which builds a fresh de-duplicated rec
 * list on each call.
 */
package pl.cysavo.pda.android.shared.data;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.joda.time.DateTime;

import pl.garbevio.m.comboclientmobile.model.CalcRecStateFeatures;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.ClientTrackData;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;
import pl.garbevio.m.comboclientmobile.model.SummaryRow;
import pl.garbevio.m.comboclientmobile.model.TrackSection;

public class HistoryExtendedData {

    private ClientObjDataExtended obj;

    private ArrayList<TrackSection> trackSections;
    /**
     * Holds the caller's event list when one was passed, extended in place with the generated
     * exceed events and sorted by start time.
     */
    private ArrayList<ClientSimpleEventData> events;
    private ArrayList<AreaRuleData> areas;
    /**
     * Top-level tracks in time order; merged entries among them own their sub-tracks through their
     * subTracks list.
     */
    private ArrayList<ClientTrackDataExtended> tracks;
    /**
     * Every sub-track built from the subTracks argument, in time order; a claimed one links to its
     * merged track through parent.
     */
    private ArrayList<ClientTrackDataExtended> subTracks;

    private DateTime startTime, stopTime;

    private SummaryRow summaryRow;
    private DrivingStyleData drivingStyleData;

    public HistoryExtendedData(Context context, ClientObjDataExtended obj,

                               DateTime startTime, DateTime stopTime,

                               ArrayList<ClientTrackData> tracks,
                               ArrayList<ClientTrackData> subTracks,
                               ArrayList<TrackSection> trackSections,
                               ArrayList<ClientSimpleEventData> clientSimpleEventDataList,
                               ArrayList<AreaRuleData> areaRuleDataList,
                               ArrayList<ShipmentItem> shipmentItemList,
                               SummaryRow summaryRow, DrivingStyleData drivingStyleData) {

        this.obj = obj;
        this.startTime = startTime;
        this.stopTime = stopTime;

        // Keyed by RecId, it holds one generated exceed event per rec, so the same RecId met again
        // in another section is not counted or generated twice.
        HashMap<Long, ClientSimpleEventData> eventExceedDataMap = new HashMap<Long, ClientSimpleEventData>();
        // Groups supplied events by the RecId they start at, so each exceed rec can find the
        // events that already report it.
        HashMap<Long, ArrayList<ClientSimpleEventData>> clientSimpleEventDataMap = new HashMap<Long, ArrayList<ClientSimpleEventData>>();

        if (clientSimpleEventDataList != null) {

            for (ClientSimpleEventData clientSimpleEventData : clientSimpleEventDataList) {
                if (!clientSimpleEventDataMap.containsKey(clientSimpleEventData.StartRecId))
                    clientSimpleEventDataMap.put(clientSimpleEventData.StartRecId, new ArrayList<ClientSimpleEventData>());
                clientSimpleEventDataMap.get(clientSimpleEventData.StartRecId).add(clientSimpleEventData);
            }
        }

        int exceeds = 0;
        int multiExceeds = 0;

        if (trackSections != null) {

            for (TrackSection trackSection : trackSections) {

                for (ClientRecData rec : trackSection.recs) {

                    // Only exceed recs that have no generated event yet are handled; the two
                    // counters feed only the log lines below.
                    if (rec.isExceed() && !eventExceedDataMap.containsKey(rec.RecId)) {

                        if (rec.isMultiExceed())
                            multiExceeds++;

                        exceeds++;

                        // No supplied event starts at this rec, so its whole exceed state becomes
                        // a new event.
                        if (!clientSimpleEventDataMap.containsKey(rec.RecId)) {

                            eventExceedDataMap.put(rec.RecId, rec.createExceedData(context));

                        } else {

                            // Each supplied event at this rec switches off the feature kinds it
                            // already reports, and an event is generated only if the rec still
                            // reports exceed afterwards.
                            for (ClientSimpleEventData simpleEvent : clientSimpleEventDataMap.get(rec.RecId))
                                clearRecStateFeature(rec, simpleEvent);

                            if (rec.isExceed()) {

                                Log.i("HistoryExtendedData", "rec is still exceed, recId: " + rec.RecId);
                                eventExceedDataMap.put(rec.RecId, rec.createExceedData(context));

                            }
                        }
                    }
                }
            }
        }

        Log.i("HistoryExtendedData", "exceeds count: " + exceeds);
        Log.i("HistoryExtendedData", "multiExceedsCount count: " + multiExceeds);

        // A supplied list gets the generated events appended to that same list object, so the
        // caller sees them too; otherwise a new list is made.
        if (clientSimpleEventDataList != null) {
            clientSimpleEventDataList.addAll(eventExceedDataMap.values());
        } else {
            clientSimpleEventDataList = new ArrayList<ClientSimpleEventData>(eventExceedDataMap.values());
        }

        // Collections.sort is stable, so events with equal StartTime keep their relative order.
        Collections.sort(clientSimpleEventDataList, new Comparator<ClientSimpleEventData>() {

            @Override
            public int compare(ClientSimpleEventData lhs, ClientSimpleEventData rhs) {
                return lhs.StartTime.compareTo(rhs.StartTime);
            }
        });

        // Lookup by ShipmentItemId; with duplicate ids the later item in the list wins.
        HashMap<Integer, ShipmentItem> shipmentItemMap = new HashMap<Integer, ShipmentItem>();

        if (shipmentItemList != null)
            for (ShipmentItem shipmentItem : shipmentItemList) {
                shipmentItemMap.put(shipmentItem.ShipmentItemId, shipmentItem);
            }

        // Tracks and sub-tracks are both built against the full event list, so one event can land
        // in a track and also in a sub-track; getTracks works on its own copy.
        this.tracks = getTracks(tracks, trackSections, clientSimpleEventDataList, shipmentItemMap);

        this.subTracks = getTracks(subTracks, trackSections, clientSimpleEventDataList, shipmentItemMap);

        for (int i = 0; i < this.tracks.size(); i++) {

            ClientTrackDataExtended trackDataExtended = this.tracks.get(i);

            if (trackDataExtended.clientTrackData.IsMergedTrace) {

                for (int j = 0; j < this.subTracks.size(); j++) {

                    ClientTrackDataExtended subTrackDataExtended = this.subTracks.get(j);

                    // A sub-track is claimed when its track id range lies inside the merged
                    // track's range and it is not a single-rec sub-track sitting on the merged
                    // track's start rec or stop rec. For a merged track with recs 100 to 200, a
                    // sub-track with StartRecId and StopRecId both 100 is skipped, while 100 to
                    // 150 is kept.
                    if ((subTrackDataExtended.clientTrackData.StartTrackId >= trackDataExtended.clientTrackData.StartTrackId) &&
                            (subTrackDataExtended.clientTrackData.StopTrackId <= trackDataExtended.clientTrackData.StopTrackId) &&
                            (
                                    (subTrackDataExtended.clientTrackData.StartRecId != trackDataExtended.clientTrackData.StartRecId) ||
                                            (subTrackDataExtended.clientTrackData.StopRecId != trackDataExtended.clientTrackData.StartRecId)) &&
                            (
                                    (subTrackDataExtended.clientTrackData.StartRecId != trackDataExtended.clientTrackData.StopRecId) ||
                                            (subTrackDataExtended.clientTrackData.StopRecId != trackDataExtended.clientTrackData.StopRecId))) {

                        trackDataExtended.subTracks.add(subTrackDataExtended);
                        // A sub-track matching several merged tracks is added to each, and its
                        // parent ends up as the last of them in the still unsorted track order.
                        subTrackDataExtended.parent = trackDataExtended;
                    }
                }

                // With no matching sub-track, a merged track gets one built from a copy of its own
                // track data, so every merged track has at least one sub-track.
                if (trackDataExtended.subTracks.size() == 0) {

                    ClientTrackDataExtended subtTrackDataExtended = new ClientTrackDataExtended(
                            new ClientTrackData(trackDataExtended.clientTrackData),

                            trackDataExtended.eventsAndExceeds,
                            trackDataExtended.recs,
                            getShipmentItemsFor(shipmentItemMap, trackDataExtended.clientTrackData),
                            false, false);

                    // Cleared on the new copy so the child is not itself treated as merged, while
                    // the parent's flag stays set.
                    subtTrackDataExtended.clientTrackData.IsMergedTrace = false;
                    trackDataExtended.subTracks.add(subtTrackDataExtended);
                    subtTrackDataExtended.parent = trackDataExtended;
                }

                Collections.sort(trackDataExtended.subTracks, ClientTrackDataExtended.TIME_COMPARATOR);
            }
        }

        // Sorting after the merged-track pass means the neighbour lookups below see tracks in time
        // order.
        Collections.sort(this.tracks, ClientTrackDataExtended.TIME_COMPARATOR);
        Collections.sort(this.subTracks, ClientTrackDataExtended.TIME_COMPARATOR);

        // optimal route
        if (shipmentItemList != null) {

            HashMap<Integer, ShipmentItem> clientShipmentItemMap = new HashMap<Integer, ShipmentItem>();

            for (ShipmentItem clientShipmentItem : shipmentItemList) {
                clientShipmentItemMap.put(clientShipmentItem.ShipmentItemId, clientShipmentItem);
            }

            for (int i = 0; i < this.tracks.size(); i++) {

                ClientTrackDataExtended trackDataExtended = this.tracks.get(i);
                ClientTrackDataExtended previousTrackDataExtended = null;

                // Only the immediately preceding track, and only if it is a trace, can receive an
                // optimal route.
                if (i > 0) {
                    if (this.tracks.get(i - 1).clientTrackData.isTrace())
                        previousTrackDataExtended = this.tracks.get(i - 1);
                }

                if (trackDataExtended.clientTrackData.IsShipmentItemRealization) {

                    // The first realized shipment item id decides whose optimal route is used.
                    ShipmentItem clientShipmentItem = clientShipmentItemMap.get(trackDataExtended.clientTrackData.RealizedShipmentItemIds.get(0));

                    if (clientShipmentItem != null && previousTrackDataExtended != null) {
                        // Route points are parsed only when present; time and distance are copied
                        // either way.
                        previousTrackDataExtended.optimalRoute = clientShipmentItem.OptimalRoutePoints != null ? getRouteFromString(clientShipmentItem.OptimalRoutePoints) : null;
                        previousTrackDataExtended.optimalTimeInSeconds = clientShipmentItem.OptimalRouteTime;
                        previousTrackDataExtended.optimalDistanceInMeters = clientShipmentItem.OptimalRouteDistance;
                    }
                }
            }
        }

        this.trackSections = trackSections;
        this.events = clientSimpleEventDataList;
        this.areas = areaRuleDataList;

        this.summaryRow = summaryRow;
        this.drivingStyleData = drivingStyleData;
    }

    /**
     * Switches off each calc feature of the rec that the given event already reports, pairing
     * speeding, rota, side force, bumps, braking and acceleration with the matching event kind. It
     * loops over a copy because disableCalcRecStateFeature changes the rec's features while the
     * loop runs; features without a case are left untouched.
     */
    private void clearRecStateFeature(ClientRecData rec, ClientSimpleEventData simpleEvent) {

        Log.i("HistoryExtendedData", "clearRecStateFeature, recId: " + rec.RecId);

        ArrayList<CalcRecStateFeatures> calcRecStateFeatures = new ArrayList<CalcRecStateFeatures>(rec.getCalcRecStateFeatures());

        for (CalcRecStateFeatures calcRecStateFeature : calcRecStateFeatures) {

            switch (calcRecStateFeature) {

                case CalcSpeeding:
                    if (simpleEvent.isSpeedingEvent())
                        rec.disableCalcRecStateFeature(CalcRecStateFeatures.CalcSpeeding);
                    break;
                case CalcRota:
                    if (simpleEvent.isRotaEvent())
                        rec.disableCalcRecStateFeature(CalcRecStateFeatures.CalcRota);
                    break;
                case CalcSideForce:
                    if (simpleEvent.isSideEvent())
                        rec.disableCalcRecStateFeature(CalcRecStateFeatures.CalcSideForce);
                    break;
                case CalcBumps:
                    if (simpleEvent.isBumpsEvent())
                        rec.disableCalcRecStateFeature(CalcRecStateFeatures.CalcBumps);
                    break;
                case CalcBraking:
                    if (simpleEvent.isBrakingEvent())
                        rec.disableCalcRecStateFeature(CalcRecStateFeatures.CalcBraking);
                    break;
                case CalcAccelaration:
                    if (simpleEvent.isAccelerationEvent())
                        rec.disableCalcRecStateFeature(CalcRecStateFeatures.CalcAccelaration);
                    break;
            }
        }
    }


    /**
     * Parses points separated by ';', each written as latitude '_' longitude with ',' accepted as
     * the decimal mark; "52,1_21,0;52,2_21,1" gives (52.1, 21.0) and (52.2, 21.1). A malformed
     * number throws NumberFormatException out of the constructor.
     */
    private ArrayList<LatLng> getRouteFromString(String routeString) {

        ArrayList<LatLng> route = new ArrayList<LatLng>();

        String[] coords = routeString.split(";");

        for (String coord : coords) {

            String[] coordArray = coord.split("_");
            route.add(new LatLng(Double.parseDouble(coordArray[0].replaceAll(",", ".")), Double.parseDouble(coordArray[1].replaceAll(",", "."))));
        }

        return route;
    }

    /**
     * Collects the items whose ids the track lists as realized, in the track's order; unknown ids
     * are skipped and a null id list yields an empty list.
     */
    private ArrayList<ShipmentItem> getShipmentItemsFor(HashMap<Integer, ShipmentItem> shipmentItemMap, ClientTrackData clientTrackData) {

        ArrayList<ShipmentItem> items = new ArrayList<ShipmentItem>();

        if (clientTrackData.RealizedShipmentItemIds != null)
            for (int id : clientTrackData.RealizedShipmentItemIds) {
                if (shipmentItemMap.containsKey(id))
                    items.add(shipmentItemMap.get(id));
            }

        return items;
    }

    /**
     * Wraps each track with the recs and events inside its rec range. The two boolean constructor
     * arguments mark the first and last entries of the input list, while events are handed out in
     * start-time order.
     */
    private ArrayList<ClientTrackDataExtended> getTracks(ArrayList<ClientTrackData> clientTrackDataList, ArrayList<TrackSection> trackSections, ArrayList<ClientSimpleEventData> eventList, HashMap<Integer, ShipmentItem> shipmentItemMap) {

        ArrayList<ClientTrackDataExtended> trackDataExtendedList = new ArrayList<ClientTrackDataExtended>();

        if (clientTrackDataList != null) {

            ArrayList<ClientSimpleEventData> clientSimpleEventDataList;

            // A working copy, because matched events are removed from it below and the caller's
            // list must stay whole for the next call.
            if (eventList != null)
                clientSimpleEventDataList = new ArrayList<ClientSimpleEventData>(eventList);
            else
                clientSimpleEventDataList = new ArrayList<ClientSimpleEventData>();

            for (int i = 0; i < clientTrackDataList.size(); i++) {

                ClientTrackData clientTrackData = clientTrackDataList.get(i);

                ClientTrackDataExtended trackDataExtended = new ClientTrackDataExtended(clientTrackData, new ArrayList<ClientSimpleEventData>(), new ArrayList<ClientRecData>(), getShipmentItemsFor(shipmentItemMap, clientTrackData),
                        i == 0 ? true : false,
                        i == clientTrackDataList.size() - 1 ? true : false);

                // Keeps a RecId found in more than one section from being added to this track
                // twice.
                HashSet<Long> alreadyIncludedRecs = new HashSet<Long>();

                if (trackSections != null) {
                    for (TrackSection trackSection : trackSections) {

                        // Treats a section's first and last RecId as its bounds, so its recs are
                        // expected in ascending RecId order; sections outside the track's
                        // StartRecId to StopRecId range are skipped whole.
                        if ((trackSection.recs.size() > 0) && (trackSection.recs.get(0).RecId <= clientTrackData.StopRecId) && (trackSection.recs.get(trackSection.recs.size() - 1).RecId >= clientTrackData.StartRecId)) {

                            for (ClientRecData clientRecData : trackSection.recs) {

                                if ((clientRecData.RecId >= clientTrackData.StartRecId) && (clientRecData.RecId <= clientTrackData.StopRecId) && !alreadyIncludedRecs.contains(clientRecData.RecId)) {

                                    alreadyIncludedRecs.add(clientRecData.RecId);
                                    trackDataExtended.recs.add(clientRecData);
                                }
                            }
                        }
                    }
                }

                trackDataExtendedList.add(trackDataExtended);
            }

            // Sorts a copy by start and then stop time, so events go to tracks in time order while
            // the returned list keeps input order.
            ArrayList<ClientTrackDataExtended> helperTrackDataExtendedList = new ArrayList<ClientTrackDataExtended>(trackDataExtendedList);

            Collections.sort(helperTrackDataExtendedList, new Comparator<ClientTrackDataExtended>() {

                @Override
                public int compare(ClientTrackDataExtended arg0, ClientTrackDataExtended arg1) {

                    int result = arg0.clientTrackData.StartTime.compareTo(arg1.clientTrackData.StartTime);

                    if (result == 0)
                        result = arg0.clientTrackData.StopTime.compareTo(arg1.clientTrackData.StopTime);

                    return result;
                }
            });

            if (clientSimpleEventDataList.size() > 0) {

                for (ClientTrackDataExtended trackDataExtended : helperTrackDataExtendedList) {

                    for (int i = 0; i < clientSimpleEventDataList.size(); i++) {

                        ClientSimpleEventData clientSimpleEventData = clientSimpleEventDataList.get(i);

                        // An event goes to the first track in time order with StartRecId at most
                        // the event's StartRecId and StopRecId above it; the last track also takes
                        // every later event. With tracks 10 to 20 and 20 to 30, an event at 20
                        // goes to the second, one at 35 also to the second as it is last, and one
                        // at 5 to none.
                        if ((clientSimpleEventData.StartRecId >= trackDataExtended.clientTrackData.StartRecId) && ((clientSimpleEventData.StartRecId < trackDataExtended.clientTrackData.StopRecId) || (trackDataExtended == helperTrackDataExtendedList.get(helperTrackDataExtendedList.size() - 1)))) {
                            trackDataExtended.eventsAndExceeds.add(clientSimpleEventData);
                            // Removing the match keeps it from a later track; the decrement
                            // re-checks the element that shifted into slot i.
                            clientSimpleEventDataList.remove(i);
                            --i;
                        }
                    }

                    Collections.sort(trackDataExtended.eventsAndExceeds, ClientSimpleEventData.TIME_COMPARATOR);
                }
            }
        }

        return trackDataExtendedList;
    }

    public ArrayList<AreaRuleData> getAreas() {
        return areas;
    }

    public DrivingStyleData getDrivingStyleData() {
        return drivingStyleData;
    }

    public ArrayList<ClientSimpleEventData> getEvents() {
        return events;
    }

    public ClientObjDataExtended getObj() {
        return obj;
    }

    /**
     * Lists all recs across sections in section order, keeping the first rec for each RecId, and
     * returns null rather than an empty list when no sections were given.
     */
    public ArrayList<ClientRecData> getRecs() {

        if (trackSections == null)
            return null;

        HashSet<Long> alreadyIncludedRecs = new HashSet<Long>();
        ArrayList<ClientRecData> recs = new ArrayList<ClientRecData>();

        for (TrackSection trackSection : trackSections) {

            for (ClientRecData rec : trackSection.recs) {

                if (!alreadyIncludedRecs.contains(rec.RecId)) {

                    alreadyIncludedRecs.add(rec.RecId);
                    recs.add(rec);
                }
            }
        }

        return recs;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public DateTime getStopTime() {
        return stopTime;
    }

    public ArrayList<ClientTrackDataExtended> getSubTracks() {
        return subTracks;
    }

    public SummaryRow getSummaryRow() {
        return summaryRow;
    }

    public ArrayList<TrackSection> getTrackSections() {
        return trackSections;
    }

    public ArrayList<ClientTrackDataExtended> getTracks() {
        return tracks;
    }
}
