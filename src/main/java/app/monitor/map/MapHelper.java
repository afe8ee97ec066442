/*
 * Keeps a zoom-level index of map overlays and decides, on zoom changes and refreshes, which
 * overlays a concrete map subclass must show or hide. Every overlay that supports dynamic map
 * actions is filed in overlaysByZoom under the level its visibleFromZoom returns, and
 * zoomByOverlay holds the reverse entry so it can be found again. Adding, refreshing and zooming
 * route each overlay by its runtime type to abstract draw, show or hide methods for markers,
 * polylines, polygons, events and tile overlays. Camera, padding, location and drawing are left to
 * the subclass, and the base class builds its fit, center and zoom decisions on top of them.
 */
package app.monitor.map;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import res.ids.StringRes;
import app.monitor.log.Logger2;
import app.map.overlay.CircleOverlay;
import app.map.overlay.FilledShape;
import app.map.overlay.KmlOverlay;
import app.map.overlay.LatLngPair;
import app.map.overlay.LineShape;
import app.map.overlay.MapItem;
import app.map.overlay.MarkerItem;
import app.util.GeoMath;
import app.util.HandlerUtils;
import pl.garbevio.comboclientmobile.tools.DisplayUtils;

public abstract class MapHelper
{
    /**
     * Created in the constructor; it forwards every change to the private onZoomChanged. It is
     * protected, so a subclass can hand it to its map.
     */
    protected ZoomChangeListener zoomChangeListener;
    protected Object mapObject = null;
    protected MapEventListener listener;
    /**
     * Holds the wrapper built in the constructor, not the caller's callback:
     * refreshVisibleOverlays runs first, then the caller's callback if there is one.
     */
    protected Refreshable refreshCallback;
    /**
     * getDefaultCenter returns this point.
     */
    public static final LatLng DEFAULT_CENTER = new LatLng(52.249663, 21.00848); //Warsaw

    public interface ZoomChangeListener{
        void onZoomChanged(int oldZoom, int newZoom);
    }

    /**
     * Maps a visibleFromZoom level to the dynamic overlays filed under it. attachOverlay checks
     * contains, so a list never holds the same item twice. Keys are never removed singly, so a
     * level can keep an empty list.
     */
    private HashMap<Integer, ArrayList<MapItem>> overlaysByZoom;
    /**
     * Reverse index of overlaysByZoom. It records the level an item was filed under, so the item
     * can be found again even if visibleFromZoom later returns another level.
     */
    private HashMap<MapItem, Integer> zoomByOverlay;

    public interface MapEventListener {
        void onMarkerClick(MarkerItem marker);
        void onPolylineClick(FilledShape polyline);
        void onPolygonClick(LineShape polygon);
        void onMapClick(LatLng point);
        void onMapLongClick(LatLng longClick);
    }

    public interface Refreshable{
        void refresh();
    }

    public interface SnapshotListener {
        void onSnapshotReady(Bitmap bitmap);
    }

    public interface ReadyListener {
        void onReady(MapHelper mapHelper);
    }

    public interface Action{
        void run();
    }

    protected Activity activity = null;
    protected int paddingLeft = 0;
    protected int paddingTop = 0;
    protected int paddingRight = 0;
    protected int paddingBottom = 0;
    /**
     * Target zoom written by setZoomLevel and applied by the subclass in applyZoom. The current
     * map zoom is read through getZoom instead.
     */
    protected int zoom = 0;
    /**
     * Cache from a color resource id to its resolved color, filled lazily by resolveAreaColor.
     */
    protected HashMap<Integer, Integer> colorCache = new HashMap<>();

    /**
     * Re-files an overlay under the level it gets now. The old entry is removed from both maps
     * before attachOverlay runs, because attachOverlay keeps an existing zoomByOverlay entry and
     * would not update it. Example: an item filed at 10 whose visibleFromZoom now gives 12 moves
     * from list 10 to list 12. The get on overlaysByZoom cannot return null here, because
     * attachOverlay always adds both entries together.
     */
    private void detachOverlay(MapItem overlay, boolean nightMode){
        if (zoomByOverlay.containsKey(overlay)){
            int zoom = zoomByOverlay.get(overlay);
            zoomByOverlay.remove(overlay);
            overlaysByZoom.get(zoom).remove(overlay);
        }
        attachOverlay(overlay, nightMode);
    }

