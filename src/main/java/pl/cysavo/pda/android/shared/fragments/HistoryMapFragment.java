/*
 * Shows a vehicle's history for a chosen time range on a map, backed by either a Google Maps
 * helper or an osmdroid helper depending on the login settings. The host activity, as a
 * ClientDataListener, supplies the history data and reports through callbacks which category (day,
 * trace, event or record) and which track, record or event is selected. The fragment rebuilds or
 * restyles map overlays to match. Overlays are kept in four id-keyed maps so that a selection
 * change can find, restyle and refresh existing items instead of redrawing everything. Because the
 * map becomes usable asynchronously, map work goes through runWhenMapReady, which queues actions
 * until the helper reports ready.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.osmdroid.views.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.ViewIds;
import app.cache.DrawableCache;
import app.monitor.callbacks.CategoryPairListener;
import app.monitor.callbacks.ClientDataListener;
import app.monitor.callbacks.HistoryDayListener;
import app.monitor.callbacks.RecPairListener;
import app.monitor.callbacks.SimpleEventPairListener;
import app.monitor.callbacks.TrackPairListener;
import app.monitor.map.MapHelper;
import app.map.google.GoogleMapHelper;
import app.map.osm.OsmMapHelper;
import app.map.overlay.BaseMapItem;
import app.map.overlay.EventMarker;
import app.map.overlay.FilledShape;
import app.map.overlay.FuelTrackMarker;
import app.map.overlay.LineShape;
import app.map.overlay.MarkerItem;
import app.map.overlay.RouteLine;
import app.map.overlay.TrackMarker;
import app.map.overlay.VehicleMarker;
import app.prefs.LoginSettings;
import app.util.BottomMarginHelper;
import app.util.HandlerUtils;

import pl.cysavo.pda.android.shared.data.AreaRuleData;
import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;
import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.garbevio.m.comboclientmobile.model.Pair;

/**
 * The host reaches this fragment through the listener interfaces it implements; onAttach registers
 * it for all five host callbacks and onDetach removes it again.
 */
