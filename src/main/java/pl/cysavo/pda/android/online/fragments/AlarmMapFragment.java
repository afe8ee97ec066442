/*
 * Shows events as markers on a map and as a list in a child SimpleEventListFragment, keeping one
 * selected event in sync between them and the listener. setEvents or filterEvents supply the data,
 * and refreshMarkers rebuilds the markers and the camera. focusEvent marks the selected marker and
 * shows only the area rules whose id matches the event's rule. The list fragment and the map
 * helper are created in onResume; until the helper exists, isMapReady is false and refreshMarkers
 * does nothing. The IsSelected flag on events mirrors selectedEvent, so a newly supplied list can
 * carry its selection.
 */
package pl.cysavo.pda.android.online.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;
import elvario.listeners.EventSelectionListener;
import app.monitor.callbacks.ClientDataListener.DataType;
import app.driving.list.UndoableAdapter.UndoableViewHolder;
import app.driving.list.EventListAdapter.EventItemViewHolder;
import app.driving.list.EventListAdapter.EventItemViewHolder.EventItemActionListener;
import app.monitor.map.MapHelper;
import app.monitor.map.MapHelper.Action;
import app.map.google.GoogleMapHelper;
import app.map.osm.OsmMapHelper;
import app.map.overlay.EventMarker;
import app.map.overlay.FilledShape;
import app.map.overlay.LineShape;
import app.map.overlay.MarkerItem;
import app.contracts.SessionManager;
import app.prefs.LoginSettings;
import app.util.DateUtils;
import org.osmdroid.views.MapView;

import pl.cysavo.pda.android.online.activities.RulesActivity;
import pl.cysavo.pda.android.shared.activities.BaseProgressActivity;
import pl.cysavo.pda.android.shared.activities.HistoryActivity;
import pl.cysavo.pda.android.shared.activities.StreetViewActivity;
import pl.cysavo.pda.android.shared.data.AreaRuleData;
import pl.cysavo.pda.android.shared.fragments.MapFragment;
import pl.cysavo.pda.android.shared.fragments.ProgressFragment;
import pl.cysavo.pda.android.shared.fragments.SimpleEventListFragment;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

/**
 * Fragment for displaying events on map and in a list below.
*/
public class AlarmMapFragment extends ProgressFragment implements MapHelper.MapEventListener {
    /**
     * The map instance.
     */
    private MapHelper map;
    
    /**
     * The map container layout.
     */
    private FrameLayout mapContainer;
    
    /**
     * Text view displayed when events list is empty.
     */
    private TextView emptyView;
    
    /**
     * Event information list.
     */
    private SimpleEventListFragment listFragment;
    
    /**
     * The map fragment.
     */
    private MapFragment mapFragment;
    
    /**
     * Currently selected event instance.
     */
    private ClientSimpleEventData selectedEvent;
    
    /**
     * Event selection listener.
     */
    private EventSelectionListener listener;
    
    /**
     * Full set of events.
     */
    private java.util.ArrayList<ClientSimpleEventData> allEvents;
    
    /**
     * Events.
     */
    private java.util.ArrayList<ClientSimpleEventData> events;
    
    /**
     * Areas.
     */
    private java.util.ArrayList<AreaRuleData> areas;
    
    /**
     * Markers currently displayed on map, along with event instance which they represent. 
     */
    private java.util.HashMap<EventMarker, ClientSimpleEventData> markers = new java.util.HashMap<EventMarker, ClientSimpleEventData>();
    
