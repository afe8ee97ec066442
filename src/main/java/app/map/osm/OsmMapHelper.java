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

import l.d.a.b;
import l.d.e.m.l_2;
import l.d.e.m.o;
import l.d.e.m.p;
import l.d.e.m.r;
import l.d.e.m.u;
import l.d.f.a0;
import l.d.g.h.j_2;

public class OsmMapHelper extends MapHelper implements l.d.g.h.e_2.a, j_2.a, l.d.c.d_2 {
    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static float minRange = 10f;
    private static float maxRange = 15f;
    private static final String[] tileUrls = new String[]{
            "https://a.tiles.example/tiles/osmhd/",
            "https://b.tiles.example/tiles/osmhd/",
            "https://c.tiles.example/tiles/osmhd/"
    };
    private b mapController;
    private l.d.g.h.e_2 selectedMarker = null;
    /**
     * Each overlay kind is kept in a pair of maps, one per direction; every add, hide and clear
     * below changes both maps of a pair together, and onClear empties all ten.
     */
    private HashMap<MarkerItem, l.d.g.h.e_2> markerByItem = new HashMap();
    private HashMap<l.d.g.h.e_2, MarkerItem> itemByMarker = new HashMap();
    private HashMap<MarkerItem, l.d.g.h.i_2> circleByItem = new HashMap();
    private HashMap<l.d.g.h.i_2, MarkerItem> itemByCircle = new HashMap();
    private HashMap<LineShape, j_2> polylineByItem = new HashMap();
    private HashMap<j_2, LineShape> itemByPolyline = new HashMap();
    private HashMap<FilledShape, l.d.g.h.i_2> polygonByItem = new HashMap();
    private HashMap<l.d.g.h.i_2, FilledShape> itemByPolygon = new HashMap();
    private HashMap<CircleOverlay, l.d.g.h.i_2> overlayByShape = new HashMap();
    private HashMap<l.d.g.h.i_2, CircleOverlay> shapeByOverlay = new HashMap();
    private l.d.g.h.n.d_2 myLocationOverlay;
    private int lastZoom;

    public OsmMapHelper(Activity activity, final MapEventListener listener, final Refreshable refreshCallback, boolean darkTheme) {
        super(activity, createMapView(activity), listener, refreshCallback, darkTheme);
        new HashMap<>();
        // Request code 0 is used. No permission result is read in this class.
        ActivityCompat.requestPermissions(activity, this.storagePermissions, 0);
        this.mapController = this.getMapObject().getController();
        this.getMapObject().setMapListener(new l.d.c.a(this));
        l.d.c.c tapReceiver = new l.d.c.c() {
            @Override
            public boolean a(l.d.f.f_2 point) {
                Log.d("debug", "LongPressHelper");
                // The tap point's two values are divided by 1,000,000 to build the LatLng given to
                // the listener.
                OsmMapHelper.this.listener.onMapLongClick(new LatLng(point.d() / 1000000.0, point.e() / 1000000.0));
                return false;
            }

            @Override
            public boolean b(l.d.f.f_2 point) {
                Log.d("debug", "Single tap helper");
                return false;
            }
        };
        l.d.g.h.d_2 eventsOverlay = new l.d.g.h.d_2(tapReceiver);
        this.getMapObject().getOverlays().add(eventsOverlay);
        this.getMapObject().invalidate();
    }

    private void addAreaOverlay(MarkerItem item) {
        if(item.getPosition() != null && item.getAdditionalAreaRange() > 0) {
            l.d.g.h.i_2 overlay = new l.d.g.h.i_2((l.d.g.d_2)this.mapObject);
            this.updateArea(overlay, item);
            this.getMapObject().getOverlays().add(overlay);
            this.circleByItem.put(item, overlay);
            this.itemByCircle.put(overlay, item);
        }
    }

    private ArrayList<l.d.f.f_2> buildCirclePoints(CircleOverlay circle) {
        // One point per whole degree from 0 to 359, so every circle has 360 points whatever its
        // range.
        ArrayList pointsList = new ArrayList();

        for(float angle = 0.0F; angle < 360.0F; ++angle) {
            l.d.f.f_2 geoPoint = (new l.d.f.f_2(circle.getCenterPoint().latitude, circle.getCenterPoint().longitude)).b(circle.getRange(), angle);
            pointsList.add(geoPoint);
        }

        return pointsList;
    }