public class HistoryMapFragment extends ProgressFragment implements MapHelper.MapEventListener, HistoryDayListener, TrackPairListener,
        RecPairListener, SimpleEventPairListener, CategoryPairListener {
    /**
     * Last history received from the host; null until data arrives or when the host has none.
     * findAreaRule, getTrackList and selectTrackById all read their tracks and areas from here.
     */
    private HistoryExtendedData historyData;
    private FrameLayout mapContainer;
    /**
     * Set in onAttach by casting the context and cleared in onDetach, so callbacks that run after
     * detachment see null; fitCamera checks for that case.
     */
    private ClientDataListener host;
    /**
     * Current time range, written only by setTimeRange, passed to host.getHistoryDay and returned
     * to the host by getStartTime and getEndTime.
     */
    private org.joda.time.DateTime startTime;
    private org.joda.time.DateTime endTime;

    /**
     * Null until onActivityCreated creates the OSM helper, or until the Google map's async
     * callback creates the Google helper; isMapReady reports false while it is null.
     */
    private MapHelper mapController;
    /**
     * Track id to drawn line. Selection changes use it to restyle the chosen line, and
     * onPolygonClick uses it to turn a clicked shape back into a track id.
     */
    private HashMap<Long, LineShape> trackOverlays = new HashMap<>();
    /**
     * Holds both stop markers and fuel-filling markers; addStopMarkers stores the fuel markers
     * through a raw HashMap cast to match the declared value type.
     */
    private HashMap<Long, TrackMarker> stopOverlays = new HashMap<>();
    /**
     * Record markers keyed by RecId; entries are dropped whenever updateSelectedTrack replaces the
     * selected track's details.
     */
    private HashMap<Long, VehicleMarker> recOverlays = new HashMap<>();
    /**
     * Event markers keyed by NewEventRecId; the key also serves as the duplicate check in
     * addEvents.
     */
    private HashMap<Long, EventMarker> eventOverlays = new HashMap<>();
    /**
     * Bottom padding from the last animateBounds call; it is stored at once, even while the map is
     * not ready, and used as the bottom margin when the map layer is hidden.
     */
    protected int padding = 0;
    /**
     * Actions waiting for the map to become ready, run in insertion order by runPendingActions.
     */
    private ArrayList<MapHelper.Action> pendingActions = new ArrayList<>();

    /**
     * Frames the camera according to the host's current data type, using half of the helper's
     * animation duration where it animates. Day fits every track line, or else every stop marker,
     * or else every event marker. If no matching overlays exist, the camera is left where it is.
     */
    private void fitCamera() {
        if(host == null) {
            return;
        }

        switch (host.getDataType()) {
            case Day: {
                if(trackOverlays.size() > 0) {
                    mapController.animatePolygons(trackOverlays.values(), mapController.getAnimationDuration()/2, null);
                } else if(stopOverlays.size() > 0) {
                    // Generic collections are invariant, so the values view is cast through the
                    // raw Collection type to match the helper's MarkerItem parameter.
                    mapController.zoomToFitMarkers((Collection<MarkerItem>) (Collection) stopOverlays.values(), null);
                } else if(eventOverlays.size() > 0) {
                    mapController.zoomToFitMarkers((Collection<MarkerItem>) (Collection) eventOverlays.values(), null);
                }
                break;
            }
            case Trace: {
                if(host.getTrack() != null) {
                    // Only a trace whose line was actually drawn can be framed as a polygon. A
                    // stop, or a trace whose route was empty, falls back to centring on its start
                    // position.
                    if(host.getTrack().clientTrackData.isTrace() && trackOverlays.containsKey(host.getTrack().getId())) {
                        mapController.animatePolygon(trackOverlays.get(host.getTrack().getId()), mapController.getAnimationDuration() / 2, null);
                    } else {
                        // Positions are stored as integer millionths of a degree, so a StartPosLat
                        // of 52229676 becomes 52.229676.
                        mapController.centerOn(new LatLng(host.getTrack().clientTrackData.StartPosLat/1e6,
                                host.getTrack().clientTrackData.StartPosLon/1e6));
                    }
                } else if(trackOverlays.size() > 0) {
                    mapController.animatePolygons(trackOverlays.values(), mapController.getAnimationDuration()/2, null);
                }
                break;
            }
            // With an event selected, the camera centres on it; otherwise it zooms to fit the
            // positions of every drawn event marker.
            case Event: {
                if(host.getSimpleEvent() != null) {
                    mapController.centerOn(new LatLng(host.getSimpleEvent().Lat/1e6,
                            host.getSimpleEvent().Lon/1e6));
                } else if(eventOverlays.size() > 0) {
                    ArrayList<LatLng> path = new ArrayList<>();
                    for(BaseMapItem overlay : eventOverlays.values()) {
                        path.add(overlay.getPosition());
                    }
                    mapController.zoomToFitPoints(path, null);
                }
                break;
            }
            // Works like the Event case, but for records and their markers.
            case Rec: {
                if(host.getRec() != null) {
                    mapController.centerOn(new LatLng(host.getRec().Lat/1e6,
                            host.getRec().Lon/1e6));
                } else if(recOverlays.size() > 0) {
                    ArrayList<LatLng> path = new ArrayList<>();
                    for(VehicleMarker overlay : recOverlays.values()) {
                        path.add(overlay.getPosition());
                    }
                    mapController.zoomToFitPoints(path, null);
                }
                break;
            }
            default:
        }
    }

    // Polls until the map is ready, then runs the queued actions
    private void runPendingActions() {
        // Retries every 200 ms while the map is not ready and actions are queued. Once it is, the
        // queued actions run in the order they were added and the list is emptied.
        if(pendingActions.isEmpty()) {
            return;
        }
        if(!isMapReady()) {
            HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                @Override
                public void onDelayed() {
                    runPendingActions();
                }
            }, 200);
        } else {
            // An action that calls runWhenMapReady while this loop runs gets executed directly,
            // because the map is now ready. Nothing is added to the list during the iteration.
            for(MapHelper.Action action : pendingActions) {
                action.run();
            }
            pendingActions.clear();
        }
    }

    /**
     * Adds one marker per event not yet drawn and marks the host's selected event, matched by
     * getId, as selected. Markers are added without a per-item refresh; a single updateLayers call
     * follows only when refreshMap is true.
     */
    private void addEvents(ArrayList<ClientSimpleEventData> events, boolean refreshMap) {
        for (ClientSimpleEventData eventData : events) {
            BaseMapItem eventMarker;

            // Skipping known ids keeps repeated calls from stacking duplicate markers. Callers
            // that want fresh markers must clear eventOverlays first.
            if(eventOverlays.containsKey(eventData.NewEventRecId)) {
                continue;
            }

            eventMarker = new EventMarker(eventData);
            if (host.getSimpleEvent() != null && host.getSimpleEvent().getId() == eventData.getId()) {
                eventMarker.setSelected(true);
            }

            mapController.addOverlay(eventMarker, false);
            eventOverlays.put(eventData.NewEventRecId, (EventMarker) eventMarker);
        }
        if(refreshMap) {
            mapController.updateLayers();
        }
    }

    /**
     * Draws an emphasised line along the given path and returns it; a null path returns null and
     * leaves the map unchanged. Layers are not refreshed here.
     */
    private RouteLine addRoute(ArrayList<LatLng> path, int lineColor) {
        if(path != null) {
            RouteLine line = new RouteLine(path, false, -1, lineColor, false, false);
            line.setEmphasized(true);
            mapController.addOverlay(line, false);
            return line;
        }
        return null;
    }

    /**
     * Adds a marker for each record with a valid GPS fix that is not already drawn and marks the
     * host's selected record. Records without a fix never get a marker, so updateSelectedRec may
     * find nothing for them.
     */
    private void addRecs(ArrayList<ClientRecData> rec, boolean refreshMap) {
        for (ClientRecData recData : rec) {
            BaseMapItem recMarker;

            if(!recData.isGpsValid() || recOverlays.containsKey(recData.RecId)) {
                continue;
            }

            recMarker = new VehicleMarker(getActivity(), recData);
            if (host.getRec() != null && host.getRec().getId() == recData.getId()) {
                recMarker.setSelected(true);
            }

            mapController.addOverlay(recMarker, false);
            recOverlays.put(recData.RecId, (VehicleMarker) recMarker);
        }
        if(refreshMap) {
            mapController.updateLayers();
        }
    }

    /**
     * Unlike isMapReady, this also requires the helper to report padding through hasPadding.
     */
    public boolean isMapLoaded() {
        return mapController != null && mapController.hasPadding();
    }

    /**
     * Adds the overlays belonging to one track. Its events are always added. Its records and
     * optimal route are added only for traces. Layers are not refreshed here, so the caller has to
     * call updateLayers.
     */
    private void addTrackDetails(ClientTrackDataExtended track) {
        if(track != null) {
            addEvents(track.eventsAndExceeds, false);
        }
        if(track != null && track.clientTrackData.isTrace()) {
            addRecs(track.recs, false);

            ArrayList<LatLng> route = null;
            // A sub-track without its own optimal route uses its parent's route, if the parent has
            // one.
            if(track.optimalRoute != null) {
                route = track.optimalRoute;
            } else if(track.parent != null && track.parent.optimalRoute != null) {
                route = track.parent.optimalRoute;
            }
            if(route != null) {
                addRoute(route, getResources().getColor(ColorRes.optimalRoute));
            }
        }
    }

    /**
     * Stop tracks get a TrackMarker and fuel-filling tracks a FuelTrackMarker, while any other
     * track (a trace) gets none here. IsStop is checked first, so a track flagged as both gets the
     * stop marker.
     */
    private void addStopMarkers(ArrayList<ClientTrackDataExtended> tracksData, boolean refreshMap) {
        for (ClientTrackDataExtended trackData : tracksData) {
            if(trackData.clientTrackData.IsStop) {
                if(!stopOverlays.containsKey(trackData.clientTrackData.TrackId)) {
                    BaseMapItem stopOverlay = new TrackMarker(trackData);
                    if (host.getTrack() != null && host.getTrack().getId() == trackData.clientTrackData.getId()) {
                        stopOverlay.setSelected(true);
                    }

                    mapController.addOverlay(stopOverlay, false);
                    ((HashMap) stopOverlays).put(trackData.clientTrackData.TrackId, stopOverlay);
                }
            } else if(trackData.clientTrackData.IsFuelFilling) {
                if(!stopOverlays.containsKey(trackData.clientTrackData.TrackId)) {
                    BaseMapItem stopOverlay = new FuelTrackMarker(trackData);
                    if (host.getTrack() != null && host.getTrack().getId() == trackData.clientTrackData.getId()) {
                        stopOverlay.setSelected(true);
                    }

                    mapController.addOverlay(stopOverlay, false);
                    ((HashMap) stopOverlays).put(trackData.clientTrackData.TrackId, stopOverlay);
                }
            }
        }

        if(refreshMap) {
            mapController.updateLayers();
        }
    }

    /**
     * Draws a filled line for the track's route and records it under the track id. A null or empty
     * route yields no line and no map entry, so fitCamera and updateSelectedTrack fall back to the
     * start position or the stop marker.
     */
    private RouteLine addTrackLine(ClientTrackDataExtended trackData, int fillColor, int strokeColor) {
        ArrayList<LatLng> path = trackData.getRoute();

        if(path != null && path.size() > 0) {
            RouteLine polygon = new RouteLine(path, true, strokeColor, fillColor, false, false);
            // Selection is matched by object identity with the host's track, whereas the marker
            // methods compare ids.
            if(host.getTrack() != null && host.getTrack() == trackData) {
                polygon.setSelected(true);
            }

            mapController.addOverlay(polygon, false);
            trackOverlays.put(trackData.getId(), polygon);
            return polygon;
        }
        return null;
    }

    /**
     * Draws a line for every trace in the list, using the private colour pair for private tracks
     * and the normal pair otherwise. The colour resource ids are resolved through DrawableCache.
     */
    private ArrayList<RouteLine> addTraces(ArrayList<ClientTrackDataExtended> tracksData, boolean refreshMap) {
        ArrayList<RouteLine> addedLines = new ArrayList<>();
        for (ClientTrackDataExtended trackData : tracksData) {
            if(trackData.clientTrackData.isTrace()) {
                addTrackLine(trackData,
                        DrawableCache.getColor(getContext(), trackColor(trackData, false)),
                        DrawableCache.getColor(getContext(), trackColor(trackData, true))
                );
            }
        }
        if(refreshMap) {
            mapController.updateLayers();
        }
        return addedLines;
    }

    @Override
    public void onPolylineClick(FilledShape polyline) {
    }

    /**
     * Finds the clicked shape by identity in trackOverlays and asks the host to select the
     * matching track; shapes not in the map are ignored.
     */
    @Override
    public void onPolygonClick(LineShape polygon) {
        for (Map.Entry<Long, LineShape> entry : trackOverlays.entrySet()) {
            if(polygon == entry.getValue()) {
                selectTrackById(entry.getKey());
                break;
            }
        }
    }

    /**
     * Linear search of the history's area rules by id. It returns null when there are no areas or
     * no match, and needs historyData to be set.
     */
    private AreaRuleData findAreaRule(int ruleId) {
        if(historyData.getAreas() == null) {
            return null;
        }

        for(AreaRuleData area : historyData.getAreas()) {
            if(area.getId() == ruleId) {
                return area;
            }
        }
        return null;
    }

    /**
     * Returns colour resource ids, not colour values; addTraces resolves them before drawing.
     */
    private int trackColor(ClientTrackDataExtended track, boolean stroke) {
        if(track.clientTrackData.IsPrivate) {
            return stroke ? ColorRes.privateTrackStroke : ColorRes.privateTrackFill;
        } else {
            return stroke ? ColorRes.trackStroke : ColorRes.trackFill;
        }
    }

    /**
     * Flattens the track list for drawing: an expanded track with sub-tracks is replaced by those
     * sub-tracks, and every other track is kept as it is. For example, A expanded with A1 and A2,
     * followed by B, gives [A1, A2, B], so A's own line is not drawn.
     */
    private ArrayList<ClientTrackDataExtended> getTrackList(HistoryExtendedData allData) {
        ArrayList<ClientTrackDataExtended> allTracks = new ArrayList<ClientTrackDataExtended>();
        for(ClientTrackDataExtended trackData : allData.getTracks()) {
            if(trackData.isExpanded && trackData.hasSubTracks()) {
                allTracks.addAll(trackData.subTracks);
            } else {
                allTracks.add(trackData);
            }
        }
        return allTracks;
    }

    private boolean isMapReady() {
        return mapController != null && mapController.isMapReady();
    }

    /**
     * Routes a view change to the handler for the new data type, passing the previous type and the
     * zoom flag through.
     */
    private void dispatchViewChange(ClientDataListener.DataType oldDataType, ClientDataListener.DataType newDataType, boolean zoomToAll) {
        switch (newDataType) {
            case Day: {
                showDay(oldDataType, zoomToAll);
                break;
            }
            case Trace: {
                showTrace(oldDataType, zoomToAll);
                break;
            }
            case Event: {
                applyEvent(oldDataType, zoomToAll);
                break;
            }
            case Rec: {
                applyRec(oldDataType, zoomToAll);
                break;
            }
            default:
        }
    }

    private void refreshMap() {
        mapController.updateLayers();
    }

    /**
     * The id maps are emptied even when no controller exists yet, so stale entries never outlive a
     * rebuild.
     */
    private void clearOverlays() {
        trackOverlays.clear();
        stopOverlays.clear();
        recOverlays.clear();
        eventOverlays.clear();

        if(mapController != null) {
            mapController.clearOverlays();
        }
    }

    /**
     * Stores the new history and redraws the current category with zoom-to-all. With data, the
     * redraw waits for the map. With null, it happens only if the map is ready now, and the show
     * methods then just clear the overlays.
     */
    private void updateHistory(HistoryExtendedData historyData) {
        this.historyData = historyData;

        if(historyData != null) {
            runWhenMapReady(new MapHelper.Action() {
                @Override
                public void run() {
                    // The same type is passed as old and new because the category has not changed;
                    // only the data has.
                    dispatchViewChange(host.getDataType(), host.getDataType(), true);
                }
            });
        } else if(isMapReady()) {
            dispatchViewChange(host.getDataType(), host.getDataType(), true);
        }
    }

    /**
     * Rebuilds the day view from scratch: the old overlays are cleared first, then every trace
     * line and stop marker is added. Layers are refreshed explicitly only when isLayerEnabled
     * reports false.
     */
    private void showDay(ClientDataListener.DataType oldDataType, boolean zoomToAll) {
        clearOverlays();

        if(historyData != null) {
            addTraces(getTrackList(historyData), false);
            addStopMarkers(getTrackList(historyData), false);
            if(!mapController.isLayerEnabled()) {
                refreshMap();
            }
            if(zoomToAll) {
                fitCamera();
            }
        }
    }

    /**
     * Same as showDay, but it also adds the selected track's events, records and route, and always
     * refreshes the layers.
     */
    private void showTrace(ClientDataListener.DataType oldDataType, boolean zoomToAll) {
        clearOverlays();

        if(historyData != null) {
            addTraces(getTrackList(historyData), false);
            addStopMarkers(getTrackList(historyData), false);
            addTrackDetails(host.getTrack());
            refreshMap();
            if(zoomToAll) {
                fitCamera();
            }
        }
    }

    public MapHelper getMapController() {
        return mapController;
    }

    private void applyDay(HistoryDayData day) {
    }

    private void applyEvent(ClientDataListener.DataType previousType, boolean zoomToBounds) {
    }

    private void applyRec(ClientDataListener.DataType previousType, boolean zoomToBounds) {
    }

    /**
     * Asks the host for the day summary and the extended history of the current range and applies
     * both. Without a host, both are applied as null.
     */
    private void reloadData() {
        if (host != null) {
            Pair<HistoryDayData, HistoryExtendedData> pair = host.getHistoryDay(startTime, endTime);
            applyDay(pair.getL());
            updateHistory(pair.getR());
        } else {
            applyDay(null);
            updateHistory(null);
        }
    }

    /**
     * Looks for the id among the top-level tracks first and then among the sub-tracks, and asks
     * the host to show the first match; an unknown id does nothing.
     */
    public void selectTrackById(long trackId) {
        boolean wasFound = false;
        for(ClientTrackDataExtended track : historyData.getTracks()) {
            if(track.clientTrackData.TrackId == trackId) {
                host.showTrack(track, null);
                wasFound = true;
                break;
            }
        }

        if(!wasFound) {
            for (ClientTrackDataExtended subTrack : historyData.getSubTracks()) {
                if (subTrack.clientTrackData.TrackId == trackId) {
                    host.showTrack(subTrack, null);
                    break;
                }
            }
        }
    }

    /**
     * Moves the track selection, deferred until the map is ready. The previous track's event and
     * record markers are removed first, then the old overlay is deselected, and then the new
     * track's details are added and the camera moves to it.
     */
    private void updateSelectedTrack(final ClientTrackDataExtended oldEntry, final ClientTrackDataExtended newEntry) {
        runWhenMapReady(new MapHelper.Action() {
            @Override
            public void run() {
                LineShape routeMapItem;

                boolean needRefreshMap = false;

                for (BaseMapItem eventMapItem : eventOverlays.values()) {
                    mapController.removeOverlay(eventMapItem, false);
                }
                for (VehicleMarker recMapItem : recOverlays.values()) {
                    mapController.removeOverlay(recMapItem, false);
                }
                // Clearing the maps is required before addTrackDetails below; otherwise its
                // duplicate checks would skip the new track's markers.
                eventOverlays.clear();
                recOverlays.clear();

                // Reselecting the same track skips the deselect, so its overlay is not briefly
                // deselected and then selected again.
                if (oldEntry != null && oldEntry != newEntry) {
                    if (trackOverlays.containsKey(oldEntry.clientTrackData.TrackId)) {
                        LineShape oldRouteMapItem = trackOverlays.get(oldEntry.clientTrackData.TrackId);
                        oldRouteMapItem.setSelected(false);
                        mapController.refreshOverlay(oldRouteMapItem, false);
                        needRefreshMap = true;
                    } else if (stopOverlays.containsKey(oldEntry.clientTrackData.TrackId)) {
                        stopOverlays.get(oldEntry.clientTrackData.TrackId).setSelected(false);
                        mapController.refreshOverlay(stopOverlays.get(oldEntry.clientTrackData.TrackId),
                                false);
                        needRefreshMap = true;
                    }
                }

                if (newEntry != null) {
                    addTrackDetails(newEntry);
                    if (trackOverlays.containsKey(newEntry.clientTrackData.TrackId)) {
                        routeMapItem = trackOverlays.get(newEntry.clientTrackData.TrackId);
                        routeMapItem.setSelected(true);
                        mapController.refreshOverlay(routeMapItem, false);

                        // This assignment replaces any earlier true from the deselect step, so
                        // layers are refreshed only when isLayerEnabled reports false.
                        needRefreshMap = !mapController.isLayerEnabled();
                        if (newEntry.clientTrackData.hasValidPosition()) {
                            // Repeating the same selection centres on the line among the other
                            // lines; a new selection animates the camera to frame the line.
                            if (oldEntry == newEntry) {
                                mapController.centerOnCluster(routeMapItem, trackOverlays.values());
                            } else {
                                mapController.animatePolygon(routeMapItem, mapController.getAnimationDuration()/2, null);
                            }
                        }
                    } else if (stopOverlays.containsKey(newEntry.clientTrackData.TrackId)) {
                        TrackMarker markerOverlay = stopOverlays.get(newEntry.clientTrackData.TrackId);
                        markerOverlay.setSelected(true);
                        mapController.refreshOverlay(markerOverlay, false);

                        // A marker at exactly 0,0 gets no camera move, only a layer refresh.
                        if(markerOverlay.getPosition().latitude == 0 && markerOverlay.getPosition().longitude == 0) {
                            needRefreshMap = true;
                        } else {
                            needRefreshMap = !mapController.isLayerEnabled();
                            if (newEntry.clientTrackData.hasValidPosition()) {
                                if (newEntry == oldEntry) {
                                    mapController.centerOn(markerOverlay.getPosition());
                                } else {
                                    // The current zoom is kept if the marker is visible there;
                                    // otherwise the camera zooms to the marker's visibleFromZoom.
                                    // For example, at zoom 10 with a marker visible from 14, it
                                    // animates to 14 over a third of the animation duration.
                                    mapController.moveCameraAnimated(new LatLng(newEntry.clientTrackData.StartPosLat / 1e6,
                                                    newEntry.clientTrackData.StartPosLon / 1e6),
                                            markerOverlay != null && markerOverlay.isVisible(mapController.isNightMode(), mapController.getZoom())
                                                    ? mapController.getZoom()
                                                    : markerOverlay.visibleFromZoom(mapController.isNightMode()),
                                            mapController.getAnimationDuration()/3, null
                                    );
                                }
                            }
                        }
                    }
                } else if (trackOverlays.size() > 0) {
                    if (host.getSimpleEvent() == null && host.getRec() == null) {
                        // A refresh happens only if the deselect step asked for one and
                        // isLayerEnabled reports false.
                        needRefreshMap = !mapController.isLayerEnabled() && needRefreshMap;
                        mapController.animatePolygons(trackOverlays.values(), mapController.getAnimationDuration()/2, null);
                    }
                }
                if (needRefreshMap) {
                    mapController.updateLayers();
                }
            }
        });
    }

    /**
     * Moves the record selection, deferred until the map is ready: the old marker is deselected,
     * the new one is selected, and the camera moves when the new record has a valid fix.
     * Reselecting the same record only centres the camera.
     */
    private void updateSelectedRec(final ClientRecData oldEntry, final ClientRecData newEntry) {
        runWhenMapReady(new MapHelper.Action() {
            @Override
            public void run() {
                VehicleMarker markerOverlay;

                boolean needRefreshMap = false;

                if (oldEntry != null) {
                    markerOverlay = recOverlays.get(oldEntry.RecId);
                    if(markerOverlay != null) {
                        markerOverlay.setSelected(false);
                        mapController.refreshOverlay(markerOverlay, false);
                        needRefreshMap = true;
                    }
                }

                if (newEntry != null) {
                    markerOverlay = recOverlays.get(newEntry.RecId);
                    if(markerOverlay != null) {
                        markerOverlay.setSelected(true);
                        mapController.refreshOverlay(markerOverlay, false);
                        needRefreshMap = true;
                    }

                    if (newEntry.isGpsValid()) {
                        // Once the camera moves, layers are refreshed only when isLayerEnabled
                        // reports false, even if a marker changed.
                        needRefreshMap = !mapController.isLayerEnabled() && needRefreshMap;
                        if (newEntry == oldEntry) {
                            mapController.centerOn(new LatLng(newEntry.Lat / 1e6,
                                    newEntry.Lon / 1e6));
                        } else {
                            mapController.moveCameraAnimated(new LatLng(newEntry.Lat/1e6,
                                    newEntry.Lon/1e6),
                                    markerOverlay != null && markerOverlay.isVisible(mapController.isNightMode(), mapController.getZoom())
                                            ? mapController.getZoom()
                                            : (markerOverlay != null ? markerOverlay.visibleFromZoom(mapController.isNightMode()) : mapController.getZoom()),
                                    mapController.getAnimationDuration()/3, null
                            );
                        }
                    }
                }
                if (needRefreshMap) {
                    mapController.updateLayers();
                }
            }
        });
    }

    /**
     * Moves the event selection together with its area rule. The old event's area overlay is
     * removed and the new event's area is added with a stroke. The new event's marker is selected,
     * and the camera moves only when the event has coordinates.
     */
    private void updateSelectedEvent(final ClientSimpleEventData oldEntry, final ClientSimpleEventData newEntry) {
        runWhenMapReady(new MapHelper.Action() {
            @Override
            public void run() {
                EventMarker markerOverlay;

                boolean needRefreshMap = false;

                if (oldEntry != null) {
                    AreaRuleData area = findAreaRule(oldEntry.RuleId);
                    if(area != null) {
                        mapController.removeOverlay(area, false);
                    }

                    markerOverlay = (EventMarker) eventOverlays.get(oldEntry.NewEventRecId);
                    if(markerOverlay != null) {
                        markerOverlay.setSelected(false);
                        mapController.refreshOverlay(markerOverlay, false);
                        needRefreshMap = true;
                    }
                }

                if (newEntry != null) {
                    AreaRuleData newArea = null;

                    markerOverlay = (EventMarker) eventOverlays.get(newEntry.NewEventRecId);
                    if(markerOverlay != null) {
                        markerOverlay.setSelected(true);
                        mapController.refreshOverlay(markerOverlay, false);
                        needRefreshMap = true;
                    }
                    // The area is looked up by the event's RuleId; an event without a matching
                    // rule shows only its marker.
                    newArea = findAreaRule(newEntry.RuleId);

                    if (newEntry.hasCoordinates()) {
                        if(newArea != null) {
                            newArea.setUseStroke(true);
                            mapController.addOverlay(newArea, false);
                            needRefreshMap = true;
                        }

                        needRefreshMap = !mapController.isLayerEnabled() && needRefreshMap;
                        if (newEntry == oldEntry) {
                            mapController.centerOn(new LatLng(newEntry.Lat / 1e6,
                                    newEntry.Lon / 1e6));
                        } else {
                            mapController.moveCameraAnimated(new LatLng(newEntry.Lat/1e6,
                                            newEntry.Lon/1e6),
                                    markerOverlay != null && markerOverlay.isVisible(mapController.isNightMode(), mapController.getZoom())
                                            ? mapController.getZoom()
                                            : (markerOverlay != null ? markerOverlay.visibleFromZoom(mapController.isNightMode()) : mapController.getZoom()),
                                    mapController.getAnimationDuration()/3, null
                            );
                        }
                    } else if(newArea != null) {
                        newArea.setUseStroke(true);
                        mapController.addOverlay(newArea, false);
                        needRefreshMap = true;
                    }
                }
                if (needRefreshMap) {
                    mapController.updateLayers();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The Google path finds the child MapFragment added in onCreateView and creates the helper
        // only in the async ready callback; until then actions queue. The OSM path creates its
        // helper at once and puts its MapView into the container.
        if(LoginSettings.Companion.getInstance().isGoogleMaps()) {
            final MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(ViewIds.mapContainerId);
            // Inside the anonymous callback, this would refer to the callback, so the fragment is
            // captured here to serve as the helper's event listener.
            final HistoryMapFragment owner = this;
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    mapController = new GoogleMapHelper(getActivity(), mapFragment,
                            map,
                            owner,
                            null,
                            false,
                            false);
                }
            });
        } else {
            mapController = new OsmMapHelper(getActivity(), this,
                    null,
                    false
            );
            mapContainer.addView((MapView) mapController.getMapObject());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement ClientDataListener; any other context makes this cast throw
        // ClassCastException.
        host = (ClientDataListener) context;
        host.setCategoryCallback(this);
        host.setHistoryCallback(this);
        host.setTrackCallback(this);
        host.setRecCallback(this);
        host.setSimpleEventCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ConstRes.historyMapLayout, container, false);
        int mapId = ViewIds.mapContainerId;
        mapContainer = view.findViewById(mapId);
        // After recreation the fragment manager restores the child MapFragment, so it is added
        // only on a fresh start to avoid a second copy.
        if(savedInstanceState == null && LoginSettings.Companion.getInstance().isGoogleMaps()) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.add(mapId, new MapFragment());
            fragmentTransaction.commit();
            // Runs the transaction at once, so findFragmentById in onActivityCreated can already
            // find the child fragment.
            getChildFragmentManager().executePendingTransactions();
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host.removeCategoryCallback(this);
        host.removeHistoryCallback(this);
        host.removeTrackCallback(this);
        host.removeRecCallback(this);
        host.removeSimpleEventCallback(this);
        // Emptying the queue drops work aimed at a detached fragment and stops the 200 ms polling,
        // since runPendingActions returns on an empty list.
        pendingActions.clear();
        host = null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    /**
     * Turns a marker click into a host request for the matching track, event or record; other
     * marker types are ignored.
     */
    @Override
    public void onMarkerClick(MarkerItem marker) {
        if(marker instanceof TrackMarker) {
            host.showTrack(((TrackMarker)marker).getTrackData(), null);
        } else if(marker instanceof EventMarker) {
            host.showSimpleEvent(((EventMarker) marker).getEventData(), null);
        } else if(marker instanceof VehicleMarker) {
            host.showRec(((VehicleMarker) marker).getRecData(), null);
        }
    }

    @Override
    public void onHistoryDay(HistoryDayData historyDay) {
        applyDay(historyDay);
    }

    @Override
    protected FrameLayout getProgressContainer() {
        // The progress indicator is shown inside the map container.
        return mapContainer;
    }

    @Override
    public void onHistory(HistoryExtendedData historyData) {
        updateHistory(historyData);
    }

    @Override
    public org.joda.time.DateTime getStartTime() {
        return startTime;
    }

    @Override
    public org.joda.time.DateTime getEndTime() {
        return endTime;
    }

    @Override
    public void onTrackPair(ClientTrackDataExtended oldEntry, ClientTrackDataExtended newEntry) {
        updateSelectedTrack(oldEntry, newEntry);
    }
    @Override
    public void onRecPair(ClientRecData oldEntry, ClientRecData newEntry) {
        updateSelectedRec(oldEntry, newEntry);
    }

    @Override
    public void onEventPair(ClientSimpleEventData oldEntry, ClientSimpleEventData newEntry) {
        updateSelectedEvent(oldEntry, newEntry);
    }

    /**
     * Stores the range, wipes the helper's overlays if the map is ready, and reloads the data for
     * the new range.
     */
    public void setTimeRange(org.joda.time.DateTime startTime, org.joda.time.DateTime endTime) {
        this.startTime = startTime;
        this.endTime = endTime;

        if(isMapReady()) {
            getMapController().clearOverlays();
        }

        reloadData();
    }

    /**
     * Switches category once the map is ready and decides whether to reframe the camera. Day
     * always reframes. Trace reframes only when coming from Event or Rec. Every other switch keeps
     * the camera, so Day to Trace keeps the day framing.
     */
    @Override
    public void onCategoryPair(final ClientDataListener.DataType oldType, final ClientDataListener.DataType newType) {
        runWhenMapReady(new MapHelper.Action() {
            @Override
            public void run() {
                boolean zoomToBounds = false;
                switch (newType) {
                    case Trace: {
                        if (oldType == ClientDataListener.DataType.Event || oldType == ClientDataListener.DataType.Rec) {
                            zoomToBounds = true;
                        }
                        break;
                    }
                    case Day: {
                        zoomToBounds = true;
                        break;
                    }
                    default:
                }
                dispatchViewChange(oldType, newType, zoomToBounds);
            }
        });
    }

    // Runs the action now if the map is ready, otherwise queues it until it is
    public void runWhenMapReady(MapHelper.Action action) {
        if(!isMapReady()) {
            pendingActions.add(action);
            // Only the first queued action starts polling; later ones join the queue, so only one
            // poll chain runs at a time.
            if(pendingActions.size() == 1) {
                runPendingActions();
            }
        } else {
            action.run();
        }
    }

    /**
     * Applies the screen insets to the map. If the map layer is visible, they become helper
     * padding and the camera is refitted when refresh is set. Otherwise, once the view has a
     * height, the bottom inset becomes a container margin and the camera is refitted after it
     * settles. With a zero height, nothing happens.
     */
    public void animateBounds(int left, int top, int right, int bottom, final boolean refresh) {
        padding = bottom;

        runWhenMapReady(new MapHelper.Action() {
            @Override
            public void run() {
                if(mapController.isLayerVisible()) {
                    mapController.setPadding(left, top, right, bottom);
                    if(refresh) {
                        fitCamera();
                    }
                } else if(getView().getHeight() > 0) {
                    BottomMarginHelper.applyBottomMargin(getActivity(), mapContainer, padding, new BottomMarginHelper.BottomMarginCallback() {
                        @Override
                        public void onSettled() {
                            fitCamera();
                        }
                    });
                }
            }
        });
    }
}