    /**
     * Sets event instance which will be selected.
     * 
     * @param selectedEvent The event.
     */
    private void focusEvent(final ClientSimpleEventData selectedEvent, final boolean showWarnings, final boolean center) {
        // The body is deferred until the map is ready. Before the map exists the selection is kept
        // in selectedEvent and applied by refreshMarkers.
        if (map == null) {
            return;
        }
        map.whenReady(new Action() {           
            @Override
            public void run() {
                // Only markers whose selected state differs from the wanted one are changed and
                // refreshed; a null selectedEvent unselects every marker.
                for (java.util.Map.Entry<EventMarker, ClientSimpleEventData> entry : markers.entrySet()) {
                    if (entry.getKey().isSelected() != (entry.getValue() == selectedEvent)) {
                        entry.getKey().setSelected(entry.getValue() == selectedEvent);
                        map.refreshOverlay(entry.getKey(), false);
                    }
                }
                
                // Every area overlay is removed and only areas whose id equals the event's RuleId
                // are added back; with no selection none remain.
                for (AreaRuleData area : areas) {
                    map.removeOverlay(area, false);
                    if (selectedEvent != null && selectedEvent.RuleId == area.getId()) {
                        map.addOverlay(area, false);
                    }
                }
                
                map.updateLayers();
                
                // Centering happens only when asked for; refreshMarkers passes false, so restoring
                // a selection does not move the camera.
                if (selectedEvent != null && center) {
                    if (selectedEvent.hasCoordinates()) {
                        if (map != null) {
                            // Lat and Lon are whole numbers of millionths of a degree, so 52230000
                            // becomes 52.23 degrees.
                            map.centerOn(new com.google.android.gms.maps.model.LatLng((double)selectedEvent.Lat / 1000000, (double)selectedEvent.Lon / 1000000));
                        }
                    } else if (showWarnings) {
                        Snackbar.make(mapContainer, getString(StringRes.noCoordinatesMessage), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    
    /**
     * Removes markers from map and adds new basing on current events list.
     */
    public void refreshMarkers() {
        // Markers and overlays are rebuilt from scratch each time, so the markers map holds
        // exactly the markers now on the map.
        if (isMapReady()) {
            markers.clear();
            map.clearOverlays();
            
            // A set, so events at the same position count once; three events at one spot give a
            // single point, and the camera centers on it instead of zooming to fit.
            java.util.HashSet<LatLng> points = new java.util.HashSet<LatLng>();
            if (events != null && events.size() > 0) {
                for (ClientSimpleEventData event : events) {
                    EventMarker m = new EventMarker(event);
                    map.addOverlay(m, false);
                    markers.put(m, event);
                    
                    // Markers at exactly 0,0 are still drawn but left out of the camera fit.
                    if (m.getPosition().latitude != 0 || m.getPosition().longitude != 0) {
                        points.add(m.getPosition());
                    }
                }
            } else {
                map.animateTo(map.getDefaultCenter(), map.getDefaultZoom());
            }
            
            java.util.ArrayList<LatLng> pointsList = new java.util.ArrayList<LatLng>(points);
            // A selection still present in the list wins over fitting, and focusEvent updates the
            // layers itself. Otherwise two or more distinct points are fitted, one is centered,
            // and none only updates the layers.
            if (selectedEvent != null && events != null && events.contains(selectedEvent)) {
                focusEvent(selectedEvent, false, false);
            } else if (pointsList.size() > 1) {
                map.zoomToFitPoints(pointsList, null);
                map.updateLayers();
            } else if (pointsList.size() == 1) {
                map.centerAt(pointsList.get(0), null);
                map.updateLayers();
            } else {
                map.updateLayers();
            }
            
            if (listFragment != null) {
                listFragment.refreshCurrentPage();
            }
        } 
    }
    
    /**
     * fromFilter true replaces only the shown events and keeps allEvents as the source for later
     * filtering; false replaces both. areas is kept for focusEvent's overlay matching.
     */
    public void setEvents(java.util.ArrayList<ClientSimpleEventData> events, java.util.ArrayList<AreaRuleData> areas, boolean fromFilter) {
        if (fromFilter) {
            this.events = events;
        } else {
            allEvents = this.events = events;
        }
            
        this.areas  = areas;
        
        // emptyView is null until onCreateView has run, so the empty text is only toggled once the
        // view exists.
        if (this.emptyView != null) {
            if (events == null || events.size() <= 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
        }
        
        // The first event flagged IsSelected becomes the selection. If none is flagged, the
        // previous selectedEvent stays, and refreshMarkers only focuses it while the new list
        // still contains it.
        if (events != null) {
            for (ClientSimpleEventData event : events) {
                if (event.IsSelected) {
                    this.selectedEvent = event;
                    break;
                }
            }
        }
        
        if (listFragment != null) {
            listFragment.setItems(events);
        }
        
        refreshMarkers();
    }
    
    public void setListener(EventSelectionListener eventSelectionListener) {
        listener = eventSelectionListener;
    }
    
    /**
     * silent skips the listener. Selecting the already selected event only refocuses it. Selecting
     * null clears the flag on the old event and unselects all markers.
     */
    public void selectEvent(final ClientSimpleEventData event, final boolean silent, boolean center) {
        if (selectedEvent != event) {
            if (listFragment != null) {
                // The list is told first, then the IsSelected flag moves from the old event to the
                // new one, so a later setEvents with the same objects finds the same selection.
                listFragment.setSelectedItem(event, true);
            }
            
            if (selectedEvent != null) {
                selectedEvent.IsSelected = false;
            }
            
            selectedEvent = event;
            
            if (selectedEvent != null) {
                selectedEvent.IsSelected = true;
            }
            
            focusEvent(event, true, center);
                        
            if (listener != null && !silent) {
                // The listener gets null as its first argument and the new selection, which may be
                // null.
                listener.onEventSelected(null, selectedEvent);
            }
        } else {
            if (event != null) {
                focusEvent(event, true, center);
            }
        }
    }
    
    @Override
    protected FrameLayout getProgressContainer() {
        return mapContainer;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.alarmMap, container, false);
        
        mapContainer = v.findViewById(ViewIds.mapContainer);
        emptyView = v.findViewById(ViewIds.emptyText);
        
        return v;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // One child transaction adds whatever this resume creates; the list and the map are each
        // created at most once, guarded by their null checks.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.disallowAddToBackStack();
        
        // The list is only built when the layout has a list container, so layouts without one show
        // the map alone.
        if (listFragment == null && getView().findViewById(ViewIds.listContainerId) != null) {
            listFragment = new SimpleEventListFragment();
            listFragment.setHasFooter(true);
            listFragment.setHasHeader(true);
            // Items are selectable only while logged in and SessionManager reports a Google map
            // server.
            listFragment.setSelectable(SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().isGoogleMapServer());
            
            listFragment.setListener(new EventItemActionListener() {
                @Override
                public void onMapClick(EventItemViewHolder holder, ClientSimpleEventData event) {
                    // Opens the history screen for the event's object on the day the event
                    // started, passing the event's id.
                    HistoryActivity.startForDate(getActivity(), 
                                                 SessionManager.getInstance().getObj(event.ObjId), 
                                                 event.StartTime.getYear(), 
                                                 event.StartTime.getMonthOfYear(), 
                                                 event.StartTime.getDayOfMonth(), 
                                                 DataType.Event, 
                                                 event.getId(), 
                                                 2, 
                                                 false, 
                                                 true, 
                                                 true, 
                                                 true, 
                                                 true, 
                                                 true, 
                                                 false);
                }
                
                @Override
                public void onItemClick(UndoableViewHolder<ClientSimpleEventData> undoableViewHolder, ClientSimpleEventData item) {
                    // A list tap selects, centers and notifies the listener, the same as a marker
                    // tap.
                    selectEvent(item, false, true);
                }

                @Override
                public void onItemRemoved(UndoableViewHolder<ClientSimpleEventData> undoableViewHolder, ClientSimpleEventData item, int position) {
                }
                
                @Override
                public void onItemAction(UndoableViewHolder<ClientSimpleEventData> undoableViewHolder, ClientSimpleEventData item, int position) {
                }
                
                @Override
                public void onEditClick(EventItemViewHolder holder, ClientSimpleEventData event) {
                    RulesActivity.open(getActivity(), event.ObjId, holder.getPrimaryContainer(), holder.getSecondaryContainer());
                }
                
                @Override
                public void onDeleteClick(EventItemViewHolder holder, ClientSimpleEventData event) {
                    // Opens the street view screen at the event's position, converted from
                    // millionths of a degree, with its name and start time as a relative string.
                    // The holder's containers are passed only when a holder is given.
                    StreetViewActivity.startStreetView((BaseProgressActivity)getActivity(), event.EventName, DateUtils.formatRelativeTime(getActivity(), event.StartTime.toDate()), (double)event.Lat / 1000000, (double)event.Lon / 1000000, 0, null, holder != null ? holder.getPrimaryContainer() : null, holder != null ? holder.getSecondaryContainer() : null);
                }
            });
            
            listFragment.setItems(events);
            // The initial highlight is the current selection, else the first event, else nothing.
            listFragment.setSelectedItem(selectedEvent != null ? selectedEvent : (events != null && events.size() > 0 ? events.get(0) : null), false);
            
            ft.add(ViewIds.listContainerId, listFragment);
        }
        
        if (map == null) {
            // With Google Maps the helper is created only when getMapAsync calls back, so map
            // stays null and isMapReady false until then. With OSM the helper is created at once
            // and its MapView is added straight into the container.
            if (LoginSettings.Companion.getInstance().isGoogleMaps()) {
                mapFragment = new MapFragment();
                ft.add(ViewIds.mapFragmentContainer, mapFragment);
                
                mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {       
                    @Override
                    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                        map = new GoogleMapHelper(getActivity(), mapFragment, googleMap, AlarmMapFragment.this, null, false,false);
                    }
                });
            } else {
                map = new OsmMapHelper(getActivity(), this, null, false);
                ((ViewGroup)getView().findViewById(ViewIds.mapFragmentContainer)).addView((MapView)map.getMapObject());
            }
        }
    
        // Committed even when nothing was added, e.g. on a later resume when both already exist.
        ft.commit(); 
    }

    /**
     * Does nothing before setEvents has supplied allEvents. A null or empty filter restores the
     * full list; otherwise only events whose meetsCondition accepts the filter are kept. For
     * example, 10 events with 3 matches show 3, and clearing the filter shows all 10 again.
     */
    public void filterEvents(String filter) {
        if (allEvents != null) {
            java.util.ArrayList<ClientSimpleEventData> result = new java.util.ArrayList<ClientSimpleEventData>();
            
            if (filter != null && !filter.equals("")) {
                for (ClientSimpleEventData event : allEvents) {
                    if (event.meetsCondition(filter)) {
                        result.add(event);
                    }
                }
            } else {
                result = allEvents;
            }
            
            // Passing true keeps allEvents unchanged, so the next filter again starts from the
            // full list.
            setEvents(result, areas, true);
        }
    }
    
    /**
     * Indicates wheather map is ready and initialized.
     * 
     * @return True if map is ready and initialized.
     */
    public boolean isMapReady() {
        return map != null;
    }

    @Override
    public void onMarkerClick(MarkerItem marker) {
        // Looks up the event behind the tapped marker; a marker not in the map yields null, which
        // clears the selection.
        selectEvent(markers.get(marker), false, true);
    }

    @Override
    public void onMapClick(LatLng point) {
    }

    @Override
    public void onMapLongClick(LatLng point) {
    }

    @Override
    public void onPolylineClick(FilledShape polyline) {
    }

    @Override
    public void onPolygonClick(LineShape polygon) {
    }
}
