package testutil;

import android.app.Activity;
import android.os.Bundle;

import org.osmdroid.views.MapView;

import java.util.ArrayList;

import app.map.osm.OsmMapHelper;
import app.map.overlay.FilledShape;
import app.map.overlay.LineShape;
import app.map.overlay.MarkerItem;
import app.monitor.map.MapHelper;

import com.google.android.gms.maps.model.LatLng;

/**
 * A plain screen hosting the OSM map the way the app's map screens do (OsmMapHelper, its MapView added to
 * the layout), until a screen of the app that hosts a map is in the build. It records the map events.
 */
public class MapTestActivity extends Activity implements MapHelper.MapEventListener {
    public OsmMapHelper map;
    public final ArrayList<MarkerItem> clickedMarkers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map = new OsmMapHelper(this, this, null, false);
        // Tests must not download tiles: the map stays offline.
        ((MapView) map.getMapObject()).setUseDataConnection(false);
        setContentView((MapView) map.getMapObject());
    }

    @Override
    public void onMarkerClick(MarkerItem marker) {
        clickedMarkers.add(marker);
    }

    @Override
    public void onPolylineClick(FilledShape polyline) {
    }

    @Override
    public void onPolygonClick(LineShape polygon) {
    }

    @Override
    public void onMapClick(LatLng point) {
    }

    @Override
    public void onMapLongClick(LatLng longClick) {
    }
}