    /**
     * Routes to the draw methods. refreshVisibleOverlays, onZoomChanged and refreshOverlay use it,
     * while addOverlay goes through showOverlay and the show methods. The first matching
     * instanceof wins, and any other MapItem type throws.
     */
    private void dispatchShow(MapItem overlay, boolean nightModeoordinates, boolean animate){
        if (overlay instanceof MarkerItem){
            drawMarker((MarkerItem) overlay, nightModeoordinates, animate);
        }
        else if (overlay instanceof FilledShape){
            drawPolyline((FilledShape) overlay, nightModeoordinates, animate);
        }
        else if (overlay instanceof LineShape){
            drawPolygon((LineShape) overlay, nightModeoordinates, animate);
        }
        else if (overlay instanceof CircleOverlay){
            drawEvent((CircleOverlay) overlay, nightModeoordinates, animate);
        }
        else if (overlay instanceof KmlOverlay){
            drawTileOverlay((KmlOverlay) overlay, nightModeoordinates, animate);
        }
        else{
            throw new RuntimeException("This type is not supported");
        }
    }

    /**
     * Re-evaluates every indexed overlay whose level is at or below the current zoom: items inside
     * the viewport are drawn and the rest are hidden. Levels above the zoom are skipped and left
     * untouched. Example: at zoom 12 with levels 10, 12 and 14, only the items at 10 and 12 are
     * processed. Items without dynamic map actions are never in the index.
     */
    private void refreshVisibleOverlays(){
        Pair<LatLng, LatLng> bounds = getViewportBounds(getZoomOffset());
        for (int zoomLevel : overlaysByZoom.keySet()){
            if (getZoom() < zoomLevel){
                continue;
            }
            ArrayList<MapItem> overlays = overlaysByZoom.get(zoomLevel);
            boolean nightMode = isNightMode();
            for (MapItem overlay : overlays){
                if (!overlay.supportsDynamicMapActions()){
                    continue;
                }
                if (overlay.isInBounds(bounds)){
                    dispatchShow(overlay, nightMode, false);
                }
                else{
                    hideOverlay(overlay, false);
                }
            }
        }
        // Runs once, after all show and hide calls.
        updateLayers();
    }

    /**
     * Called through zoomChangeListener. Zooming in first hides items at levels up to prevZoom
     * that left the viewport, then draws in-bounds items whose level lies in (prevZoom, newZoom].
     * Example: 10 to 13 draws levels 11, 12 and 13. Zooming out hides in-bounds items at levels
     * from prevZoom down to newZoom + 1, then redraws in-bounds items at exactly newZoom. Example:
     * 13 to 10 hides levels 13, 12 and 11 and redraws 10. Out-of-bounds items in these loops are
     * left as they are.
     */
    private void onZoomChanged(int prevZoom, int newZoom){
        // An unchanged zoom returns before notifyZoomChanged and updateLayers.
        if (prevZoom == newZoom){
            return;
        }
        Pair<LatLng, LatLng> bounds = getViewportBounds(getZoomOffset());
        boolean nightMode = isNightMode();
        if (newZoom > prevZoom){
            hideOutOfBoundsBelow(bounds, prevZoom);
            for (int zoomLevel = prevZoom + 1; zoomLevel <= newZoom; zoomLevel++){
                // Levels with no filed items have no key, so get returns null and the level is
                // skipped.
                ArrayList<MapItem> overlays = overlaysByZoom.get(zoomLevel);
                if (overlays == null){
                    continue;
                }
                for (MapItem mapItem : overlays){
                    if (!mapItem.supportsDynamicMapActions()){
                        continue;
                    }
                    if (!mapItem.isInBounds(bounds)){
                        continue;
                    }
                    dispatchShow(mapItem, nightMode, false);
                }
            }
        }
        else{
            for (int zoomLevel = prevZoom; zoomLevel > newZoom; zoomLevel--){
                ArrayList<MapItem> overlays = overlaysByZoom.get(zoomLevel);
                if (overlays == null){
                    continue;
                }
                for (MapItem mapItem : overlays){
                    if (!mapItem.supportsDynamicMapActions()){
                        continue;
                    }
                    if (!mapItem.isInBounds(bounds)){
                        continue;
                    }
                    hideOverlay(mapItem, false);
                }
            }
            ArrayList<MapItem> overlays = overlaysByZoom.get(newZoom);
            if (overlays != null){
                for (MapItem mapItem: overlays ){
                    if (!mapItem.supportsDynamicMapActions()){
                        continue;
                    }
                    if (!mapItem.isInBounds(bounds)){
                        continue;
                    }
                    dispatchShow(mapItem, nightMode, false);
                }
            }
        }
        // Subclass listeners are told once, after the show and hide calls.
        notifyZoomChanged(prevZoom, newZoom);
        updateLayers();
    }