    private ArrayList<l.d.f.f_2> buildAreaPoints(MarkerItem item) {
        ArrayList pointsList = new ArrayList();

        for(float angle = 0.0F; angle < 360.0F; ++angle) {
            // The radius is never smaller than getScaleFactor(): a range of 5 with a scale factor
            // of 20 draws at 20. This is why the handler below rebuilds every area.
            l.d.f.f_2 geoPoint = (new l.d.f.f_2(item.getPosition().latitude, item.getPosition().longitude)).b(Math.max(item.getAdditionalAreaRange(), this.getScaleFactor()), angle);
            pointsList.add(geoPoint);
        }

        return pointsList;
    }

    /**
     * This is static because it runs inside the super(...) argument, before any instance field
     * exists.
     */
    private static l.d.g.d_2 createMapView(Context context) {
        l.d.b.c config = l.d.b.a.a();
        config.m(context.getPackageName());
        config.E(context, PreferenceManager.getDefaultSharedPreferences(context));
        Context appContext = context.getApplicationContext();
        l.d.e.o.d_2 provider = new l.d.e.o.d_2(appContext);
        l.d.e.n.d_2 tileSource = new l.d.e.n.h_2("Example_online", 1, 17, getTileSize(context), ".png", getTileUrls(context));
        u archiveProvider = new u();
        o cacheProvider = new o(provider, tileSource);
        r filesProvider = new r(context);
        l_2 filesArchiveProvider = new l_2(tileSource, archiveProvider, filesProvider);
        p[] providers = new p[]{cacheProvider, filesArchiveProvider};
        l.d.e.g_2 tileProvider = new l.d.e.g_2(tileSource, provider, providers);
        l.d.g.d_2 mapView = new l.d.g.d_2(context, tileProvider);
        mapView.setTileSource(tileSource);
        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(false);
        mapView.requestDisallowInterceptTouchEvent(true);
        // Tiles are scaled to DPI only on high-density screens with a diagonal of 7 inches or
        // less.
        mapView.setTilesScaledToDpi(DisplayUtils.isHighDensity(context) && DisplayUtils.getDiagonalInches(context) <= 7.0D);
        // cacheSize = a() * density * 0.5, truncated. A value of 512 at density 3.0 gives 768, and
        // at density 1.5 gives 384.
        int tilesCacheSize = (int)((double)(tileSource.a() * context.getResources().getDisplayMetrics().density) * 0.5D);
        a0.N(tilesCacheSize);
        return mapView;
    }

    private l.d.f.a toBoundingBox(Pair<LatLng, LatLng> latLngPair) {
        // The corners are crossed. The first point gives the first latitude and the last
        // longitude, and the second point gives the middle two. This is not the same order as
        // boundsToBox.
        return new l.d.f.a(((LatLng)latLngPair.first).latitude, ((LatLng)latLngPair.second).longitude, ((LatLng)latLngPair.second).latitude, ((LatLng)latLngPair.first).longitude);
    }

    private l.d.f.a boundsToBox(LatLngBounds bounds) {
        return new l.d.f.a(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude, bounds.southwest.longitude);
    }

    private l.d.f.f_2 toGeoPoint(LatLng latlng) {
        return new l.d.f.f_2(latlng.latitude, latlng.longitude);
    }

    private List<l.d.f.f_2> toGeoPoints(ArrayList<LatLng> latLngArray) {
        ArrayList points = new ArrayList();
        Iterator iterator = latLngArray.iterator();

        while(iterator.hasNext()) {
            LatLng latLng = (LatLng)iterator.next();
            points.add(new l.d.f.f_2(latLng.latitude, latLng.longitude));
        }

        return points;
    }

    private static String[] getTileUrls(Context context) {
        String[] urls = tileUrls;
        return urls;
    }

    private void notifyZoomChanged(int zoom) {
        if(this.zoomChangeListener != null) {
            // Listeners get the previous zoom, so lastZoom is stored only after the call. On the
            // first call the previous value is 0.
            this.zoomChangeListener.onZoomChanged(this.lastZoom, zoom);
        }

        this.lastZoom = zoom;
    }

    private static int getTileSize(Context context) {
        // Always 512, whatever the context.
        return 512;
    }

