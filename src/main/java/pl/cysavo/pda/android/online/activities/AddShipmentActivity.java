/*
 * Lets the user pick a destination for a vehicle, by long-pressing the map or through place
 * autocomplete, fetches a driving route from the vehicle to it, and saves a shipment with a pickup
 * item and a destination item. initViews builds either a Google map fragment or an osmdroid view,
 * as LoginSettings selects, and onLoginComplete loads the vehicle from the id given to start.
 * Every chosen point goes through showDestination, which redraws the marker, clears the old route
 * and requests a new one. Confirming saves only once a route exists, and success returns the last
 * item's id.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import org.osmdroid.views.MapView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.prefs.LoginSettings;
import app.cache.DrawableCache;
import app.monitor.map.MapHelper;
import app.map.google.GoogleMapHelper;
import app.map.osm.OsmMapHelper;
import app.map.overlay.FilledShape;
import app.map.overlay.LineShape;
import app.map.overlay.MarkerItem;
import app.map.overlay.RouteLine;
import app.map.overlay.ShipmentMarker;
import app.analytics.ApiEngine.ResultCallback;
import app.contracts.SessionManager;
import app.util.ActivityUtils;
import app.util.AddressUtils;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.DirectionsRouteFetcher;
import app.util.GeoMath;
import app.util.PlacesAutocompleteHelper;
import app.util.ResourceUtils;
import app.ui.ids.AttrIds;
import app.ui.ids.ColorIds;
import mobile.app.client.core.res.IconRes;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;

import pl.cysavo.pda.android.shared.activities.BaseCarControlActivity;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.fragments.MapFragment;
import pl.cysavo.pda.android.shared.view.ObjShipmentView;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.comboclientmobile.engine.IndexedCallback;
import pl.garbevio.m.comboclientmobile.model.ClientMapPoint;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRoute;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRouteExtended;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;
import pl.garbevio.m.comboclientmobile.model.ShipmentRecipient;
import pl.garbevio.m.comboclientmobile.model.SimpleShipment;
import pl.garbevio.comboclientmobile.tools.DisplayUtils;

public class AddShipmentActivity extends BaseCarControlActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Null until a map is ready; on the Google path that happens only inside the async callback,
     * so code that uses it must check for null.
     */
    private MapHelper           mapController = null;
    private MapFragment mapFragment;
    private ClientObjDataExtended selectedObj;
    private Bundle              extras;
    /**
     * Text of the chosen destination from geocoding or autocomplete; it goes into the shipment
     * list id and is the fallback destination title.
     */
    private CharSequence        address;
    private EditText            titleField;

    private AutocompleteSupportFragment searchFragment;

    private FloatingActionButton confirmButton;
    private FrameLayout navPanel;
    private LinearLayout bottomPanel;
    private TextView hintText;

    private RouteLine      routeOverlay;
    /**
     * Marker and route currently drawn, kept so the next selection can remove them before new ones
     * are added.
     */
    private ShipmentMarker markerOverlay;

    private DirectionsRouteFetcher directionsHelper;
    private ObjShipmentView        shipmentView;
    /**
     * Route to the current destination: showDestination resets it to null and only a successful
     * directions fetch sets it, so confirmShipment does nothing while it is null.
     */
    ClientMapPointNavigationRouteExtended route;

    /**
     * Point from the last map long-press, read later inside the reverse-geocode callback.
     */
    private LatLng selectedPoint;

    private ShipmentItem shipmentItem;

    /**
     * Built from selectedObj in onLoginComplete; it carries the pending destination item that
     * shipmentView shows.
     */
    private ClientObjDataExtended objData;

    private void confirmShipment() {
        // The confirm button is visible before the directions fetch finishes, so a press can
        // arrive with no route yet.
        if (route == null) {
            return;
        }

        startDefaultProgress();
        hideConfirmButton();

        final int companyId = SessionManager.getInstance().getUserData().CompanyId;

        final SimpleShipment simpleShipment = buildShipment(address, route, selectedObj);
        final ShipmentItem pickupItem = buildPickupItem(companyId, route, selectedObj);
        final ShipmentItem destinationItem = buildDestinationItem(companyId, route);

        // Check the distance between the vehicle and the destination
        final LatLng destinationPosition = new LatLng(destinationItem.Latitude / 1e6, destinationItem.Longitude / 1e6);
        // Within 500 metres of the vehicle the user must confirm in a dialog: declining stops
        // progress and brings the button back, accepting saves as usual.
        if (GeoMath.distanceMeters(destinationPosition, selectedObj.getPosition()) <= 500)
            DialogUtils.showMessageDialogById(AddShipmentActivity.this, StringRes.nearDestinationWarning,
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onNegative() {
                            stopDefaultProgress();
                            showConfirmButton();
                        }

                        @Override
                        public void onPositive() {
                            saveShipment(simpleShipment, pickupItem, destinationItem);
                        }
                    });
        else
            saveShipment(simpleShipment, pickupItem, destinationItem);
    }

    private void saveShipment(final SimpleShipment shipment, final ShipmentItem pickupItem, final ShipmentItem destinationItem) {
        // The shipment and both items go to swapShipmentItems in one call; the callbacks below
        // decide the activity result.
        SessionManager.getInstance().swapShipmentItems(shipment, pickupItem, destinationItem, new SessionManager.ShipmentSwapCallback() {
            @Override
            public void onDone() {
                stopDefaultProgress();
                showConfirmButton();
            }

            @Override
            public void onError(int id, Exception ex) {
                // A failure sets the result to cancelled and shows the error string as a long
                // toast; the activity stays open.
                setResult(RESULT_CANCELED);
                Toast.makeText(AddShipmentActivity.this, getString(id), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onShipmentSwapped(SimpleShipment swappedShipment) {
                final Intent intent = new Intent();
                // The result is -1 when the swapped shipment has no items, otherwise the id of the
                // last listed item, e.g. with ShipmentItemsCount 2 it is list element 1.
                int currentShipmentItemIdLocal = -1;
                if (swappedShipment.ShipmentItemsCount > 0)
                    currentShipmentItemIdLocal = swappedShipment.ShipmentItemsList.get(swappedShipment.ShipmentItemsCount - 1).ShipmentItemId;
                intent.putExtra("SHIPMENT_ITEM_ID_BUNDLE_KEY", currentShipmentItemIdLocal);
                AddShipmentActivity.this.setResult(RESULT_OK, intent);

                // The result is already set at this point; the activity closes only when the user
                // presses the dialog's button.
                DialogUtils.showSingleButtonDialogWithTitle(AddShipmentActivity.this, StringRes.shipmentAddedTitle,
                        StringRes.shipmentAddedMessage, StringRes.okButton, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onPositive() {
                                ActivityUtils.finishActivity(AddShipmentActivity.this);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
            }
        });
    }

    public static void start(final Activity activity, final int objId) {
        final Intent intent = new Intent(activity, AddShipmentActivity.class);
        // The object id travels under OBJ_ID_BUNDLE_KEY and is read back in onLoginComplete;
        // request code 2 labels the result for the caller.
        intent.putExtra("OBJ_ID_BUNDLE_KEY", objId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.startActivityForResult(intent, 2, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        else
            activity.startActivityForResult(intent, 2);
    }

    private SimpleShipment buildShipment(final CharSequence addressString, final ClientMapPointNavigationRouteExtended route, final ClientObjDataExtended obj) {
        final SimpleShipment shipment = new SimpleShipment();
        // The shipment day is the vehicle's last valid GPS time, so the object's LastSampleRec
        // must be present.
        final org.joda.time.DateTime shipmentDay = obj.LastSampleRec.LastValidGpsTime;
        // The stop time comes from a new DateTime and the route's final travel time truncated to
        // int.
        final org.joda.time.DateTime stopTime = new org.joda.time.DateTime().plusSeconds((int) (route.getFinalTravelTime())).plusDays(1);
        // The list id joins a prefix string, the address and the shipment day as an ISO date.
        shipment.ListId = getString(StringRes.shipmentListPrefix) + ": " + addressString + " " + DateUtils.formatIsoDate(shipmentDay.toDate());
        shipment.ObjId = obj.getObjId();
        shipment.ShipmentId = -1;
        shipment.ShipmentDay = shipmentDay;
        shipment.StopTime = stopTime;
        return shipment;
    }

    private ShipmentItem buildPickupItem(final int companyId, final ClientMapPointNavigationRouteExtended route, final ClientObjDataExtended obj) {
        final ShipmentItem item = new ShipmentItem();
        item.ShipmentItemId = 0;
        item.CompanyId = companyId;
        item.ShipmentId = 0;
        item.Index = 1;
        item.Status = 3;
        final ClientRecData sampleRec = obj.LastSampleRec;
        // The pickup point is the vehicle's last sample: Lat and Lon are copied as they are, and
        // the last valid GPS time becomes both start and stop time.
        item.Latitude = sampleRec.Lat;
        item.Longitude = sampleRec.Lon;
        item.StopTime = item.StartTime = sampleRec.LastValidGpsTime;
        item.Title = route.StartAddress;
        item.Range = 0;
        item.CanBeSetAsCurrentShipmentItem = false;
        return item;
    }

    private ShipmentItem buildDestinationItem(final int companyId, final ClientMapPointNavigationRouteExtended route) {
        String title = titleField.getText().toString().trim();
        // The position comes from the route's stop rather than from selectedPoint.
        final LatLng location = route.getStop().toLatLng();
        final ShipmentItem item = new ShipmentItem();
        item.ShipmentItemId = 0;
        item.CompanyId = companyId;
        item.ShipmentId = 0;
        item.Index = 2;
        // Scaling to millionths truncates toward zero, e.g. 52.22971234 becomes 52229712.
        item.Latitude = (int) (location.latitude * 1e6);
        item.Longitude = (int) (location.longitude * 1e6);
        // Start and stop both become now plus the travel time truncated to whole seconds, each
        // from its own DateTime.
        item.StartTime = new org.joda.time.DateTime().plusSeconds((int) (route.getFinalTravelTime()));
        item.StopTime = new org.joda.time.DateTime().plusSeconds((int) (route.getFinalTravelTime()));
        // A blank or whitespace-only title falls back to the address, because the field text is
        // trimmed before the comparison.
        item.Title = title.equals("") ? "" + address : title;
        item.Range = 500;
        item.OptimalRouteDistance = route.Length.intValue();
        item.OptimalRouteTime = route.getFinalTravelTime();
        item.OptimalRoutePoints = "";
        // Each route point is written as latitude_longitude and followed by a semicolon, e.g. two
        // points give "52.1_21.0;52.2_21.1;".
        for (final LatLng point : ClientMapPoint.toLatLng(route.Route))
            item.OptimalRoutePoints += point.latitude + "_" + point.longitude + ";";
        item.Recipient = new ShipmentRecipient();
        return item;
    }

    private void hideConfirmButton() {
        confirmButton.setEnabled(false);
        confirmButton.setVisibility(View.INVISIBLE);
    }

    private void centerOnObject() {
        // Called both when the map becomes ready and after login, since either can come first; it
        // acts only once the controller exists and the object has a position.
        if ((mapController != null) && (selectedObj != null) && selectedObj.hasPosition()) {
            mapController.addOverlay(selectedObj, true);
            mapController.centerAt(selectedObj.getPosition(), null);
        }
    }

    private void showConfirmButton() {
        confirmButton.setEnabled(true);
        confirmButton.setVisibility(View.VISIBLE);
    }

    private void onMapPointSelected(final LatLng location) {
        startDefaultProgress();

        selectedPoint = location;

        // Hides the places result list while the picked point is geocoded.
        findViewById(ViewIds.placesResults).setVisibility(View.GONE);
        // Reverse geocode to get address
        AddressUtils.reverseGeocode(this, location, new IndexedCallback() {
            @Override
            public void onIndexed(final Object result, final Integer index) {
                switch (index) {
                    // Only callback index 77 is handled; results with any other index are ignored
                    // and progress is left running.
                    case 77:
                        if (result != null) {
                            // On success progress keeps running here, and showDestination later
                            // stops it or restarts it.
                            address = (String)result;

                            shipmentItem = new ShipmentItem();
                            shipmentItem.Latitude = (int) (selectedPoint.latitude * 1e6);
                            shipmentItem.Longitude = (int) (selectedPoint.longitude * 1e6);
                            shipmentItem.Title = address.toString();

                            showDestination(shipmentItem);
                        } else {
                            // A null result stops progress and shows a geocode error; no
                            // destination is set.
                            stopDefaultProgress();
                            showToastText(getString(StringRes.geocodeError));
                        }
                        break;
                }
            }
        });
    }

    private void showDestination(final ShipmentItem destinationMarker) {
        // The old marker is removed first, so only one destination is ever drawn.
        if (markerOverlay != null)
            mapController.removeOverlay(markerOverlay, false);

        // Clearing the route makes confirmShipment do nothing until the new fetch succeeds.
        route = null;

        if (destinationMarker != null) {
            confirmButton.setVisibility(View.VISIBLE);

            markerOverlay = new ShipmentMarker(destinationMarker);

            mapController.addOverlay(markerOverlay, true);

            final LatLng destinationPosition = new LatLng(destinationMarker.Latitude / 1e6, destinationMarker.Longitude / 1e6);

            // The destination is stored in objData so that shipmentView can display it before a
            // route exists.
            objData.setShipmentItem(destinationMarker);
            shipmentView.setObjData(objData);

            // Without a vehicle position no route is requested, so route stays null and confirming
            // does nothing.
            if (selectedObj.hasPosition()) {
                mapController.zoomToFitArray(new LatLng[]{selectedObj.getPosition(), destinationPosition}, null);
                shipmentView.resetDirections();

                startDefaultProgress();
                // The routing server follows the same map setting that initMap reads; the travel
                // mode is always driving.
                directionsHelper.fetchRoute(LoginSettings.Companion.getInstance().isGoogleMaps() ? ClientMapPointNavigationRouteExtended.NavServerType.GOOGLE : ClientMapPointNavigationRouteExtended.NavServerType.NAVIGO,
                        new ClientMapPoint(selectedObj.getPosition()), new ClientMapPoint(destinationPosition),
                        ClientMapPointNavigationRouteExtended.TravelMode.driving, null, new ResultCallback<ClientMapPointNavigationRouteExtended>() {
                            @Override
                            public void onFinished() {
                                stopDefaultProgress();
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                logger.error("Error in getDirections, errorCode: " + errorCode);

                                Toast.makeText(AddShipmentActivity.this, StringRes.directionsError, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(ClientMapPointNavigationRouteExtended result) {
                                route = result;

                                // The result may be null; showRoute then only removes the old
                                // line.
                                showRoute(result);

                                if (route != null) {
                                    // The pending destination's start time becomes now plus travel
                                    // time, e.g. 900 seconds gives fifteen minutes from now.
                                    objData.getShipmentItem().StartTime = new org.joda.time.DateTime().plusSeconds((int) (route.getFinalTravelTime()));

                                    shipmentView.setDirectionsResult(result);
                                }
                            }
                        });
            } else {
                mapController.centerAt(destinationPosition, null);
                stopDefaultProgress();
            }

            // Copies the address into the search box, so it also shows points picked on the map.
            searchFragment.setText(address.toString());

            findViewById(ViewIds.routeInfoPanel).setVisibility(View.VISIBLE);
        } else {
            // A null destination hides the confirm button and route panel, removes the route line
            // and recentres on the vehicle; the old marker was removed above.
            confirmButton.setVisibility(View.GONE);

            findViewById(ViewIds.routeInfoPanel).setVisibility(View.GONE);

            showRoute(null);

            if (selectedObj.hasPosition()) {
                mapController.centerAt(selectedObj.getPosition(), null);
            }
        }
    }

    private void initMap() {
        if (mapFragment == null) {
            // The directions fetcher is created here, before either map type is built.
            directionsHelper = new DirectionsRouteFetcher(this);

            if (LoginSettings.Companion.getInstance().isGoogleMaps()) {
                mapFragment = new MapFragment();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.disallowAddToBackStack();
                transaction.add(ViewIds.mapContainer, mapFragment);
                transaction.commit();

                // Runs the queued add at once, so getMapAsync is called on a fragment that is
                // already attached.
                getSupportFragmentManager().executePendingTransactions();

                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        // The controller exists only from this callback on, which is why
                        // centerOnObject checks it for null.
                        mapController = new GoogleMapHelper(AddShipmentActivity.this, mapFragment, map, new MapHelper.MapEventListener() {
                            @Override
                            public void onMapClick(LatLng position) {

                            }

                            @Override
                            public void onMapLongClick(LatLng position) {
                                // A long press picks the destination; plain clicks and shape
                                // clicks are ignored.
                                onMapPointSelected(position);
                            }

                            @Override
                            public void onMarkerClick(MarkerItem markerItem) {

                            }

                            @Override
                            public void onPolylineClick(FilledShape polyline) {

                            }

                            @Override
                            public void onPolygonClick(LineShape polygon) {

                            }
                        }, null, false, false);

                        // Padding of 16dp on the sides and 64dp at top and bottom, converted to
                        // pixels for the screen density.
                        mapController.setPadding((int) DisplayUtils.dpToPx(16, AddShipmentActivity.this),
                                (int) DisplayUtils.dpToPx(64, AddShipmentActivity.this),
                                (int) DisplayUtils.dpToPx(16, AddShipmentActivity.this),
                                (int) DisplayUtils.dpToPx(64, AddShipmentActivity.this));

                        centerOnObject();
                    }
                });
            } else {
                // The osmdroid controller is built synchronously, and its MapView is added to the
                // container by hand.
                mapController = new OsmMapHelper(this, new MapHelper.MapEventListener() {
                    @Override
                    public void onMapClick(LatLng position) {

                    }

                    @Override
                    public void onMapLongClick(LatLng position) {
                        onMapPointSelected(position);
                    }

                    @Override
                    public void onMarkerClick(MarkerItem markerItem) {

                    }

                    @Override
                    public void onPolylineClick(FilledShape line) {

                    }

                    @Override
                    public void onPolygonClick(LineShape fillOverlay) {

                    }
                }, null, false);

                ((ViewGroup) findViewById(ViewIds.mapContainer)).addView((MapView) mapController.getMapObject());

                centerOnObject();
            }
        }
    }

    @Override
    public ProgressLayout getProgressLayout() {
        // The map container is returned as a ProgressLayout, so that view in the layout must be
        // one.
        return findViewById(ViewIds.mapContainer);
    }

    public void showRoute(final ClientMapPointNavigationRoute route) {
        // The previous line is removed before any new one is drawn, so passing null just clears
        // the route.
        if (routeOverlay != null)
            mapController.removeOverlay(routeOverlay, false);

        if (route != null) {
            routeOverlay = new RouteLine(route.getRouteAsLatLng(), false, -1,
                    DrawableCache.getColor(this, ColorIds.colorText), false, false);
            mapController.addOverlay(routeOverlay, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click sent to this listener hides the places result list.
        findViewById(ViewIds.placesResults).setVisibility(View.GONE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Menu item clicks are never consumed here.
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(LayoutRes.addShipmentLayout);

        setupToolbar(ViewIds.toolbar, getString(StringRes.addShipmentTitle),
                null, IconRes.navigationIcon,
                true, null, this,  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // initMap runs after setContentView so that the map container exists.
        initMap();

        bottomPanel = findViewById(ViewIds.bottomPanel);
        navPanel = findViewById(ViewIds.navPanel);
        hintText = findViewById(ViewIds.hintText);

        confirmButton = findViewById(ViewIds.confirmButton);
        // The empty state array matches every state, so the button takes the theme colour in all
        // states.
        confirmButton.setBackgroundTintList(new ColorStateList(
                new int[][] { new int[] {} },
                new int[] { ResourceUtils.getThemeAttrData(this, AttrIds.listItemLayoutAlt) }));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmShipment();
            }
        });

        titleField = findViewById(ViewIds.titleInput);

        // Search widget
        searchFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(ViewIds.searchFragment);

        // The search starts with no bias; onLoginComplete biases it around the vehicle once its
        // position is known.
        PlacesAutocompleteHelper.configureAutocomplete(searchFragment, null);
        searchFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(final Place place) {
                findViewById(ViewIds.placesResults).setVisibility(View.GONE);
                // Moving focus to the bottom panel takes it off the search field.
                bottomPanel.requestFocus();

                // A null place clears the destination through showDestination.
                if (place != null) {
                    address = place.getAddress();

                    shipmentItem = new ShipmentItem();
                    shipmentItem.Latitude = (int) (place.getLatLng().latitude * 1e6);
                    shipmentItem.Longitude = (int) (place.getLatLng().longitude * 1e6);
                    shipmentItem.Title = address.toString();

                    showDestination(shipmentItem);
                } else {
                    showDestination(null);
                }
            }

            @Override
            public void onError(final Status status) {

            }
        });

        shipmentView = findViewById(ViewIds.shipmentView);
        shipmentView.setButtonsVisibility(View.GONE);
        // The route info panel stays hidden until showDestination gets a destination.
        findViewById(ViewIds.routeInfoPanel).setVisibility(View.GONE);
    }

    @Override
    protected void onLoginComplete(boolean wasLoggedIn) {
        // Get the selected object
        extras = getIntent().getExtras();

        // The id passed to start selects the object; getInt gives 0 if the extra is absent.
        selectedObj = SessionManager.getInstance().getObj(extras.getInt("OBJ_ID_BUNDLE_KEY"));

        objData = new ClientObjDataExtended(selectedObj, selectedObj.isMyObj());

        centerOnObject();

        // Autocomplete is biased around the vehicle's position with a radius argument of 50.0.
        PlacesAutocompleteHelper.applyLocationBias(searchFragment, selectedObj.getPosition(), 50.0);

        // Both the nav panel and the hint depend on isSameUser: the same user sees the panel and
        // the pickup hint, others the destination hint.
        navPanel.setVisibility(SessionManager.getInstance().isSameUser() ? View.VISIBLE : View.GONE);
        hintText.setText(SessionManager.getInstance().isSameUser() ? StringRes.hintPickup : StringRes.hintDestination);
    }

}