    public abstract void animatePolygons(Collection<LineShape> polygons, int duration, ReadyListener listener);

    /**
     * Reads Resources.getColor only on the first request for a resource id. Later requests for the
     * same id come from colorCache.
     */
    protected int resolveAreaColor(MarkerItem markerItem){
        int areaColor;
        if (colorCache.containsKey(markerItem.getAdditionalAreaColorResId())){
            areaColor = colorCache.get(markerItem.getAdditionalAreaColorResId());
        }
        else {
            areaColor = activity.getResources().getColor(markerItem.getAdditionalAreaColorResId());
            colorCache.put(markerItem.getAdditionalAreaColorResId(), areaColor);
        }
        return areaColor;
    }

    /**
     * Finds the minimum and maximum latitude and longitude, starting from the opposite extremes
     * (90, 180, -90, -180). The first corner is (max lat, min lon) and the second is (min lat, max
     * lon), which is the layout getViewportBounds widens. Example: (52, 20) and (53, 21) give
     * first (53, 20) and second (52, 21). An empty list gives first (-90, 180) and second (90,
     * -180).
     */
    protected Pair<LatLng, LatLng> boundsOf(List<LatLng> positions){
        double sw_lat = 90, sw_lon = 180, ne_lat = -90, ne_lon = -180;
        for (LatLng pos : positions){
            if (pos.latitude < sw_lat){
                sw_lat = pos.latitude;
            }
            if (pos.longitude < sw_lon){
                sw_lon = pos.longitude;
            }
            if (pos.latitude > ne_lat){
                ne_lat = pos.latitude;
            }
            if (pos.longitude > ne_lon){
                ne_lon = pos.longitude;
            }
        }
        LatLng sw = new LatLng(ne_lat, sw_lon);
        LatLng ne = new LatLng(sw_lat, ne_lon);
        return new Pair<LatLng, LatLng>(sw, ne);
    }