    private void updateMarker(l.d.g.h.e_2 marker, MarkerItem item, boolean nightMode) {
        marker.T(this.toGeoPoint(item.getPosition()));
        marker.M(item.anchorX(), item.anchorY());
        // A hidden item keeps its marker and map entries but shows an empty image, so showing it
        // again needs no re-registration.
        if(item.isVisible(nightMode, this.lastZoom)) {
            marker.O(DrawableCache.getBitmapDrawable(this.activity, item.getMapImage(this.activity)));
        } else {
            marker.O(DrawableCache.getDrawable2(this.activity, R.drawable.empty_24x24));
        }

        marker.P(null);
        marker.E(item.getName(this.activity));
        marker.D(item.getDetails(this.activity));
        // A marker that was selected before the update is refreshed the same way again, so the
        // selection survives a redraw.
        if(marker == this.selectedMarker) {
            marker.w();
            marker.U();
        }

    }

    private void updateCircle(l.d.g.h.i_2 overlay, CircleOverlay shape, boolean nightMode) {
        overlay.J(shape.getFillColor(this.activity));
        if(shape.useStroke()) {
            overlay.N(shape.getStrokeColor(this.activity));
            overlay.O(shape.getStrokeWidth(this.activity));
        } else {
            // Color 0 and width 0 stand for no stroke.
            overlay.N(0);
            overlay.O(0);
        }

        overlay.M(this.buildCirclePoints(shape));
        overlay.P(shape.isVisible(nightMode, this.lastZoom));
    }

    private void updateArea(l.d.g.h.i_2 overlay, MarkerItem item) {
        overlay.M(this.buildAreaPoints(item));
        // The fill and the stroke use the same color. The stroke width is fixed at 1.
        overlay.J(this.resolveAreaColor(item));
        overlay.O(1);
        overlay.N(this.resolveAreaColor(item));
    }

    private void updatePolygon(l.d.g.h.i_2 overlay, FilledShape shape, boolean nightMode, boolean colorStroke) {
        overlay.J(shape.getFillColor(this.activity));
        if(colorStroke) {
            overlay.N(shape.getStrokeColor(this.activity));
            overlay.O(shape.getWidth(this.activity));
        } else {
            overlay.N(0);
            overlay.O(0);
        }

        // The filled overlay is built from the bounding box of the shape's points, not from the
        // points themselves.
        overlay.M((List) l.d.g.h.i_2.H(this.toBoundingBox(this.boundsOf(shape.getPoints()))));
        overlay.P(shape.isVisible(nightMode, this.lastZoom));
    }

    private void updatePolyline(j_2 overlay, LineShape shape, boolean nightMode) {
        overlay.H(shape.getStrokeColor(this.activity));
        overlay.M(this.toGeoPoints(shape.getPoints()));
        overlay.O(shape.getWidth(this.activity));
        overlay.N(shape.isVisible(nightMode, this.lastZoom));
    }

    @Override
    public void animatePolygons(Collection<LineShape> shapes, int duration, final ReadyListener onEnd) {
        // The bounds are applied with false here, but with true in animatePolylines and
        // fitBoundsAnimated.
        LatLngBounds bounds = this.boundsOfPolygons(shapes);
        this.getMapObject().R(this.boundsToBox(bounds), false);
        if(onEnd != null) {
            // onEnd fires after a fixed delay of duration, not when the map finishes moving.
            HandlerUtils.postDelayed2(new VoidCallback() {
                @Override
                public void onDelayed() {
                    onEnd.onReady(OsmMapHelper.this);
                }
            }, duration);
        }

    }

    @Override
    public void addMarker2(MarkerItem item) {
        // Only one marker stays selected. If the item has no marker, the selection ends up null.
        this.clearSelection();
        this.selectedMarker = markerByItem.get(item);
        if(this.selectedMarker != null) {
            this.selectedMarker.U();
        }

    }

    @Override
    public void snapshot2(SnapshotListener callback) {
        // The listener is called at once, on the calling thread, with a bitmap of the current
        // view.
        callback.onSnapshotReady(BitmapTools.fromView(this.getMapObject()));
    }

