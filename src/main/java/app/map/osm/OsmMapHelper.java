/*
 * Adapts the shared MapHelper contract to an osmdroid MapView by turning the app's marker items
 * and shape models into osmdroid Marker, Polygon and Polyline overlays. The static factory builds
 * the view with a tile chain that reads an SQL tile cache before downloading from three tile
 * hosts, and the constructor wires a delayed map listener and a long-press overlay. Each model
 * object is tracked in a forward and a reverse hash map: show methods create an overlay and
 * register it in both maps and in the view's overlay list, draw methods update or create, hide
 * methods undo all three, and onClear empties them while restoring the tap and location overlays.
 * Zoom and scroll events feed lastZoom, which the update methods use for visibility checks.
 */
package app.map.osm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.R;
import app.cache.DrawableCache;
import app.monitor.map.MapHelper;
import app.monitor.map.MapHelper.MapEventListener;
import app.monitor.map.MapHelper.ReadyListener;
import app.monitor.map.MapHelper.Refreshable;
import app.monitor.map.MapHelper.SnapshotListener;
import app.map.overlay.CircleOverlay;
import app.map.overlay.FilledShape;
import app.map.overlay.KmlOverlay;
import app.map.overlay.LatLngPair;
import app.map.overlay.LineShape;
import app.map.overlay.MarkerItem;
import app.util.HandlerUtils;
import app.util.HandlerUtils.VoidCallback;
import pl.garbevio.comboclientmobile.tools.BitmapTools;
import pl.garbevio.comboclientmobile.tools.DisplayUtils;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileDownloader;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.modules.MapTileSqlCacheProvider;
import org.osmdroid.tileprovider.modules.NetworkAvailabliltyCheck;
import org.osmdroid.tileprovider.modules.SqlTileWriter;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * Registers itself as the click listener of every marker and polyline it creates and, through a
 * DelayedMapListener, as the receiver of the view's zoom and scroll events.
 */
public class OsmMapHelper extends MapHelper implements Marker.OnMarkerClickListener, Polyline.OnClickListener, MapListener {
    /**
     * Passed to requestPermissions in the constructor with request code 0.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Returned by getDefaultZoom (10); maxRange below is returned by getClusterZoom (15). Both are
     * non-final statics shared by every instance.
     */
    private static float minRange = 10f;
    private static float maxRange = 15f;
    /**
     * Handed to the XYTileSource as its base URLs through getTileUrls, so tile requests can be
     * spread over the three hosts.
     */
    private static final String[] tileUrls = new String[]{
            "https://a.tiles.example/tiles/osmhd/",
            "https://b.tiles.example/tiles/osmhd/",
            "https://c.tiles.example/tiles/osmhd/"
    };
    /**
     * Taken from the view in the constructor; animateTo and moveCameraAnimated drive the camera
     * through it.
     */
    private IMapController mapController;
    /**
     * Marker whose info window is open. updateMarker closes and reopens that window so a changed
     * title or snippet shows, and clearSelection resets it to null.
     */
    private Marker selectedMarker = null;
    /**
     * Each model type has a forward map (model to overlay) and a reverse map (overlay to model).
     * Every add and remove in this class touches both, and lookups and click dispatch go through
     * the forward maps.
     */
    private HashMap<MarkerItem, Marker> markerByItem = new HashMap();
    private HashMap<Marker, MarkerItem> itemByMarker = new HashMap();
    /**
     * Holds the area ring drawn around a marker item whose getAdditionalAreaRange() is positive.
     * It is separate from overlayByShape, which holds standalone CircleOverlay events.
     */
    private HashMap<MarkerItem, Polygon> circleByItem = new HashMap();
    private HashMap<Polygon, MarkerItem> itemByCircle = new HashMap();
    /**
     * LineShape models are drawn as osmdroid Polylines and get click handling.
     */
    private HashMap<LineShape, Polyline> polylineByItem = new HashMap();
    private HashMap<Polyline, LineShape> itemByPolyline = new HashMap();
    /**
     * FilledShape models are drawn as osmdroid Polygons, without a click listener.
     */
    private HashMap<FilledShape, Polygon> polygonByItem = new HashMap();
    private HashMap<Polygon, FilledShape> itemByPolygon = new HashMap();
    private HashMap<CircleOverlay, Polygon> overlayByShape = new HashMap();
    private HashMap<Polygon, CircleOverlay> shapeByOverlay = new HashMap();
    /**
     * Created lazily by setLocationEnabled(true) and null while location is off; onClear adds it
     * back after clearing the overlays.
     */
    private MyLocationNewOverlay myLocationOverlay;
    /**
     * Kept in a field so onClear can add it back after it wipes the overlay list.
     */
    private MapEventsOverlay eventsOverlay;
    /**
     * Zoom used by the update methods for isVisible checks. It stays 0 until the first zoom or
     * scroll event reaches notifyZoomChanged(int), so shapes drawn before that are judged at zoom
     * 0.
     */
    private int lastZoom;

