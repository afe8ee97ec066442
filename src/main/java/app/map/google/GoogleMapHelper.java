package app.map.google;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.monitor.map.MapHelper;
import app.map.overlay.CircleOverlay;
import app.map.overlay.FilledShape;
import app.map.overlay.KmlOverlay;
import app.map.overlay.LatLngPair;
import app.map.overlay.LineShape;
import app.map.overlay.MarkerItem;
import app.geo.spherical.PolygonContainment;

import org.xmlpull.v1.XmlPullParserException;

import pl.cysavo.pda.android.shared.fragments.MapFragment;

/**
 * A controller wrapping a {@link GoogleMap}.<br><br>
 * The controller provides several utility methods for adding and
 * removing map items and bringing them into view.
 */
public class GoogleMapHelper extends MapHelper
        implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapLongClickListener, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleMap.OnInfoWindowClickListener {
    private static final PatternItem DOT = new Dot();
    private static final PatternItem DASH = new Dash(20);
    private static final PatternItem GAP = new Gap(20);

    /**
     * Each pattern starts with a 20 px gap. Elsewhere a null pattern means a solid stroke.
     */
    private static final List<PatternItem> DASHED_PATTERN = Arrays.asList(GAP, DASH);
    private static final List<PatternItem> DOTTED_PATTERN = Arrays.asList(GAP, DOT);

    // zoom returned by getDefaultZoom
    public static float minZoom = 10;
    // zoom returned by getClusterZoom
    public static float maxZoom = 15;
    // the fragment of this map
    private MapFragment fragment;
    // currently displayed boundaries
    private Pair<LatLng, LatLng> visibleBounds;
    // markers displayed on the map
    private HashMap<MarkerItem, Marker> markers = new HashMap<>();
    // range circles displayed on the map
    private HashMap<MarkerItem, Circle> rangeCircles = new HashMap<>();
    // polylines displayed on the map
    private HashMap<LineShape, Polyline> polylines = new HashMap<>();
    // polygons displayed on the map
    private HashMap<FilledShape, Polygon> polygons = new HashMap<>();
    // circles displayed on the map
    private HashMap<CircleOverlay, Circle> circles = new HashMap<>();
    // resolution per zoom level, filled by initZoomResolutions
    private ArrayList<Float> zoomResolutions = new ArrayList<>();
    // marker icons as an optimization
    private HashMap<Bitmap, BitmapDescriptor> bitmapDescriptors = new HashMap<>();

    // zoom at which the map was last drawn
    private int lastZoom = 0;
    // marker select handler to hide previous window
    private Marker selectedMarker = null;

    /**
     * Creates a new {@link GoogleMapHelper}.
     * @param activity the {@link Activity} containing this map
     * @param fragment the fragment of this map
     * @param googleMap the actual map object
     * @param mapEventListener map event listener to send map events to
     * @param refreshCallback callback used to signal map refresh
     * @param nightMode whether to display this map in night mode
     * @param hasGpsButton whether to enable GPS button on the map
     */
    public GoogleMapHelper(Activity activity,
                           MapFragment fragment,
                           GoogleMap googleMap,
                           MapEventListener mapEventListener,
                           Refreshable refreshCallback,
                           boolean nightMode,
                           boolean hasGpsButton) {
        super(activity, googleMap, mapEventListener, refreshCallback, nightMode);
        this.fragment = fragment;
        // This is computed once here so that getCurrentBounds has a value before the first
        // camera-idle event.
        updateVisibleBounds();
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapLongClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);
        // Whenever the top-left corner of the initial visible region has a negative longitude, the
        // camera is moved to DEFAULT_CENTER.
        if ((googleMap.getProjection().getVisibleRegion().farLeft.longitude < 0 )) {
            moveTo(DEFAULT_CENTER);
        }
        googleMap.getUiSettings().setMyLocationButtonEnabled(hasGpsButton);
        initZoomResolutions(zoomResolutions);
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                updateVisibleBounds();
                // zoom is a float and lastZoom an int, so any fractional zoom counts as a change
                // even when its truncated value equals lastZoom. The listener can then receive
                // equal old and new values.
                if (googleMap.getCameraPosition().zoom != lastZoom) {
                    boolean nightMode = isNightMode();
                    // update markers
                    for (Map.Entry<MarkerItem, Circle> entry: new ArrayList<>(rangeCircles.entrySet())) {
                        // Only items that have a range circle are redrawn here. That refreshes the
                        // radius, max(range, getScaleFactor()), and the visibility for the new
                        // zoom.
                        GoogleMapHelper.this.drawMarker(entry.getKey(), nightMode, true);
                    }
                    if (zoomChangeListener != null) {
                        zoomChangeListener.onZoomChanged(lastZoom, (int)googleMap.getCameraPosition().zoom);
                    }
                    // This is updated only after the listener has run, so onZoomChanged gets the
                    // previous zoom as its first argument.
                    lastZoom = (int)googleMap.getCameraPosition().zoom;
                }
                // This runs after every camera stop, whether or not the zoom changed.
                if (GoogleMapHelper.this.refreshCallback != null) {
                    GoogleMapHelper.this.refreshCallback.refresh();
                }
            }
        });
    }

    /**
     * Adds a range circle to the map.<br><br>
     * Nothing is added if the item has no position or its additional area
     * is zero or smaller.
     * @param markerItem the {@link MarkerItem} to create the range circle to
     * @param nightMode whether to display this item in the night mode
     */
    private void addRangeCircle(MarkerItem markerItem, boolean nightMode) {
        if (markerItem.getPosition() != null && markerItem.getAdditionalAreaRange() > 0) {
            int color = resolveAreaColor(markerItem);
            // The radius is at least getScaleFactor(), so even a small range gets a circle of at
            // least that size.
            CircleOptions circleOptions = new CircleOptions()
                    .center(markerItem.getPosition())
                    .radius(Math.max(markerItem.getAdditionalAreaRange(), getScaleFactor()))
                    .fillColor(color)
                    .strokeColor(Color.TRANSPARENT)
                    .strokeWidth(3)
                    .visible(markerItem.isVisible(nightMode, getZoom()));
            // Only created circles go into rangeCircles. An item without a position or range
            // therefore has no entry, and each drawMarker call tries addRangeCircle again.
            Circle circle = getMapObject().addCircle(circleOptions);
            rangeCircles.put(markerItem, circle);
        }
    }

    /**
     * Animates the map view to display the bounds given by {@code cameraUpdate}.<br><br>
     * @param cameraUpdate new camera position {@link CameraUpdate}
     * @param duration duration of the animation in ms
     * @param readyCallback {@link ReadyListener} to notify when the animation
     *                                  is finished
     */
    private void animateCameraWithCallback(CameraUpdate cameraUpdate,
                                           int duration,
                                           final ReadyListener readyCallback) {
        // Without a view nothing happens and readyCallback is never called. It is also not called
        // when the animation is cancelled.
        if (fragment.getView() != null) {
            getMapObject().animateCamera(cameraUpdate, duration, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (readyCallback != null) {
                        readyCallback.onReady(GoogleMapHelper.this);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Returns the padding to apply to the visible bounds in px depending
     * on whether the padding has been explicitly set.<br><br>
     * If the padding is set, the largest of the right, left and bottom
     * paddings is used, but at most a third of the smaller side of the map view.<br><br>
     * If the padding is not set, return the default one.
     * @return padding in px
     */
    private int getCameraPadding() {
        // A view that is not yet created or already destroyed gives zero padding.
        if (fragment.getView() == null) {
            return 0;
        }
        if (hasPadding()) {
            // paddingTop is not considered. The cap is a third of the smaller view side: with a
            // 900 x 600 view and a largest padding of 250, the result is min(250, 200) = 200.
            return Math.min(Math.max(paddingRight,
                    Math.max(paddingLeft, Math.max(paddingBottom, paddingBottom))),
                    Math.min(fragment.getView().getWidth() / 3,
                            fragment.getView().getHeight() / 3));
        }
        return getDefaultPadding();
    }

    /**
     * Returns the {@link BitmapDescriptor} to use for marker image.<br><br>
     * If the bitmap has already been used it returns the same descriptor, otherwise
     * it creates a new one, adds it to the list and returns it.
     * @param bitmap the source image {@link Bitmap}
     * @return a {@link BitmapDescriptor} to use as a marker image
     */
    private BitmapDescriptor getBitmapDescriptor(Bitmap bitmap) {
        BitmapDescriptor bitmapDescriptor;
        // Entries are never removed in this class, and onClear keeps them. Every bitmap used
        // therefore stays referenced, along with its descriptor, for the life of this helper.
        if (bitmapDescriptors.containsKey(bitmap)) {
            bitmapDescriptor = bitmapDescriptors.get(bitmap);
        } else {
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            bitmapDescriptors.put(bitmap, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    /**
     * Initializes the zoom resolution values into {@code zoomResolutions}.<br><br>
     * The resolution at each available zoom level is summarized here.
     * It is used to determine the click tolerance at the current zoom
     * level.
     * @param zoomResolutions {@link ArrayList} of {@link Float}s to initialize
     */
    private void initZoomResolutions(ArrayList<Float> zoomResolutions) {
        // From zoom 1 on, each entry is half the previous one, and zoom 0 holds 0.
        // getClickTolerance reads index 20, so all 21 entries must be present.
        zoomResolutions.add(0.0f); // resolution at zoom 0
        zoomResolutions.add(591657550.500000f); // resolution at zoom 1
        zoomResolutions.add(295828775.300000f); // resolution at zoom 2
        zoomResolutions.add(147914387.600000f); // resolution at zoom 3
        zoomResolutions.add(73957193.820000f); // resolution at zoom 4
        zoomResolutions.add(36978596.910000f); // resolution at zoom 5
        zoomResolutions.add(18489298.450000f); // resolution at zoom 6
        zoomResolutions.add(9244649.227000f); // resolution at zoom 7
        zoomResolutions.add(4622324.614000f); // resolution at zoom 8
        zoomResolutions.add(2311162.307000f); // resolution at zoom 9
        zoomResolutions.add(1155581.153000f); // resolution at zoom 10
        zoomResolutions.add(577790.576700f); // resolution at zoom 11
        zoomResolutions.add(288895.288400f); // resolution at zoom 12
        zoomResolutions.add(144447.644200f); // resolution at zoom 13
        zoomResolutions.add(72223.822090f); // resolution at zoom 14
        zoomResolutions.add(36111.910470f); // resolution at zoom 15
        zoomResolutions.add(18055.955240f); // resolution at zoom 16
        zoomResolutions.add(9027.977621f); // resolution at zoom 17
        zoomResolutions.add(4513.988810f); // resolution at zoom 18
        zoomResolutions.add(2256.994405f); // resolution at zoom 19
        zoomResolutions.add(1128.497202f); // resolution at zoom 20
    }

    /**
     * Updates the currently displayed map boundaries, extended by the padding.<br><br>
     * Called when the camera stops moving and when the padding changes.
     */
    private void updateVisibleBounds() {
        LatLng nearLeft = getMapObject().getProjection().getVisibleRegion().farLeft;
        Point pixelNearLeft = getMapObject().getProjection().toScreenLocation(nearLeft);
        // Corners are pushed outward by the padding in screen pixels, so the stored bounds also
        // cover the padded area. Left and top move by negative offsets, right and bottom by
        // positive ones.
        Point pixelNearActualNearLeft = new Point(pixelNearLeft.x - paddingLeft, pixelNearLeft.y - paddingTop);
        LatLng actualNearLeft = getMapObject().getProjection().fromScreenLocation(pixelNearActualNearLeft);

        LatLng farRight = getMapObject().getProjection().getVisibleRegion().nearRight;
        Point pixelFarRight = getMapObject().getProjection().toScreenLocation(farRight);
        Point pixelActualFarRight = new Point(pixelFarRight.x + paddingRight, pixelFarRight.y + paddingBottom);
        LatLng actualFarRight = getMapObject().getProjection().fromScreenLocation(pixelActualFarRight);

        // The pair is normalized to (north, west) followed by (south, east), whichever corners the
        // projection returned. For example, corners (52.1, 21.1) and (52.3, 20.9) give (52.3,
        // 20.9) then (52.1, 21.1).
        visibleBounds = new Pair<>(new LatLng(Math.max(actualNearLeft.latitude, actualFarRight.latitude),
                Math.min(actualNearLeft.longitude, actualFarRight.longitude)),
                new LatLng(Math.min(actualNearLeft.latitude, actualFarRight.latitude),
                        Math.max(actualNearLeft.longitude, actualFarRight.longitude)));
    }

    @Override
    public void animatePolygons(Collection<LineShape> linePoints, int duration, ReadyListener readyCallback) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsOfPolygons(linePoints),
                getCameraPadding());
        animateCameraWithCallback(cameraUpdate, duration, readyCallback);
    }

    @Override
    public void selectMarker(MarkerItem markerItem) {
        hideSelectedInfoWindow();
        // If the item has no marker, nothing is selected once the previous window is hidden.
        selectedMarker = markers.get(markerItem);
        if (selectedMarker != null) {
            selectedMarker.showInfoWindow();
        }
    }

    @Override
    public void snapshot(final SnapshotListener snapshotListener) {
        getMapObject().snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                snapshotListener.onSnapshotReady(bitmap);
            }
        });
    }

    @Override
    public Pair<LatLng, LatLng> getCurrentBounds() {
        return visibleBounds;
    }

    @Override
    protected void drawEvent(CircleOverlay circle, boolean nightMode, boolean recreate) {
        // The circle is always removed and added again, so every draw recreates it.
        hideEvent(circle, recreate);
        showEvent(circle, nightMode, recreate);
    }

    @Override
    public LatLng getMarkerPosition(MarkerItem markerItem) {
        Marker marker = markers.get(markerItem);
        return marker != null ? marker.getPosition() : null;
    }

    @Override
    protected void drawMarker(MarkerItem markerItem, boolean nightMode, boolean recreate) {
        Marker marker = markers.get(markerItem);
        if (marker != null) {
            marker.setTitle(markerItem.getName(activity));
            marker.setSnippet(markerItem.getDetails(activity));
            marker.setZIndex(markerItem.getZIndex());
            // Positions are compared by reference, so setPosition runs for any new LatLng object,
            // even one with equal coordinates.
            if (markerItem.getPosition() != null
                    && marker.getPosition() != markerItem.getPosition()) {
                marker.setPosition(markerItem.getPosition());
            }
            if (markerItem.getMapImage(activity) != null) {
                marker.setIcon(getBitmapDescriptor(markerItem.getMapImage(activity)));
            }
            marker.setVisible(markerItem.isVisible(nightMode, getZoom()));
            // An open info window is shown again so it picks up the title and snippet set above.
            if (marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        } else if (markerItem.getPosition() != null) {
            // markers should be shown in showMarker method
            showMarker(markerItem, nightMode, recreate);
        }
        // This lookup must stay after the marker branch. showMarker already adds a range circle
        // for a new item, so reading rangeCircles afterwards updates that circle instead of adding
        // a second one.
        Circle oldCircle = rangeCircles.get(markerItem);
        if (oldCircle != null){
            // range circle
            if (markerItem.getAdditionalAreaRange() > 0) {
                // basically speaking we simply set values in the existing circle
                oldCircle.setRadius(Math.max(markerItem.getAdditionalAreaRange(), getScaleFactor()));
                if (markerItem.getPosition() != null
                        && oldCircle.getCenter() != markerItem.getPosition()) {
                    oldCircle.setCenter(markerItem.getPosition());
                }
                oldCircle.setVisible(markerItem.isVisible(nightMode, getZoom()));
            } else {
                // A range of zero or less removes the existing circle from the map and drops its
                // mapping.
                rangeCircles.get(markerItem).remove();
                rangeCircles.remove(markerItem);
            }
        } else {
            // range circles should be added here for the first time
            addRangeCircle(markerItem, nightMode);
        }
    }

    @Override
    public int getZoom() {
        return (int) getMapObject().getCameraPosition().zoom;
    }

    @Override
    public void drawPolyline(FilledShape shape, boolean nightMode, boolean recreate) {
        // The polygon is always removed and added again, so every draw recreates it.
        hidePolyline(shape, recreate);
        showPolyline(shape, nightMode, recreate);
    }

    @Override
    public float getClusterZoom() {
        return maxZoom;
    }

    @Override
    protected void drawPolygon(LineShape polylineOverlay, boolean nightMode, boolean recreate) {
        Polyline oldPolyline = polylines.get(polylineOverlay);
        if (oldPolyline != null) {
            oldPolyline.setPoints(polylineOverlay.getPoints());
            oldPolyline.setWidth(polylineOverlay.getWidth(activity));
            oldPolyline.setZIndex(polylineOverlay.getZIndex());
            oldPolyline.setColor(polylineOverlay.getStrokeColor(activity));
            oldPolyline.setPattern(polylineOverlay.isDashed() ? DASHED_PATTERN
                    : (polylineOverlay.isDotted() ? DOTTED_PATTERN : null));
            oldPolyline.setVisible(polylineOverlay.isVisible(nightMode, getZoom()));
        } else {
            showPolygon(polylineOverlay, nightMode, recreate);
        }
    }

    @Override
    protected void drawTileOverlay(KmlOverlay tileOverlay, boolean nightMode, boolean recreate) {
        // A layer already on the map is left as it is; nothing about it is updated here.
        if (!tileOverlay.isLayerOnMap()) {
            showTileOverlay(tileOverlay, nightMode, recreate);
        }
    }

    @Override
    public float getDefaultZoom() {
        return minZoom;
    }

    @Override
    public LatLng getCenter() {
        return getMapObject().getCameraPosition().target;
    }

    @Override
    public boolean isLayerEnabled() {
        return false;
    }

    @Override
    public boolean isLayerVisible() {
        return true;
    }

    @Override
    public ArrayList<MarkerItem> getMarkers() {
        // This is a copy, so changing it leaves the markers map untouched.
        return new ArrayList<>(markers.keySet());
    }

    @Override
    public LatLngPair getVisibleRegion() {
        VisibleRegion visibleRegion = getMapObject().getProjection().getVisibleRegion();
        // These are the raw corners without padding, unlike getCurrentBounds.
        return new LatLngPair(visibleRegion.farLeft, visibleRegion.nearRight);
    }

    // determines whether the map has already been initialized
    @Override
    public boolean isMapReady() {
        LatLng min = getMapObject().getProjection().getVisibleRegion().nearLeft;
        LatLng max = getMapObject().getProjection().getVisibleRegion().farRight;
        // The map counts as ready unless all four coordinates of both corners are exactly zero.
        return min.latitude != 0 || min.longitude != 0 ||
                max.latitude != 0 || max.longitude != 0;
    }

    // click tolerance for lines at the current zoom
    public float getClickTolerance() {
        // Only the zoom-20 entry is read. Each table entry is half the one before it, so 2^(20 -
        // zoom) times that entry gives the entry for the current zoom, which is then divided by
        // 1000. Zoom 15 gives 32 * 1128.497202 / 1000 ≈ 36.11, zoom 20 gives ≈ 1.13, and zoom 0
        // gives about 1183315 rather than the table's 0.
        return (float) Math
                .pow(2, (20 - getZoom()))
                * zoomResolutions.get(20)
                / 1000.0f;

    }

    // default padding around the map view
    public int getDefaultPadding() {
        if (fragment.getView() == null) {
            return 0;
        }
        // This is ten percent of the smaller view side, for example 108 px for a 1080 x 1920 view,
        // and zero without a view.
        return (int)(Math.min(fragment.getView().getWidth(), fragment.getView().getHeight()) * 0.1);
    }

    /**
     * Finds the {@link MarkerItem} belonging to the
     * clicked {@link Marker}.<br><br>
     * Of the selectable items at the marker's position the one with the
     * highest z-index is returned because multiple markers can be placed
     * on top of each other.
     * @param marker clicked {@link Marker}
     * @return found {@link MarkerItem} or null if nothing found
     */
    public MarkerItem findMarkerItem(Marker marker) {
        ArrayList<MarkerItem> markerItems = new ArrayList<>();
        for (Map.Entry<MarkerItem, Marker> entry: markers.entrySet()) {
            // Positions must be exactly equal. The clicked marker's own item is skipped when it is
            // not selectable, so the result can be null even for a marker this helper created.
            if (!entry.getKey().isSelectable()
                    || !entry.getValue().getPosition().equals(marker.getPosition())) {
                continue;
            }
            markerItems.add(entry.getKey());
        }
        if (markerItems.size() > 0) {
            // sorting by zindex -- topmost marker on top
            Collections.sort(markerItems, new Comparator<MarkerItem>() {
                @Override
                public int compare(MarkerItem markerItem, MarkerItem t1) {
                    if (markerItem.getZIndex() > t1.getZIndex()) {
                        return 1;
                    } else if (markerItem.getZIndex() < t1.getZIndex()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            return markerItems.get(markerItems.size() - 1);
        }
        return null;
    }

    @Override
    public void animateTo(LatLng position, float zoom) {
        // This moves the camera immediately, with no animation and no callback. Nothing happens
        // without a view.
        if (fragment.getView() != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, zoom);
            getMapObject().moveCamera(cameraUpdate);
        }
    }

    @Override
    public void zoomToShapes(Collection<FilledShape> polylineOverlays) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (FilledShape polyline: polylineOverlays) {
            for (LatLng point : polyline.getPoints()) {
                builder.include(point);
            }
        }
        // LatLngBounds.Builder.build() throws IllegalStateException when no point was included. An
        // empty collection, or shapes without points, therefore fails only when a view exists.
        if (fragment.getView() != null) {
            getMapObject().moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                    getCameraPadding()));
        }
    }

    /**
     * Returns the map object in this Google map wrapper.
     * @return the actual {@link GoogleMap}
     */
    @Override
    public GoogleMap getMapObject() {
        // The cast relies on the constructor passing a GoogleMap to the superclass.
        return (GoogleMap) super.getMapObject();
    }

    public void hideSelectedInfoWindow() {
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
        }
        selectedMarker = null;
    }

    @Override
    protected void applyZoom() {
        fragment.setTopMargin(zoom);
    }

    @Override
    protected void applyPadding() {
        getMapObject().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Bounds include the padding, so they must be recomputed after each padding change.
        // Otherwise getCurrentBounds would keep the old extent.
        updateVisibleBounds();
    }

    @Override
    protected void showEvent(CircleOverlay circle, boolean nightMode, boolean recreate) {
        Circle mapCircle = getMapObject().addCircle(new CircleOptions()
                .center(circle.getCenterPoint())
                .radius(circle.getRange())
                .zIndex(circle.getZIndex())
                .fillColor(circle.getFillColor(activity))
                .strokeColor(circle.useStroke()? circle.getStrokeColor(activity) : Color.TRANSPARENT)
                .visible(circle.isVisible(nightMode, getZoom())));
        // put replaces any previous mapping without removing that Circle from the map. A second
        // show for the same overlay must therefore be preceded by hideEvent, as drawEvent does.
        circles.put(circle, mapCircle);
    }

    @Override
    protected void showMarker(MarkerItem markerItem, boolean nightMode, boolean recreate) {
        MarkerOptions markerOptions = new MarkerOptions()
                .title(markerItem.getName(activity))
                .snippet(markerItem.getDetails(activity))
                .rotation(0)
                .anchor(markerItem.anchorX(), markerItem.anchorY())
                .position(markerItem.getPosition())
                .zIndex(markerItem.getZIndex())
                .visible(markerItem.isVisible(nightMode, getZoom()));
        if (markerItem.getMapImage(activity) != null) {
            markerOptions = markerOptions.icon(getBitmapDescriptor(markerItem.getMapImage(activity)));
        }
        Marker marker = getMapObject().addMarker(markerOptions);
        // The same rule applies to markers: a previous Marker for this item would stay on the map,
        // unreachable, unless hideMarker ran first. The range circle is added right after so both
        // maps are filled together.
        markers.put(markerItem, marker);
        addRangeCircle(markerItem, nightMode);
    }

    @Override
    public void showPolyline(FilledShape shape, boolean nightMode, boolean recreate) {
        Polygon polygon = getMapObject().addPolygon(new PolygonOptions()
                .addAll(shape.getPoints())
                .geodesic(false)
                .zIndex(shape.getZIndex())
                .fillColor(shape.getFillColor(activity))
                .strokeColor(shape.useStroke()? shape.getStrokeColor(activity) : Color.TRANSPARENT)
                .strokePattern(shape.isDashed() ? DASHED_PATTERN
                : (shape.isDotted() ? DOTTED_PATTERN : null))
                .visible(shape.isVisible(nightMode, getZoom())));
        // A previous Polygon for the same shape would remain on the map. drawPolyline hides it
        // first.
        polygons.put(shape, polygon);
    }

    @Override
    protected void hideEvent(CircleOverlay circle, boolean nightMode) {
        if (circles.containsKey(circle)) {
            circles.get(circle).remove();
            circles.remove(circle);
        }
    }

    @Override
    protected void showPolygon(LineShape polylineOverlay, boolean nightMode, boolean recreate) {
        Polyline polyline = getMapObject().addPolyline(new PolylineOptions()
                .addAll(polylineOverlay.getPoints())
                .width(polylineOverlay.getWidth(activity))
                .geodesic(true)
                .zIndex(polylineOverlay.getZIndex())
                .color(polylineOverlay.getStrokeColor(activity))
                .pattern(polylineOverlay.isDashed() ? DASHED_PATTERN
                        : (polylineOverlay.isDotted() ? DOTTED_PATTERN : null))
                .visible(polylineOverlay.isVisible(nightMode, getZoom())));
        // drawPolygon calls this only when no Polyline exists for the key, so no earlier mapping
        // is overwritten from there.
        polylines.put(polylineOverlay, polyline);
    }

    @Override
    protected void hideMarker(MarkerItem markerItem, boolean nightMode) {
        Marker marker = markers.get(markerItem);
        Circle rangeCircle = rangeCircles.get(markerItem);
        if (marker != null) {
            marker.remove();
            markers.remove(markerItem);
            // The selection is dropped so later calls never refer to the removed marker.
            if (marker == selectedMarker) {
                // do not forget to remove the info window
                hideSelectedInfoWindow();
            }
        }
        if (rangeCircle != null) {
            rangeCircle.remove();
            rangeCircles.remove(markerItem);
        }
    }

    @Override
    protected void showTileOverlay(KmlOverlay tileOverlay, boolean nightMode, boolean recreate) {
        // Failures are only logged, and the caller gets no signal (maps-utils 3.x parses in the
        // KmlLayer constructor, so addLayerToMap throws no checked exception).
        try {
            tileOverlay.addLayerToMap();
        } catch (RuntimeException e) {
            Log.e(GoogleMapHelper.class.getSimpleName(), e.toString());
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping an info window is handled exactly like tapping its marker.
        onMarkerClick(marker);
    }

    @Override
    public void onMapClick(LatLng co) {
        // Without a listener nothing happens, including the shape hit tests.
        if (listener != null) {
            listener.onMapClick(co);
            // Only the first selectable line shape within the click tolerance is reported. When
            // several match, HashMap order decides which one. A filled shape can also be reported
            // for the same click.
            for (LineShape polyline : polylines.keySet()) {
                if (!polyline.isSelectable()) continue;
                if (PolygonContainment.isWithinDistance(co, polyline.getPoints(),
                        false, getClickTolerance())) {
                    listener.onPolygonClick(polyline);
                    break;
                }
            }
            for (FilledShape polygon: polygons.keySet()) {
                if (!polygon.isSelectable()) continue;
                if (PolygonContainment.containsLocation(co, polygon.getPoints(), false)) {
                    listener.onPolylineClick(polygon);
                    break;
                }
            }
        }
    }

    @Override
    public void onMapLongClick(LatLng co) {
        if (listener != null) {
            listener.onMapLongClick(co);
            // Long clicks run the same hit tests as plain clicks, after onMapLongClick.
            for (LineShape polyline: polylines.keySet()) {
                if (!polyline.isSelectable()) continue;
                if (PolygonContainment.isWithinDistance(co, polyline.getPoints(),
                        false, getClickTolerance())) {
                    listener.onPolygonClick(polyline);
                    break;
                }
            }
            for (FilledShape polygon: polygons.keySet()) {
                if (!polygon.isSelectable()) continue;
                if (PolygonContainment.containsLocation(co, polygon.getPoints(), false)) {
                    listener.onPolylineClick(polygon);
                    break;
                }
            }
        }
    }

    /**
     * Returning true suppresses the map's default handling of a marker tap, which would center the
     * camera and open the info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MarkerItem markerItem = findMarkerItem(marker);
        if (listener != null) {
            // markerItem is null when no selectable item sits at the clicked position, and the
            // listener is still called with it.
            listener.onMarkerClick(markerItem);
        }
        // the click is consumed
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled. A cancelled request delivers empty arrays, which
            // disables the button, and only the first grant result is checked.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getMapObject().getUiSettings().setMyLocationButtonEnabled(true);
                } else {
                    getMapObject().getUiSettings().setMyLocationButtonEnabled(false);
                }
            }
        }
    }

    @Override
    public void hidePolyline(FilledShape polygon, boolean nightMode) {
        if (polygons.containsKey(polygon)) {
            polygons.get(polygon).remove();
            polygons.remove(polygon);
        }
    }

    @Override
    public void moveCameraAnimated(LatLng position, float zoom, int duration, ReadyListener readyCallback) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                .target(position)
                .zoom(zoom).build());
        animateCameraWithCallback(cameraUpdate, duration, readyCallback);
    }

    @Override
    protected void hidePolygon(LineShape polylineOverlay, boolean nightMode) {
        if (polylines.containsKey(polylineOverlay)) {
            polylines.get(polylineOverlay).remove();
            polylines.remove(polylineOverlay);
        }
    }

    @Override
    protected void hideTileOverlay(KmlOverlay tileOverlay, boolean nightMode) {
        try {
            tileOverlay.removeLayerFromMap();
        } catch (Exception e) {
            Log.e(GoogleMapHelper.class.getSimpleName(), e.toString());
        }
    }

    @Override
    public void updateLayers() {
    }

    @Override
    protected void onClear() {
        // remove items from the map
        for (Marker marker: markers.values()) {
            marker.remove();
        }
        for (Circle circle: rangeCircles.values()) {
            circle.remove();
        }
        for (Polyline polyline: polylines.values()) {
            polyline.remove();
        }
        for (Polygon polygon: polygons.values()) {
            polygon.remove();
        }
        for (Circle circle: circles.values()) {
            circle.remove();
        }
        // Map objects are removed before the maps are cleared.
        markers.clear();
        rangeCircles.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
    }

    @Override
    public void fitBoundsAnimated(LatLng[] latLngs, int duration, ReadyListener readyCallback) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        // build() throws IllegalStateException for an empty array.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                builder.build(), 0);
        animateCameraWithCallback(cameraUpdate, getAnimationDuration(), readyCallback);
    }

    @Override
    protected void notifyZoomChanged(int oldZoom, int newZoom) {
        // Only visibility is updated from newZoom. Radii, icons and geometry are not redrawn here.
        boolean nightMode = isNightMode();
        for (Map.Entry<MarkerItem, Marker> entry: markers.entrySet()) {
            entry.getValue().setVisible(entry.getKey().isVisible(nightMode, newZoom));
        }
        for (Map.Entry<MarkerItem, Circle> entry: rangeCircles.entrySet()) {
            entry.getValue().setVisible(entry.getKey().isVisible(nightMode, newZoom));
        }
        for (Map.Entry<LineShape, Polyline> entry: polylines.entrySet()) {
            entry.getValue().setVisible(entry.getKey().isVisible(nightMode, newZoom));
        }
        for (Map.Entry<FilledShape, Polygon> entry: polygons.entrySet()) {
            entry.getValue().setVisible(entry.getKey().isVisible(nightMode, newZoom));
        }
        for (Map.Entry<CircleOverlay, Circle> entry: circles.entrySet()) {
            entry.getValue().setVisible(entry.getKey().isVisible(nightMode, newZoom));
        }
    }

    @Override
    public void animatePolylines(Collection<FilledShape> polygonOverlays, int duration, ReadyListener readyCallback) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsOfPolygons((Collection) polygonOverlays),
                getCameraPadding());
        animateCameraWithCallback(cameraUpdate, duration, readyCallback);
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        // Either fine or coarse permission is enough. setMyLocationEnabled(true) without one of
        // them throws SecurityException. The button stays disabled on both paths, whatever
        // hasGpsButton was.
        if (enabled && (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            getMapObject().setMyLocationEnabled(enabled);
            getMapObject().getUiSettings().setMyLocationButtonEnabled(false);
        } else {
            getMapObject().setMyLocationEnabled(false);
            getMapObject().getUiSettings().setMyLocationButtonEnabled(false);
        }
    }
}