    @Override
    public Pair<LatLng, LatLng> getCurrentBounds() {
        l.d.f.a boundingBox = this.getMapObject().getBoundingBox();
        LatLng latLngMin = new LatLng(boundingBox.i(), boundingBox.m());
        LatLng latLngMax = new LatLng(boundingBox.j(), boundingBox.l());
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
        l.d.g.h.i_2 overlay = (l.d.g.h.i_2)overlayByShape.get(shape);
        if(overlay == null) {
            showEvent(shape, nightMode, false);
        } else {
            updateCircle(overlay, shape, nightMode);
        }

        if(refresh) {
            // Creation passes refresh=false, so the layers are invalidated at most once per call.
            updateLayers();
        }
    }

    @Override
    public LatLng getMarkerPosition(MarkerItem item) {
        l.d.g.h.e_2 marker = (l.d.g.h.e_2)this.markerByItem.get(item);
        return marker != null?new LatLng(marker.H().getLatitude(), marker.H().getLongitude()):null;
    }

    @Override
    public boolean isLayerEnabled() {
        return true;
    }

    @Override
    public boolean isLayerVisible() {
        // These are constant answers: the layer is always enabled and never visible.
        return false;
    }

    @Override
    protected void drawMarker(MarkerItem item, boolean nightMode, boolean refresh) {
        l.d.g.h.e_2 marker = (l.d.g.h.e_2)this.markerByItem.get(item);
        if(marker == null) {
            // An item with no position and no marker is only logged. The area step below still
            // runs, and addAreaOverlay skips it because of its own position check.
            if(item.getPosition() != null) {
                this.showMarker(item, nightMode, false);
            } else {
                Log.w("OsmMapHelper", "Trying to updateInner object WITHOUT position");
            }
        } else {
            this.updateMarker(marker, item, nightMode);
        }

        l.d.g.h.i_2 overlay = (l.d.g.h.i_2)this.circleByItem.get(item);
        if(overlay != null) {
            // A range that dropped to 0 or below removes the circle from the map and from both
            // maps. Otherwise only the points are rebuilt and the colors stay as first set.
            if(item.getAdditionalAreaRange() > 0) {
                overlay.M(this.buildAreaPoints(item));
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

    /**
     * FilledShape goes through the polygon maps and updatePolygon, whatever the method name says.
     * drawPolygon below does the reverse with LineShape.
     */
    @Override
    protected void drawPolyline(FilledShape shape, boolean nightMode, boolean refresh) {
        l.d.g.h.i_2 overlay = (l.d.g.h.i_2)this.polygonByItem.get(shape);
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
        j_2 overlay = (j_2)this.polylineByItem.get(shape);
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
        // This is the fixed maxRange of 15. getDefaultZoom returns minRange, which is 10.
        return maxRange;
    }

    @Override
    protected void drawTileOverlay(KmlOverlay shape, boolean nightMode, boolean refresh) {
        // KmlOverlay is refused here and in showTileOverlay and hideTileOverlay. Every call
        // throws, so callers must not route KML to this helper.
        throw new RuntimeException("KmlLayerBaseImpl is not supported in OSM");
    }

    @Override
    public float getDefaultZoom() {
        return minRange;
    }

    @Override
    public LatLng getCenter() {
        l.d.g.d_2 applicationLayer = this.getMapObject();
        return new LatLng(applicationLayer.getMapCenter().getLatitude(), applicationLayer.getMapCenter().getLongitude());
    }

    @Override
    public ArrayList<MarkerItem> getMarkers() {
        // A new list is returned, so changing it does not touch the maps.
        return new ArrayList(this.markerByItem.keySet());
    }

    @Override
    public LatLngPair getVisibleRegion2() {
        l.d.g.d_2 applicationLayer = this.getMapObject();
        l.d.f.a boundingBox = applicationLayer.getBoundingBox();
        LatLng latLngMin = new LatLng(boundingBox.i(), boundingBox.m());
        LatLng latLngMax = new LatLng(boundingBox.j(), boundingBox.l());
        return new LatLngPair(latLngMin, latLngMax);
    }

    @Override
    public l.d.g.d_2 getMapObject() {
        return (l.d.g.d_2)super.getMapObject();
    }

    @Override
    public boolean isMapReady() {
        l.d.g.d_2 applicationLayer = this.getMapObject();
        // The map counts as ready once s(null) reports a positive height.
        return applicationLayer.s(null).height() > 0;
    }

    public void clearSelection() {
        if(this.selectedMarker != null) {
            this.selectedMarker.w();
        }

        this.selectedMarker = null;
    }

    @Override
    public boolean a(l.d.c.f_2 event) {
        boolean nightMode = this.isNightMode();
        Iterator iterator = this.circleByItem.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            this.drawMarker((MarkerItem)entry.getKey(), nightMode, false);
        }

        this.updateLayers();
        // The event value is cast to int, so 12.7 becomes 12 as the new zoom.
        this.notifyZoomChanged((int)event.a());
        if(this.refreshCallback != null) {
            this.refreshCallback.refresh();
        }

        return false;
    }

    @Override
    public boolean b(l.d.c.e_2 event) {
        this.notifyZoomChanged(this.getZoom());
        if(this.refreshCallback != null) {
            this.refreshCallback.refresh();
        }

        return false;
    }

    @Override
    public void animateTo(LatLng latLng, float zoom) {
        // The zoom is cast to int, so 14.9 becomes 14. It is set before the center.
        this.mapController.h((int)zoom);
        this.mapController.c(this.toGeoPoint(latLng));
    }

    @Override
    public boolean c(l.d.g.h.e_2 marker, l.d.g.d_2 mapView) {
        // This is a linear search over markerByItem. True is returned even when no listener or
        // matching item exists.
        if(this.listener != null) {
            Iterator iterator = this.markerByItem.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                if(entry.getValue() == marker) {
                    this.listener.onMarkerClick((MarkerItem)entry.getKey());
                    break;
                }
            }
        }

        return true;
    }

    @Override
    public void addPolylines(Collection<FilledShape> shapes) {
        LatLngBounds bounds = this.boundsOfPolygons((Collection)shapes);
        this.getMapObject().R(this.boundsToBox(bounds), false);
    }

    @Override
    public boolean d(j_2 overlay, l.d.g.d_2 mapView, l.d.f.f_2 event) {
        // This searches polylineByItem by identity and always returns true.
        if(this.listener != null) {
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
        this.getMapObject().invalidate();
    }

    @Override
    protected void notifyZoomChanged(int lastZoom, int newZoom) {
        boolean nightMode = this.isNightMode();
        Iterator iterator = this.markerByItem.entrySet().iterator();

        Map.Entry entry;
        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            ((l.d.g.h.e_2)entry.getValue()).v(((MarkerItem)entry.getKey()).isVisible(nightMode, newZoom));
        }

        iterator = this.polylineByItem.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            ((j_2)entry.getValue()).N(((LineShape)entry.getKey()).isVisible(nightMode, newZoom));
        }

        iterator = this.polygonByItem.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            ((l.d.g.h.i_2)entry.getValue()).P(((FilledShape)entry.getKey()).isVisible(nightMode, newZoom));
        }