    /**
     * createMapView is static because it has to run inside the super(...) argument list, before
     * any instance field exists.
     */
    public OsmMapHelper(Activity activity, final MapEventListener listener, final Refreshable refreshCallback, boolean darkTheme) {
        super(activity, createMapView(activity), listener, refreshCallback, darkTheme);
        new HashMap<>();
        // Asks for storage permission each time a helper is built; the request is not awaited, and
        // construction continues at once.
        ActivityCompat.requestPermissions(activity, this.storagePermissions, 0);
        this.mapController = this.getMapObject().getController();
        // DelayedMapListener holds back bursts of scroll and zoom events, so onZoom and onScroll
        // run after movement settles rather than on every frame.
        this.getMapObject().setMapListener(new DelayedMapListener(this));
        MapEventsReceiver tapReceiver = new MapEventsReceiver() {
            @Override
            public boolean longPressHelper(GeoPoint point) {
                Log.d("debug", "LongPressHelper");
                // The tap point's two values are divided by 1,000,000 to build the LatLng given to
                // the listener, if there is one (AreaRuleFragment passes none).
                if (OsmMapHelper.this.listener != null)
                    OsmMapHelper.this.listener.onMapLongClick(new LatLng(point.getLatitudeE6() / 1000000.0, point.getLongitudeE6() / 1000000.0));
                // Returning false leaves the long press unconsumed, so other overlays can still
                // receive it.
                return false;
            }

            @Override
            public boolean singleTapConfirmedHelper(GeoPoint point) {
                // Single taps are only logged and passed on unconsumed.
                Log.d("debug", "Single tap helper");
                return false;
            }
        };
        // Added before any marker or shape, so it sits at the bottom of the overlay stack.
        this.eventsOverlay = new MapEventsOverlay(tapReceiver);
        this.getMapObject().getOverlays().add(this.eventsOverlay);
        this.getMapObject().invalidate();
    }

    /**
     * Creates a ring only for items that have a position and a positive area range, and registers
     * it in both area maps. drawMarker calls it only when no ring exists yet, because a second
     * call would add a second polygon.
     */
    private void addAreaOverlay(MarkerItem item) {
        if(item.getPosition() != null && item.getAdditionalAreaRange() > 0) {
            Polygon overlay = new Polygon((MapView)this.mapObject);
            this.updateArea(overlay, item);
            this.getMapObject().getOverlays().add(overlay);
            this.circleByItem.put(item, overlay);
            this.itemByCircle.put(overlay, item);
        }
    }

    /**
     * Makes 360 vertices, one per whole degree of bearing from 0 to 359, each getRange() metres
     * from the centre. For a range of 100 the first point is 100 m north of the centre and the
     * next one is 1 degree clockwise from it.
     */
    private ArrayList<GeoPoint> buildCirclePoints(CircleOverlay circle) {
        ArrayList pointsList = new ArrayList();

        for(float angle = 0.0F; angle < 360.0F; ++angle) {
            GeoPoint geoPoint = (new GeoPoint(circle.getCenterPoint().latitude, circle.getCenterPoint().longitude)).destinationPoint(circle.getRange(), angle);
            pointsList.add(geoPoint);
        }

        return pointsList;
    }

    /**
     * Same ring as buildCirclePoints, but the radius is max(getAdditionalAreaRange(),
     * getScaleFactor()), so the ring never shrinks below the scale factor. For example, a range of
     * 20 with a scale factor of 50 gives a 50 m radius.
     */
    private ArrayList<GeoPoint> buildAreaPoints(MarkerItem item) {
        ArrayList pointsList = new ArrayList();

        for(float angle = 0.0F; angle < 360.0F; ++angle) {
            GeoPoint geoPoint = (new GeoPoint(item.getPosition().latitude, item.getPosition().longitude)).destinationPoint(Math.max(item.getAdditionalAreaRange(), this.getScaleFactor()), angle);
            pointsList.add(geoPoint);
        }

        return pointsList;
    }