    /**
     * Includes every point of every polygon. LatLngBounds.Builder.build throws
     * IllegalStateException when no point was included, for example for an empty collection.
     */
    protected LatLngBounds boundsOfPolygons(Collection<LineShape> polygons){
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LineShape polygon : polygons){
            for (LatLng point : polygon.getPoints()){
                builder.include(point);
            }
        }
        return builder.build();
    }

    protected abstract void drawPolyline(FilledShape polyline, boolean nightMode, boolean animate);
    protected abstract void drawPolygon(LineShape polygon, boolean nightMode, boolean animate);
    protected abstract void drawTileOverlay(KmlOverlay kmlOverlay, boolean nightMode, boolean animate);
    protected abstract void drawEvent(CircleOverlay simpleEvent, boolean nightMode, boolean animate);
    protected abstract void drawMarker(MarkerItem marker, boolean nightMode, boolean animate);

    public abstract void selectMarker(MarkerItem marker);

    protected abstract void showMarker(MarkerItem marker, boolean nightMode, boolean animate);
    protected abstract void hidePolygon(LineShape polygon, boolean animate);
    protected abstract void hideMarker(MarkerItem marker, boolean animate);
    protected abstract void hideEvent(CircleOverlay event, boolean animate);
    protected abstract void hidePolyline(FilledShape polyline, boolean animate);

    protected abstract void showPolyline(FilledShape polyline, boolean nightMode, boolean animate);
    protected abstract void showPolygon(LineShape polygon, boolean nightMode, boolean animate);
    protected abstract void showEvent(CircleOverlay event, boolean nightMode, boolean animate);
    protected abstract void showTileOverlay(KmlOverlay kmlOverlay, boolean nightMode, boolean animate);

    public abstract boolean isMapReady();

    protected abstract void hideTileOverlay(KmlOverlay kmlOverlay, boolean animate);
    protected abstract void onClear();
    protected abstract void notifyZoomChanged(int oldZoom, int newZoom);

    /**
     * Order of steps: the two indexes are created, the refresh callback is wrapped, the location
     * layer is set, and then the zoom listener is built. The caller's refreshCallback is captured
     * by the wrapper and is not stored directly.
     */
    public MapHelper(final Activity activity, Object mapObject, MapEventListener listener, final Refreshable refreshCallback, boolean locationEnabled) {
        overlaysByZoom = new HashMap<>();
        zoomByOverlay = new HashMap<>();
        this.activity = activity;
        this.mapObject = mapObject;
        this.listener = listener;
        this.refreshCallback = new Refreshable() {
            @Override
            public void refresh() {
                refreshVisibleOverlays();
                if (refreshCallback != null)
                    refreshCallback.refresh();
            }
        };
        setLocationEnabled(locationEnabled);
        zoomChangeListener = new ZoomChangeListener() {
            @Override
            public void onZoomChanged(int oldZoom, int newZoom) {
                MapHelper.this.onZoomChanged(oldZoom, newZoom);
            }
        };
    }

    /**
     * Disabling always succeeds. Enabling needs fine or coarse location permission. If neither is
     * granted, API 23 and above request both under requestCode and return with the layer left as
     * it was, while older versions turn the layer off. The permission result comes back through
     * the activity, not through this method.
     */
    public void enableLocationLayer(boolean enable, int requestCode) {
        if (!enable) {
            setLocationEnabled(false);
            return;
        }
        if ((ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        requestCode);
            } else {
                setLocationEnabled(false);
            }
            return;
        }
        setLocationEnabled(true);
    }

    /**
     * Near the current center: a zoom at or below the default jumps to cluster zoom, otherwise to
     * the default zoom. Example with default 15 and cluster 17: zoom 12 gives 17 and zoom 16 gives
     * 15. Far away, a zoom above 1 is kept and anything else becomes the default zoom.
     */
    public void centerOn(LatLng position) {
        if (isNearPoint(position)) {
            float zoom = getZoom() <= getDefaultZoom() ? getClusterZoom() : getDefaultZoom();
            moveCamera(position, zoom, null);
        } else {
            float zoom = getZoom() > 1 ? getZoom() : getDefaultZoom();
            moveCamera(position, zoom, null);
        }
    }

    /**
     * Near the current center, all polygons are animated into view; otherwise only the center
     * polygon is. Both cases use half the animation duration, which is 600 with the default 1200.
     */
    public void centerOnCluster(LineShape center, Collection<LineShape> polygons) {
        if (this.isNearPoint(center.getCenterPoint())) {
            this.animatePolygons(polygons, (getAnimationDuration() / 2), null);
        } else {
            this.animatePolygon(center, (getAnimationDuration() / 2), null);
        }
    }

    /**
     * Creates the level list if needed and adds the item once. An existing zoomByOverlay entry is
     * kept, so an item already filed is not moved here. Every use of visibleFromZoom assumes it
     * returns the same level each time.
     */
    private void attachOverlay(MapItem overlay, boolean nightModeoordinates){
        if (!overlaysByZoom.containsKey(overlay.visibleFromZoom(nightModeoordinates))){
            overlaysByZoom.put(overlay.visibleFromZoom(nightModeoordinates), new ArrayList<MapItem>());
        }
        if (!overlaysByZoom.get(overlay.visibleFromZoom(nightModeoordinates)).contains(overlay)){
            overlaysByZoom.get(overlay.visibleFromZoom(nightModeoordinates)).add(overlay);
        }
        if (!zoomByOverlay.containsKey(overlay)){
            zoomByOverlay.put(overlay, overlay.visibleFromZoom(nightModeoordinates));
        }
    }

    /**
     * Hides the dynamic items at levels up to zoom that lie outside bounds. Because it calls
     * updateLayers itself, a zoom-in in onZoomChanged updates the layers twice.
     */
    private void hideOutOfBoundsBelow(Pair<LatLng, LatLng> bounds, int zoom){
        ArrayList<MapItem> overlaysToHide = new ArrayList<>();
        for (int zoomLevel : overlaysByZoom.keySet()){
            if (zoomLevel > zoom){
                continue;
            }
            ArrayList<MapItem> overlays = overlaysByZoom.get(zoomLevel);
            for (MapItem mapItem : overlays){
                if (!mapItem.supportsDynamicMapActions()){
                    continue;
                }
                if (!mapItem.isInBounds(bounds)){
                    hideOverlay(mapItem, false);
                }
            }
        }
        updateLayers();
    }

    /**
     * Moves at the default zoom with the default animation duration.
     */
    public void centerAt(LatLng center, ReadyListener readyListener){
        moveCamera(center, getDefaultZoom(), readyListener);
    }

    /**
     * zoomByOverlay is simply cleared of the item. The level list is found through the level stored
     * in zoomByOverlay, or visibleFromZoom for the current night mode if none was stored.
     */
    private void removeFromIndex(MapItem overlay){
        boolean nightMode = isNightMode();
        Integer storedZoom = zoomByOverlay.remove(overlay);
        int level = storedZoom != null ? storedZoom : overlay.visibleFromZoom(nightMode);
        // The fallback level may have no list, hence the check.
        if (overlaysByZoom.containsKey(level)){
            overlaysByZoom.get(level).remove(overlay);
        }
    }

    public abstract void zoomToShapes(Collection<FilledShape> polylines);

    /**
     * Both indexes are emptied before onClear.
     */
    public void clearOverlays(){
        overlaysByZoom.clear();
        zoomByOverlay.clear();
        onClear();
    }

    /**
     * An empty collection returns at once. Positions are copied into new LatLng objects. Two or
     * more markers are fitted with an animation, and a single marker goes through zoomToFitArray,
     * which centers on it at the default zoom.
     */
    public void zoomToFitMarkers(Collection<MarkerItem> positions, ReadyListener readyListener){
        if (positions.size() == 0){
            return;
        }
        int size = positions.size();
        LatLng[] latLngs = new LatLng[size];
        int index = 0;
        for (MarkerItem marker : positions){
            latLngs[index] = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            index++;
        }
        if (size > 1){
            fitBoundsAnimated(latLngs, getAnimationDuration(), readyListener);
        }
        else{
            zoomToFitArray(latLngs, readyListener);
        }
    }

    public abstract void animatePolylines(Collection<FilledShape> polylines, int duration, ReadyListener listener);

    public abstract float getDefaultZoom();

    /**
     * Wraps the polyline in a one-item list for animatePolylines.
     */
    public void animatePolyline(FilledShape polyline, int animationDuration, ReadyListener listener) {
        ArrayList<FilledShape> list = new ArrayList<>();
        list.add(polyline);
        this.animatePolylines(list, animationDuration, listener);
    }

    protected abstract void applyPadding();

    public abstract void snapshot(SnapshotListener callback);

    /**
     * While the map is not ready, re-schedules itself every 200 through HandlerUtils.postDelayed,
     * with no retry limit. The action runs once, on the first check that finds the map ready.
     */
    public void whenReady(final Action action){
        if (!isMapReady()){
            HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                @Override
                public void onDelayed() {
                    whenReady(action);
                }
            }, 200);
            return;
        }
        action.run();
    }

    public abstract boolean isLayerVisible();

    /**
     * Two or more points are fitted with an animation, and one point is centered at the default
     * zoom. An empty list reaches points.get(0), which throws IndexOutOfBoundsException.
     */
    public void zoomToFitPoints(List<LatLng> points, ReadyListener readyListener){
        if (points.size() > 1){
            fitBoundsAnimated(points.toArray(new LatLng[points.size()]), getAnimationDuration(), readyListener);
        }
        else{
            centerAt(points.get(0), readyListener);
        }
    }

    /**
     * Wraps the polygon in a one-item list for animatePolygons.
     */
    public void animatePolygon(LineShape polygon, int animationDuration, ReadyListener listener) {
        ArrayList<LineShape> list = new ArrayList<>();
        list.add(polygon);
        this.animatePolygons(list, animationDuration, listener);
    }

    public abstract float getClusterZoom();

    /**
     * Caps the level at maxZoom before applyZoom. Example: 18 with a maximum of 16 stores 16.
     */
    public void setZoomLevel(int zoomLevel, int maxZoom, int padding, int ms) {
        this.zoom = Math.min(zoomLevel, maxZoom);
        applyZoom();
    }

    /**
     * Same split as zoomToFitPoints. An empty array throws ArrayIndexOutOfBoundsException at
     * latLngs[0].
     */
    public void zoomToFitArray(LatLng[] latLngs, ReadyListener readyListener) {
        if (latLngs.length > 1) {
            fitBoundsAnimated(latLngs, getAnimationDuration(), readyListener);
        } else {
            centerAt(latLngs[0], readyListener);
        }
    }

    public abstract void setLocationEnabled(boolean enable);

    protected abstract void applyZoom();

    public abstract void updateLayers();

    /**
     * Zero, so getViewportBounds returns the current bounds unchanged wherever this offset is
     * used.
     */
    private float getZoomOffset(){
        return 0f;
    }

    public abstract boolean isLayerEnabled();

    public abstract void moveCameraAnimated(LatLng coords, float zoom, int duration, ReadyListener readyListener);

    /**
     * Stores all four sides before applyPadding, so the subclass reads them together.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        applyPadding();
    }

    public abstract Pair<LatLng, LatLng> getCurrentBounds();

    /**
     * Re-files a dynamic item under its current level, then draws it if it has a position and is
     * either not dynamic or both visible at the current zoom and inside the viewport. Otherwise it
     * is hidden. A non-dynamic item with a position is always drawn.
     */
    public void refreshOverlay(MapItem overlay, boolean animate) {
        if (overlay.supportsDynamicMapActions()) {
            detachOverlay(overlay, isNightMode());
        }
        if (overlay.hasPosition() && (!overlay.supportsDynamicMapActions() || (overlay.isVisible(isNightMode(), getZoom()) && overlay.isInBounds(getViewportBounds(getZoomOffset()))))) {
            dispatchShow(overlay, isNightMode(), animate);
        } else {
            hideOverlay(overlay, animate);
        }
    }

    /**
     * Unlike refreshOverlay, it never hides anything and uses attachOverlay, which leaves an
     * already filed item at its old level. The caller supplies zoom, night mode and bounds, so a
     * batch is judged against one state.
     */
    private void updateOverlay(MapItem overlay, boolean animate, int currentZoom, boolean nightModeoordinates, Pair<LatLng, LatLng> bounds){
        if (overlay.supportsDynamicMapActions()){
            attachOverlay(overlay, nightModeoordinates);
        }
        if (overlay.hasPosition() && (!overlay.supportsDynamicMapActions() || (overlay.isVisible(nightModeoordinates, currentZoom) && overlay.isInBounds(bounds)))){
            showOverlay(overlay, nightModeoordinates, animate);
        }
    }

    /**
     * Same type routing as dispatchShow, but it calls the show methods instead of the draw
     * methods.
     */
    private void showOverlay(MapItem overlay, boolean nightModeoordinates, boolean animate){
        if (overlay instanceof MarkerItem){
            showMarker((MarkerItem) overlay, nightModeoordinates, animate);
        }
        else if (overlay instanceof FilledShape){
            showPolyline((FilledShape) overlay, nightModeoordinates, animate);
        }
        else if (overlay instanceof LineShape){
            showPolygon((LineShape) overlay, nightModeoordinates, animate);
        }
        else if (overlay instanceof CircleOverlay){
            showEvent((CircleOverlay) overlay, nightModeoordinates, animate);
        }
        else if (overlay instanceof KmlOverlay){
            showTileOverlay((KmlOverlay) overlay, nightModeoordinates, animate);
        }
        else{
            throw new RuntimeException("This type is not supported");
        }
    }

    public abstract LatLng getCenter();

    /**
     * Widens the current bounds outward by offset on every side, with the first corner taken as
     * north-west and the second as south-east. Example: offset 0.5 turns (53, 20) and (52, 21)
     * into (53.5, 19.5) and (51.5, 21.5).
     */
    public Pair<LatLng, LatLng> getViewportBounds(float offset){
        Pair<LatLng, LatLng> bounds = getCurrentBounds();
        return new Pair<LatLng, LatLng>(new LatLng(bounds.first.latitude + offset, bounds.first.longitude - offset), new LatLng(bounds.second.latitude - offset, bounds.second.longitude + offset));
    }

    public LatLng getDefaultCenter(){
        return DEFAULT_CENTER;
    }

    /**
     * Fixed at 200. whenReady uses its own literal 200 and does not read this.
     */
    public int getUpdateDelay(){
        return 200;
    }

    /**
     * Asks the platform Geocoder for at most one address. An IOException is logged at info level
     * and then treated as not found. The result is the locality and the thoroughfare joined by ",
     * ". Example: locality A and thoroughfare B give "A, B", thoroughfare alone gives "B", and an
     * address with neither gives an empty string rather than the not-found text.
     */
    public String reverseGeocode(LatLng coords){
        String address;
        if (Geocoder.isPresent()) {
            Geocoder gcd = new Geocoder(activity);
            List<Address> addresses = null;
            try {
                addresses = gcd.getFromLocation(coords.latitude, coords.longitude, 1);
            } catch (IOException e) {
                Logger2.info("MapHelper", e.toString());
            }
            if (addresses != null && addresses.size() > 0) {
                address = ((addresses.get(0).getLocality() != null) ? addresses.get(0).getLocality() : "") +
                        ((addresses.get(0).getThoroughfare() != null) ? (((addresses.get(0).getLocality() != null) ? ", " : "") + addresses.get(0).getThoroughfare()) : "");
            } else
                address = activity.getString(StringRes.addressNotFound);
        } else
            address = activity.getString(StringRes.geocoderUnavailable);
        return address;
    }

    public abstract LatLng getMarkerPosition(MarkerItem marker);

    public abstract ArrayList<MarkerItem> getMarkers();

    public Object getMapObject() {
        return mapObject;
    }

    /**
     * Takes the first element of GeoMath.vectorBetween for the two corners of the visible region,
     * casts it to Double and divides it by 16.
     */
    protected double getScaleFactor() {
        final LatLngPair visibleRegion = this.getVisibleRegion();
        return (Double) GeoMath.vectorBetween(visibleRegion.getFirstCorner(), visibleRegion.getSecondCorner()).first / 16d;
    }

    /**
     * Reads the current zoom, night mode and viewport for a single item. It does not call
     * updateLayers, while addOverlays does so when asked.
     */
    public void addOverlay(MapItem overlay, boolean animate){
        updateOverlay(overlay, animate, getZoom(), isNightMode(), getViewportBounds(getZoomOffset()));
    }

    /**
     * True only when both the latitude and the longitude difference from the center are below 2%
     * of the visible region's span on that axis. Example: a latitude span of 0.5 gives a threshold
     * of 0.01.
     */
    public boolean isNearPoint(LatLng point) {
        final LatLng currentPos = getCenter();
        final LatLngPair currentPosTB = getVisibleRegion();

        return Math.abs((currentPos.latitude - point.latitude)) < Math.abs((currentPosTB.getFirstCorner().latitude - currentPosTB.getSecondCorner().latitude) * 2d / 100d)
                && Math.abs((currentPos.longitude - point.longitude)) < Math.abs((currentPosTB.getSecondCorner().longitude - currentPosTB.getFirstCorner().longitude) * 2d / 100d);
    }

    public abstract int getZoom();

    /**
     * True when any side of the padding is non-zero.
     */
    public boolean hasPadding() {
        return paddingLeft != 0 || paddingTop != 0 || paddingRight != 0 || paddingBottom != 0;
    }

    /**
     * Same type routing as showOverlay, but to the hide methods. Any other MapItem type throws.
     */
    private void hideOverlay(MapItem overlay, boolean animate){
        if (overlay instanceof MarkerItem){
            hideMarker((MarkerItem) overlay, animate);
        }
        else if (overlay instanceof FilledShape){
            hidePolyline((FilledShape) overlay, animate);
        }
        else if (overlay instanceof LineShape){
            hidePolygon((LineShape) overlay, animate);
        }
        else if (overlay instanceof CircleOverlay){
            hideEvent((CircleOverlay) overlay, animate);
        }
        else if (overlay instanceof KmlOverlay){
            hideTileOverlay((KmlOverlay) overlay, animate);
        }
        else{
            throw new RuntimeException("This type is not supported");
        }
    }

    public abstract LatLngPair getVisibleRegion();

    /**
     * Computed once from DisplayUtils.isWideScreen and stored in cachedNightMode. Later calls
     * return the stored value.
     */
    public boolean isNightMode(){
        if (cachedNightMode != null){
            return cachedNightMode;
        }
        cachedNightMode = DisplayUtils.isWideScreen(activity);
        return cachedNightMode;
    }

    private Boolean cachedNightMode = null;

    /**
     * Animates to the position at the default zoom.
     */
    public void moveTo(LatLng position) {
        animateTo(position, getDefaultZoom());
    }

    public abstract void animateTo(LatLng position, float zoom);

    /**
     * Wraps the polyline in a one-item list for zoomToShapes.
     */
    public void zoomToShape(FilledShape polyline){
        ArrayList<FilledShape> list = new ArrayList<>();
        list.add(polyline);
        zoomToShapes(list);
    }

    /**
     * Zoom, night mode and viewport are read once before the loop, so every item is judged against
     * the same state. No item is animated, and updateLayers runs only when updateNow is true.
     */
    public void addOverlays(Collection<MapItem> overlays, boolean updateNow){
        int currentZoom = getZoom();
        boolean nightMode = isNightMode();
        Pair<LatLng, LatLng> bounds = getViewportBounds(getZoomOffset());
        for (MapItem overlay : overlays){
            updateOverlay(overlay, false, currentZoom, nightMode, bounds);
        }
        if (updateNow){
            updateLayers();
        }
    }

    /**
     * Uses the default animation duration.
     */
    public void moveCamera(LatLng center, float zoom, ReadyListener callback){
        moveCameraAnimated(center, zoom, getAnimationDuration(), callback);
    }

    /**
     * Removes each item without animation. updateLayers runs once, and only when updateNow is
     * true.
     */
    public void removeOverlays(Collection<MapItem> overlays, boolean updateNow){
        for (MapItem overlay : overlays){
            removeOverlay(overlay, false);
        }
        if (updateNow){
            updateLayers();
        }
    }

    /**
     * Hides the item first, then drops it from the index. Only dynamic items were indexed, so only
     * they are looked up there.
     */
    public void removeOverlay(MapItem overlay, boolean animate){
        hideOverlay(overlay, animate);
        if (overlay.supportsDynamicMapActions()){
            removeFromIndex(overlay);
        }
    }

    public abstract void fitBoundsAnimated(LatLng[] latLngs, int duration, ReadyListener readyListener);

    /**
     * 1200. moveCamera and the fit methods use it directly, and centerOnCluster halves it.
     */
    public int getAnimationDuration() {
        return 1200;
    }
}