        iterator = this.overlayByShape.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            ((l.d.g.h.i_2)entry.getValue()).P(((CircleOverlay)entry.getKey()).isVisible(nightMode, newZoom));
        }

        iterator = this.circleByItem.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            ((l.d.g.h.i_2)entry.getValue()).P(((MarkerItem)entry.getKey()).isVisible(nightMode, newZoom));
        }

        this.updateLayers();
    }

    @Override
    public void animatePolylines(Collection<FilledShape> shapes, int duration, final ReadyListener onEnd) {
        LatLngBounds bounds = this.boundsOfPolygons((Collection)shapes);
        this.getMapObject().R(this.boundsToBox(bounds), true);
        if(onEnd != null) {
            HandlerUtils.postDelayed2(new VoidCallback() {
                @Override
                public void onDelayed() {
                    onEnd.onReady(OsmMapHelper.this);
                }
            }, duration);
        }

    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        if(enabled) {
            // Enabling again while the overlay exists does nothing. Disabling drops it, so the
            // next enable builds a new one.
            if(this.myLocationOverlay == null) {
                l.d.g.h.n.a locationProvider = new l.d.g.h.n.a(this.activity);
                this.myLocationOverlay = new l.d.g.h.n.d_2(locationProvider, this.getMapObject());
                Bitmap bmp = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.my_location_arrow);
                // The same drawable is decoded for both bitmaps.
                Bitmap bmpShadow = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.my_location_arrow);
                this.myLocationOverlay.E(bmp, bmpShadow);
                this.myLocationOverlay.A();
                this.getMapObject().getOverlays().add(this.myLocationOverlay);
            }
        } else if(this.myLocationOverlay != null) {
            this.myLocationOverlay.y();
            this.myLocationOverlay.x();
            this.getMapObject().getOverlays().remove(this.myLocationOverlay);
            this.myLocationOverlay = null;
        }

    }

    @Override
    protected void showEvent(CircleOverlay shape, boolean nightMode, boolean refresh) {
        l.d.g.h.i_2 overlay = new l.d.g.h.i_2();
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
        l.d.g.h.e_2 marker = new l.d.g.h.e_2(this.getMapObject());
        this.updateMarker(marker, item, nightMode);
        // R(this) is undone with R(null) in hideMarker and onClear. Those paths must keep doing
        // so.
        marker.R(this);
        this.markerByItem.put(item, marker);
        this.itemByMarker.put(marker, item);
        this.getMapObject().getOverlays().add(marker);
        if(refresh) {
            this.updateLayers();
        }

    }

    @Override
    protected void showPolyline(FilledShape shape, boolean nightMode, boolean refresh) {
        l.d.g.h.i_2 overlay = new l.d.g.h.i_2();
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
        l.d.g.h.i_2 overlay = (l.d.g.h.i_2)this.overlayByShape.get(shape);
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
        j_2 overlay = new j_2();
        this.updatePolyline(overlay, shape, nightMode);
        overlay.L(this);
        this.polylineByItem.put(shape, overlay);
        this.itemByPolyline.put(overlay, shape);
        this.getMapObject().getOverlays().add(overlay);
        if(refresh) {
            this.updateLayers();
        }

    }

    @Override
    protected void hideMarker(MarkerItem item, boolean refresh) {
        l.d.g.h.e_2 marker = (l.d.g.h.e_2)this.markerByItem.get(item);
        if(marker != null) {
            marker.R(null);
            this.getMapObject().getOverlays().remove(marker);
            // w() is called only when J() holds, as in onClear.
            if(marker.J()) {
                marker.w();
            }

            // The item's area circle is removed with its marker. circleByItem loses the item
            // below, even when it had no circle.
            if(this.circleByItem.containsKey(item)) {
                l.d.g.h.i_2 overlay = (l.d.g.h.i_2)this.circleByItem.get(item);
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
        l.d.g.h.i_2 overlay = (l.d.g.h.i_2)this.polygonByItem.get(shape);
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
        // The zoom is truncated to int as in animateTo. onEnd is timed by duration, not by the
        // map.
        this.mapController.h((int)zoom);
        this.mapController.b(this.toGeoPoint(position));
        if(onEnd != null) {
            HandlerUtils.postDelayed2(new VoidCallback() {
                @Override
                public void onDelayed() {
                    onEnd.onReady(OsmMapHelper.this);
                }
            }, duration);
        }

    }

    @Override
    protected void hidePolygon(LineShape shape, boolean refresh) {
        j_2 overlay = (j_2)this.polylineByItem.get(shape);
        if(overlay != null) {
            overlay.L(null);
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
        Iterator iterator = this.markerByItem.values().iterator();

        while(iterator.hasNext()) {
            l.d.g.h.e_2 marker = (l.d.g.h.e_2)iterator.next();
            marker.R(null);
            marker.S(null);
            if(marker.J()) {
                marker.w();
            }
        }

        iterator = this.polylineByItem.values().iterator();

        while(iterator.hasNext()) {
            j_2 overlay = (j_2)iterator.next();
            overlay.L(null);
        }

        // Listeners are detached before the overlays are dropped, matching what hideMarker and
        // hidePolygon do one at a time.
        this.getMapObject().removeAllViews();
        // This removes every overlay, including the tap overlay added in the constructor. Only the
        // location overlay is put back.
        this.getMapObject().getOverlays().clear();
        if(this.myLocationOverlay != null) {
            this.getMapObject().getOverlays().add(this.myLocationOverlay);
        }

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
        // The array is copied into a list because boundsOf takes an ArrayList.
        Pair<LatLng, LatLng> bounds = this.boundsOf(new ArrayList(Arrays.asList(group)));
        this.getMapObject().R(this.toBoundingBox(bounds), true);
        if(onEnd != null) {
            HandlerUtils.postDelayed2(new VoidCallback() {
                @Override
                public void onDelayed() {
                    onEnd.onReady(OsmMapHelper.this);
                }
            }, duration);
        }

    }
}