    private static MapView createMapView(Context context) {
        // The osmdroid configuration gets its user agent and loads its stored preferences before
        // any tile provider or MapView is built, because those read the configuration when they
        // are created.
        IConfigurationProvider config = Configuration.getInstance();
        config.setUserAgentValue(context.getPackageName());
        config.load(context, PreferenceManager.getDefaultSharedPreferences(context));
        Context appContext = context.getApplicationContext();
        SimpleRegisterReceiver provider = new SimpleRegisterReceiver(appContext);
        // Tiles exist for zoom levels 1 to 17, are 512 pixels wide and are fetched as PNG from the
        // three hosts.
        XYTileSource tileSource = new XYTileSource("Example_online", 1, 17, getTileSize(context), ".png", getTileUrls(context));
        SqlTileWriter archiveProvider = new SqlTileWriter();
        MapTileSqlCacheProvider cacheProvider = new MapTileSqlCacheProvider(provider, tileSource);
        NetworkAvailabliltyCheck filesProvider = new NetworkAvailabliltyCheck(context);
        MapTileDownloader filesArchiveProvider = new MapTileDownloader(tileSource, archiveProvider, filesProvider);
        // Order matters: MapTileProviderArray asks the SQL cache first and falls back to the
        // downloader. The downloader stores fetched tiles through SqlTileWriter and skips requests
        // when NetworkAvailabliltyCheck reports no network.
        MapTileModuleProviderBase[] providers = new MapTileModuleProviderBase[]{cacheProvider, filesArchiveProvider};
        MapTileProviderArray tileProvider = new MapTileProviderArray(tileSource, provider, providers);
        MapView mapView = new MapView(context, tileProvider);
        mapView.setTileSource(tileSource);
        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(false);
        mapView.requestDisallowInterceptTouchEvent(true);
        // Tiles are scaled to screen density only on high-density screens with a diagonal of 7
        // inches or less.
        mapView.setTilesScaledToDpi(DisplayUtils.isHighDensity(context) && DisplayUtils.getDiagonalInches(context) <= 7.0D);
        // cacheSize = getTileSizePixels() * density * 0.5, truncated. A value of 512 at density 3.0 gives 768, and
        // at density 1.5 gives 384.
        int tilesCacheSize = (int)((double)(tileSource.getTileSizePixels() * context.getResources().getDisplayMetrics().density) * 0.5D);
        // TileSystem.setTileSize is static, so this size applies to every osmdroid map in the
        // process, not only this view.
        TileSystem.setTileSize(tilesCacheSize);
        return mapView;
    }

    /**
     * Reads the pair as (north-west corner, south-east corner) and builds BoundingBox(north, east,
     * south, west). For example, first (52, 20) and second (51, 21) give north 52, east 21, south
     * 51, west 20. This matches the pair getCurrentBounds returns.
     */
    private BoundingBox toBoundingBox(Pair<LatLng, LatLng> latLngPair) {
        return new BoundingBox(latLngPair.first.latitude, latLngPair.second.longitude, latLngPair.second.latitude, latLngPair.first.longitude);
    }

    /**
     * Maps the north-east corner to north and east, and the south-west corner to south and west,
     * in BoundingBox's argument order.
     */
    private BoundingBox boundsToBox(LatLngBounds bounds) {
        return new BoundingBox(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude, bounds.southwest.longitude);
    }

    private GeoPoint toGeoPoint(LatLng latlng) {
        return new GeoPoint(latlng.latitude, latlng.longitude);
    }

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    private List<GeoPoint> toGeoPoints(ArrayList<LatLng> latLngArray) {
        ArrayList points = new ArrayList();
        Iterator iterator = latLngArray.iterator();

        while(iterator.hasNext()) {
            LatLng latLng = (LatLng)iterator.next();
            points.add(new GeoPoint(latLng.latitude, latLng.longitude));
        }

        return points;
    }

    /**
     * Returns the static array itself, not a copy, and ignores the context.
     */
    private static String[] getTileUrls(Context context) {
        String[] urls = tileUrls;
        return urls;
    }

    /**
     * Reports the stored zoom as the old value and then stores the new one, so on a scroll without
     * a zoom change the listener receives equal old and new values. This overload only talks to
     * zoomChangeListener; the two-argument override further down is a separate method.
     */
    private void notifyZoomChanged(int zoom) {
        if(this.zoomChangeListener != null) {
            this.zoomChangeListener.onZoomChanged(this.lastZoom, zoom);
        }

        this.lastZoom = zoom;
    }

    /**
     * Always 512, whatever the context.
     */
    private static int getTileSize(Context context) {
        return 512;
    }

    private void updateMarker(Marker marker, MarkerItem item, boolean nightMode) {
        marker.setPosition(this.toGeoPoint(item.getPosition()));
        marker.setAnchor(item.anchorX(), item.anchorY());
        // Hidden items keep their Marker and map entries and only switch to the empty_24x24
        // drawable, so showing them again needs no new overlay.
        if(item.isVisible(nightMode, this.lastZoom)) {
            marker.setIcon(DrawableCache.getBitmapDrawable(this.activity, item.getMapImage(this.activity)));
        } else {
            marker.setIcon(DrawableCache.getDrawable(this.activity, R.drawable.empty_24x24));
        }

        // Clears any image in the info window, which then shows only the title and the snippet.
        marker.setImage(null);
        marker.setTitle(item.getName(this.activity));
        marker.setSnippet(item.getDetails(this.activity));
        // Reopening the window is what makes the new title and snippet appear on a marker that is
        // already selected.
        if(marker == this.selectedMarker) {
            marker.closeInfoWindow();
            marker.showInfoWindow();
        }

    }

    private void updateCircle(Polygon overlay, CircleOverlay shape, boolean nightMode) {
        overlay.setFillColor(shape.getFillColor(this.activity));
        // Without a stroke, both the colour and the width are set to 0 so no outline is drawn.
        if(shape.useStroke()) {
            overlay.setStrokeColor(shape.getStrokeColor(this.activity));
            overlay.setStrokeWidth(shape.getStrokeWidth(this.activity));
        } else {
            overlay.setStrokeColor(0);
            overlay.setStrokeWidth(0);
        }

        // All 360 vertices are rebuilt on every update, even when only the colours changed.
        overlay.setPoints(this.buildCirclePoints(shape));
        overlay.setVisible(shape.isVisible(nightMode, this.lastZoom));
    }

    /**
     * Used only when a ring is created. drawMarker later refreshes just the points, so fill and
     * stroke keep the colour resolved at creation. Fill and stroke share resolveAreaColor, with a
     * 1-pixel outline.
     */
    private void updateArea(Polygon overlay, MarkerItem item) {
        overlay.setPoints(this.buildAreaPoints(item));
        overlay.setFillColor(this.resolveAreaColor(item));
        overlay.setStrokeWidth(1);
        overlay.setStrokeColor(this.resolveAreaColor(item));
    }

    /**
     * colorStroke chooses between the shape's own stroke colour and width, and a zero colour and
     * width that draw no outline.
     */
    private void updatePolygon(Polygon overlay, FilledShape shape, boolean nightMode, boolean colorStroke) {
        overlay.setFillColor(shape.getFillColor(this.activity));
        if(colorStroke) {
            overlay.setStrokeColor(shape.getStrokeColor(this.activity));
            overlay.setStrokeWidth(shape.getWidth(this.activity));
        } else {
            overlay.setStrokeColor(0);
            overlay.setStrokeWidth(0);
        }

        // The outline is set to the four corners of the rectangle that bounds the shape's points,
        // taken from boundsOf and toBoundingBox, not to the shape's own vertices.
        overlay.setPoints((List) Polygon.pointsAsRect(this.toBoundingBox(this.boundsOf(shape.getPoints()))));
        overlay.setVisible(shape.isVisible(nightMode, this.lastZoom));
    }

    private void updatePolyline(Polyline overlay, LineShape shape, boolean nightMode) {
        overlay.setColor(shape.getStrokeColor(this.activity));
        overlay.setPoints(this.toGeoPoints(shape.getPoints()));
        overlay.setWidth(shape.getWidth(this.activity));
        overlay.setVisible(shape.isVisible(nightMode, this.lastZoom));
    }

    /**
     * The camera jumps at once (animate is false). duration only delays onEnd, which fires after
     * that delay whether or not the map has finished drawing.
     */
    @Override
    public void animatePolygons(Collection<LineShape> shapes, int duration, final ReadyListener onEnd) {
        LatLngBounds bounds = this.boundsOfPolygons(shapes);
        this.getMapObject().zoomToBoundingBox(this.boundsToBox(bounds), false);
        if(onEnd != null) {
            HandlerUtils.postDelayed(new VoidCallback() {
                @Override
                public void onDelayed() {
                    onEnd.onReady(OsmMapHelper.this);
                }
            }, duration);
        }

    }

    @Override
    public void selectMarker(MarkerItem item) {
        // Closes any previous info window first. An item without a marker leaves nothing selected.
        this.clearSelection();
        this.selectedMarker = markerByItem.get(item);
        if(this.selectedMarker != null) {
            this.selectedMarker.showInfoWindow();
        }

    }

    @Override
    public void snapshot(SnapshotListener callback) {
        // Captures the view synchronously and calls back before returning.
        callback.onSnapshotReady(BitmapTools.fromView(this.getMapObject()));
    }

    @Override
    public Pair<LatLng, LatLng> getCurrentBounds() {
        // The pair is (north-west, south-east), the same order toBoundingBox expects, so the
        // result can be passed back through it.
        BoundingBox boundingBox = this.getMapObject().getBoundingBox();
        LatLng latLngMin = new LatLng(boundingBox.getLatNorth(), boundingBox.getLonWest());
        LatLng latLngMax = new LatLng(boundingBox.getLatSouth(), boundingBox.getLonEast());
        return new Pair(latLngMin, latLngMax);
    }

    @Override
    protected void applyZoom() {
    }

    @Override
    protected void applyPadding() {
    }

    @Override
    protected void drawEvent(CircleOverlay shape, boolean nightMode, boolean refresh) {
        // Creates the overlay on first use and updates it afterwards. showEvent gets refresh false
        // so that at most one invalidate happens, at the end.
        Polygon overlay = overlayByShape.get(shape);
        if(overlay == null) {
            showEvent(shape, nightMode, false);
        } else {
            updateCircle(overlay, shape, nightMode);
        }

        if(refresh) {
            updateLayers();
        }
    }

    @Override
    public LatLng getMarkerPosition(MarkerItem item) {
        // Reads the position from the osmdroid marker, so it reflects the last draw; null when the
        // item has no marker.
        Marker marker = this.markerByItem.get(item);
        return marker != null?new LatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()):null;
    }

    @Override
    public boolean isLayerEnabled() {
        return true;
    }

    @Override
    public boolean isLayerVisible() {
        return false;
    }

    @Override
    protected void drawMarker(MarkerItem item, boolean nightMode, boolean refresh) {
        Marker marker = this.markerByItem.get(item);
        // Items without a position get no marker and only a warning. addAreaOverlay below runs
        // anyway, but it checks the position itself.
        if(marker == null) {
            if(item.getPosition() != null) {
                this.showMarker(item, nightMode, false);
            } else {
                Log.w("OsmMapHelper", "Trying to updateInner object WITHOUT position");
            }
        } else {
            this.updateMarker(marker, item, nightMode);
        }

        Polygon overlay = this.circleByItem.get(item);
        // An existing ring has its points rebuilt while the range is positive. When the range
        // drops to 0 or below, the ring leaves the overlays and both area maps.
        if(overlay != null) {
            if(item.getAdditionalAreaRange() > 0) {
                overlay.setPoints(this.buildAreaPoints(item));
            } else {
                this.getMapObject().getOverlays().remove(this.circleByItem.get(item));
                this.circleByItem.remove(item);
                this.itemByCircle.remove(overlay);
            }
        } else {
            this.addAreaOverlay(item);
        }

        if(refresh) {
            this.updateLayers();
        }

    }

    @Override
    public int getZoom() {
        return this.getMapObject().getZoomLevel();
    }

    @Override
    protected void drawPolyline(FilledShape shape, boolean nightMode, boolean refresh) {
        // FilledShape goes through the polygon maps even though the method is drawPolyline.
        Polygon overlay = this.polygonByItem.get(shape);
        if(overlay == null) {
            this.showPolyline(shape, nightMode, false);
        } else {
            this.updatePolygon(overlay, shape, nightMode, shape.useStroke());
        }

        if(refresh) {
            this.updateLayers();
        }

    }

    @Override
    public void drawPolygon(LineShape shape, boolean nightMode, boolean refresh) {
        // LineShape goes through the polyline maps even though the method is drawPolygon.
        Polyline overlay = this.polylineByItem.get(shape);
        if(overlay == null) {
            this.showPolygon(shape, nightMode, false);
        } else {
            this.updatePolyline(overlay, shape, nightMode);
        }

        if(refresh) {
            this.updateLayers();
        }

    }

    @Override
    public float getClusterZoom() {
        return maxRange;
    }

    @Override
    protected void drawTileOverlay(KmlOverlay shape, boolean nightMode, boolean refresh) {
        // KML overlays always throw here, as do showTileOverlay and hideTileOverlay, so callers
        // must not hand this helper KmlOverlay shapes.
        throw new RuntimeException("KmlLayerBaseImpl is not supported in OSM");
    }

    @Override
    public float getDefaultZoom() {
        return minRange;
    }

    @Override
    public LatLng getCenter() {
        MapView applicationLayer = this.getMapObject();
        return new LatLng(applicationLayer.getMapCenter().getLatitude(), applicationLayer.getMapCenter().getLongitude());
    }

    @Override
    public ArrayList<MarkerItem> getMarkers() {
        // A new list over the HashMap keys, so the order is unspecified and changes to the list do
        // not affect the helper.
        return new ArrayList(this.markerByItem.keySet());
    }

    @Override
    public LatLngPair getVisibleRegion() {
        MapView applicationLayer = this.getMapObject();
        BoundingBox boundingBox = applicationLayer.getBoundingBox();
        // Same corner order as getCurrentBounds, wrapped in a LatLngPair.
        LatLng latLngMin = new LatLng(boundingBox.getLatNorth(), boundingBox.getLonWest());
        LatLng latLngMax = new LatLng(boundingBox.getLatSouth(), boundingBox.getLonEast());
        return new LatLngPair(latLngMin, latLngMax);
    }

    @Override
    public MapView getMapObject() {
        // The cast holds because the constructor gives the base class the MapView from
        // createMapView.
        return (MapView)super.getMapObject();
    }

    @Override
    public boolean isMapReady() {
        // Before layout the rectangle has zero height, so the map reports not ready.
        MapView applicationLayer = this.getMapObject();
        // The map counts as ready once getScreenRect(null) reports a positive height.
        return applicationLayer.getScreenRect(null).height() > 0;
    }

    /**
     * Closes the open info window, if any, and drops the selection.
     */
    public void clearSelection() {
        if(this.selectedMarker != null) {
            this.selectedMarker.closeInfoWindow();
        }

        this.selectedMarker = null;
    }

    @Override
    public boolean onZoom(ZoomEvent event) {
        boolean nightMode = this.isNightMode();
        // Iterates over a copy of the entries because drawMarker can remove an entry from
        // circleByItem when the range has dropped to 0, and a live iterator would then throw
        // ConcurrentModificationException. Only items with an area ring are redrawn, since their
        // radius depends on getScaleFactor().
        Iterator iterator = new ArrayList(this.circleByItem.entrySet()).iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            this.drawMarker((MarkerItem)entry.getKey(), nightMode, false);
        }

        this.updateLayers();
        // The redraw above runs before lastZoom is updated here, so its visibility checks still
        // use the previous zoom. The cast truncates a fractional level: 14.7 becomes 14.
        this.notifyZoomChanged((int)event.getZoomLevel());
        if(this.refreshCallback != null) {
            this.refreshCallback.refresh();
        }

        // Returning false leaves the event available to other map listeners.
        return false;
    }

    @Override
    public boolean onScroll(ScrollEvent event) {
        // Passes the current zoom, so scroll events also reach zoomChangeListener, usually with
        // old and new equal.
        this.notifyZoomChanged(this.getZoom());
        if(this.refreshCallback != null) {
            this.refreshCallback.refresh();
        }

        return false;
    }

    @Override
    public void animateTo(LatLng latLng, float zoom) {
        // The float zoom is truncated (12.9 becomes 12), and both zoom and centre change at once
        // without animation.
        this.mapController.setZoom((int)zoom);
        this.mapController.setCenter(this.toGeoPoint(latLng));
    }

    @Override
    public boolean onMarkerClick(Marker marker, MapView mapView) {
        if(this.listener != null) {
            // Finds the item by a linear scan comparing marker identity, because the click gives
            // only the osmdroid Marker.
            Iterator iterator = this.markerByItem.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                if(entry.getValue() == marker) {
                    this.listener.onMarkerClick((MarkerItem)entry.getKey());
                    break;
                }
            }
        }

        // Returning true consumes the click, so the marker's default info-window handling does not
        // run; selection goes through the listener and selectMarker.
        return true;
    }

    @Override
    public void zoomToShapes(Collection<FilledShape> shapes) {
        LatLngBounds bounds = this.boundsOfPolygons((Collection)shapes);
        // Fits the bounds of all shapes at once, without animation.
        this.getMapObject().zoomToBoundingBox(this.boundsToBox(bounds), false);
    }

    @Override
    public boolean onClick(Polyline overlay, MapView mapView, GeoPoint event) {
        if(this.listener != null) {
            // Same identity scan as onMarkerClick, over the polyline map.
            Iterator iterator = this.polylineByItem.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                if(entry.getValue() == overlay) {
                    this.listener.onPolygonClick((LineShape)entry.getKey());
                    break;
                }
            }
        }

        return true;
    }

    @Override
    public void updateLayers() {
        // Only schedules a redraw; the overlay list and the maps are not changed.
        this.getMapObject().invalidate();
    }

    @Override
    protected void notifyZoomChanged(int lastZoom, int newZoom) {
        // Visibility is judged against newZoom. Markers are switched with setEnabled, while the
        // other overlays, area rings included, use setVisible.
        boolean nightMode = this.isNightMode();
        Iterator iterator = this.markerByItem.entrySet().iterator();

        Map.Entry entry;
        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            ((Marker)entry.getValue()).setEnabled(((MarkerItem)entry.getKey()).isVisible(nightMode, newZoom));
        }

        iterator = this.polylineByItem.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            ((Polyline)entry.getValue()).setVisible(((LineShape)entry.getKey()).isVisible(nightMode, newZoom));
        }

        iterator = this.polygonByItem.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            ((Polygon)entry.getValue()).setVisible(((FilledShape)entry.getKey()).isVisible(nightMode, newZoom));
        }

        iterator = this.overlayByShape.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            ((Polygon)entry.getValue()).setVisible(((CircleOverlay)entry.getKey()).isVisible(nightMode, newZoom));
        }

        iterator = this.circleByItem.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            ((Polygon)entry.getValue()).setVisible(((MarkerItem)entry.getKey()).isVisible(nightMode, newZoom));
        }

        this.updateLayers();
    }

    @Override
    public void animatePolylines(Collection<FilledShape> shapes, int duration, final ReadyListener onEnd) {
        LatLngBounds bounds = this.boundsOfPolygons((Collection)shapes);
        // Unlike animatePolygons, this zoom is animated; onEnd still waits a fixed duration, not
        // the end of the animation.
        this.getMapObject().zoomToBoundingBox(this.boundsToBox(bounds), true);
        if(onEnd != null) {
            HandlerUtils.postDelayed(new VoidCallback() {
                @Override
                public void onDelayed() {
                    onEnd.onReady(OsmMapHelper.this);
                }
            }, duration);
        }

    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        // Enabling again while an overlay exists does nothing, so the location overlay is never
        // added twice.
        if(enabled) {
            if(this.myLocationOverlay == null) {
                GpsMyLocationProvider locationProvider = new GpsMyLocationProvider(this.activity);
                this.myLocationOverlay = new MyLocationNewOverlay(locationProvider, this.getMapObject());
                Bitmap bmp = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.my_location_arrow);
                // The shadow bitmap is decoded from the same resource as the arrow.
                Bitmap bmpShadow = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.my_location_arrow);
                this.myLocationOverlay.setDirectionArrow(bmp, bmpShadow);
                this.myLocationOverlay.enableMyLocation();
                this.getMapObject().getOverlays().add(this.myLocationOverlay);
            }
        } else if(this.myLocationOverlay != null) {
            // Location updates and follow mode stop before removal, and the field is set to null
            // so the next enable builds a fresh overlay.
            this.myLocationOverlay.disableMyLocation();
            this.myLocationOverlay.disableFollowLocation();
            this.getMapObject().getOverlays().remove(this.myLocationOverlay);
            this.myLocationOverlay = null;
        }

    }

    @Override
    protected void showEvent(CircleOverlay shape, boolean nightMode, boolean refresh) {
        // Registers the new polygon in both maps and adds it on top of the overlay stack.
        // drawEvent calls this only when the shape has no overlay yet.
        Polygon overlay = new Polygon();
        this.updateCircle(overlay, shape, nightMode);
        this.overlayByShape.put(shape, overlay);
        this.shapeByOverlay.put(overlay, shape);
        this.getMapObject().getOverlays().add(overlay);
        if(refresh) {
            this.updateLayers();
        }

    }

    @Override
    protected void showMarker(MarkerItem item, boolean nightMode, boolean refresh) {
        Marker marker = new Marker(this.getMapObject());
        this.updateMarker(marker, item, nightMode);
        // setOnMarkerClickListener(this) is undone with setOnMarkerClickListener(null) in hideMarker
        // and onClear. Those paths must keep doing so.
        marker.setOnMarkerClickListener(this);
        // Both maps are filled before the marker joins the overlays, so a click on it always finds
        // its item.
        this.markerByItem.put(item, marker);
        this.itemByMarker.put(marker, item);
        this.getMapObject().getOverlays().add(marker);
        if(refresh) {
            this.updateLayers();
        }

    }

    @Override
    protected void showPolyline(FilledShape shape, boolean nightMode, boolean refresh) {
        // Creates the polygon, fills it through updatePolygon and registers it in both polygon
        // maps before adding it on top.
        Polygon overlay = new Polygon();
        this.updatePolygon(overlay, shape, nightMode, shape.useStroke());
        this.polygonByItem.put(shape, overlay);
        this.itemByPolygon.put(overlay, shape);
        this.getMapObject().getOverlays().add(overlay);
        if(refresh) {
            this.updateLayers();
        }

    }

    @Override
    protected void hideEvent(CircleOverlay shape, boolean refresh) {
        // Unknown shapes are ignored, and no redraw happens for them.
        Polygon overlay = this.overlayByShape.get(shape);
        if(overlay != null) {
            this.getMapObject().getOverlays().remove(overlay);
            this.overlayByShape.remove(shape);
            this.shapeByOverlay.remove(overlay);
            if(refresh) {
                this.updateLayers();
            }
        }

    }

    @Override
    protected void showPolygon(LineShape shape, boolean nightMode, boolean refresh) {
        Polyline overlay = new Polyline();
        this.updatePolyline(overlay, shape, nightMode);
        // Polylines get this helper as click listener; hidePolygon and onClear detach it again.
        overlay.setOnClickListener(this);
        this.polylineByItem.put(shape, overlay);
        this.itemByPolyline.put(overlay, shape);
        this.getMapObject().getOverlays().add(overlay);
        if(refresh) {
            this.updateLayers();
        }

    }

    @Override
    protected void hideMarker(MarkerItem item, boolean refresh) {
        Marker marker = this.markerByItem.get(item);
        // An item without a marker is left alone, and any area ring it still has stays on the map.
        if(marker != null) {
            marker.setOnMarkerClickListener(null);
            this.getMapObject().getOverlays().remove(marker);
            // closeInfoWindow() is called only when isInfoWindowShown() holds, as in onClear.
            if(marker.isInfoWindowShown()) {
                marker.closeInfoWindow();
            }

            // The area ring goes with its marker. The circleByItem entry is removed below whether
            // or not a ring existed.
            if(this.circleByItem.containsKey(item)) {
                Polygon overlay = this.circleByItem.get(item);
                this.getMapObject().getOverlays().remove(overlay);
                this.itemByCircle.remove(overlay);
            }

            this.markerByItem.remove(item);
            this.itemByMarker.remove(marker);
            this.circleByItem.remove(item);
            if(refresh) {
                this.updateLayers();
            }
        }

    }

    @Override
    protected void showTileOverlay(KmlOverlay shape, boolean nightMode, boolean refresh) {
        throw new RuntimeException("KmlLayerBaseImpl is not supported in OSM");
    }

    @Override
    protected void hidePolyline(FilledShape shape, boolean refresh) {
        // Removes the polygon from the overlays and from both polygon maps; unknown shapes are
        // ignored.
        Polygon overlay = this.polygonByItem.get(shape);
        if(overlay != null) {
            this.getMapObject().getOverlays().remove(overlay);
            this.polygonByItem.remove(shape);
            this.itemByPolygon.remove(overlay);
            if(refresh) {
                this.updateLayers();
            }
        }

    }

    @Override
    public void moveCameraAnimated(LatLng position, float zoom, int duration, final ReadyListener onEnd) {
        // Zoom changes at once, with the float truncated, and only the centre is animated.
        // duration only sets when onEnd fires.
        this.mapController.setZoom((int)zoom);
        this.mapController.animateTo(this.toGeoPoint(position));
        if(onEnd != null) {
            HandlerUtils.postDelayed(new VoidCallback() {
                @Override
                public void onDelayed() {
                    onEnd.onReady(OsmMapHelper.this);
                }
            }, duration);
        }

    }

    @Override
    protected void hidePolygon(LineShape shape, boolean refresh) {
        // Detaches the click listener before removal so the removed polyline no longer reaches
        // this helper.
        Polyline overlay = this.polylineByItem.get(shape);
        if(overlay != null) {
            overlay.setOnClickListener(null);
            this.getMapObject().getOverlays().remove(overlay);
            this.polylineByItem.remove(shape);
            this.itemByPolyline.remove(overlay);
            if(refresh) {
                this.updateLayers();
            }
        }

    }

    @Override
    protected void hideTileOverlay(KmlOverlay shape, boolean refresh) {
        throw new RuntimeException("KmlLayerBaseImpl is not supported in OSM");
    }

    @Override
    protected void onClear() {
        // Listeners are detached and open info windows closed before the objects are dropped, so
        // stale markers cannot call back into this helper.
        Iterator iterator = this.markerByItem.values().iterator();

        while(iterator.hasNext()) {
            Marker marker = (Marker)iterator.next();
            marker.setOnMarkerClickListener(null);
            marker.setOnMarkerDragListener(null);
            if(marker.isInfoWindowShown()) {
                marker.closeInfoWindow();
            }
        }

        iterator = this.polylineByItem.values().iterator();

        while(iterator.hasNext()) {
            Polyline overlay = (Polyline)iterator.next();
            overlay.setOnClickListener(null);
        }

        // Removes child views attached to the map, such as info windows.
        this.getMapObject().removeAllViews();
        // This removes every overlay, including the tap overlay added in the constructor. The tap
        // overlay and the location overlay are put back.
        this.getMapObject().getOverlays().clear();
        if(this.eventsOverlay != null) {
            this.getMapObject().getOverlays().add(this.eventsOverlay);
        }
        if(this.myLocationOverlay != null) {
            this.getMapObject().getOverlays().add(this.myLocationOverlay);
        }

        // Every forward and reverse map is emptied, keeping each pair in step with the now empty
        // overlay list.
        this.markerByItem.clear();
        this.itemByMarker.clear();
        this.circleByItem.clear();
        this.itemByCircle.clear();
        this.polylineByItem.clear();
        this.itemByPolyline.clear();
        this.polygonByItem.clear();
        this.itemByPolygon.clear();
        this.overlayByShape.clear();
        this.shapeByOverlay.clear();
    }

    @Override
    public void fitBoundsAnimated(LatLng[] group, int duration, final ReadyListener onEnd) {
        // The array is copied into an ArrayList for boundsOf, and the resulting pair goes through
        // toBoundingBox, which reads it as (north-west, south-east). The zoom is animated and
        // onEnd waits the fixed duration.
        Pair<LatLng, LatLng> bounds = this.boundsOf(new ArrayList(Arrays.asList(group)));
        this.getMapObject().zoomToBoundingBox(this.toBoundingBox(bounds), true);
        if(onEnd != null) {
            HandlerUtils.postDelayed(new VoidCallback() {
                @Override
                public void onDelayed() {
                    onEnd.onReady(OsmMapHelper.this);
                }
            }, duration);
        }

    }
}
