/*
 * Wraps a SupportMapFragment with an overlay of map-type and traffic toggles, a my-location button
 * and a control panel that can be collapsed. onCreateView adds the child map fragment if none is
 * present and replays a callback queued earlier by getMapAsync. It also restores map type and
 * traffic from LoginSettings and wires the buttons. Each toggle click applies its change to the
 * map through an async callback, writes it to the shared LoginSettings instance and saves it. A
 * top margin given before the view exists is stored and applied when the view is built.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import res.ids.ConstRes;
import res.ids.DrawableIds;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.prefs.LoginSettings;
import app.util.FragmentTransactions;
import pl.cysavo.pda.android.shared.view.MapControlButtonView;

public class MapFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until onCreateView runs; the click handlers and centerOnLocation dereference it, so
     * they rely on the view having been created.
     */
    private SupportMapFragment mapFragment;

    private MapControlButtonView normalButton;
    private MapControlButtonView satelliteButton;
    private MapControlButtonView terrainButton;
    private MapControlButtonView trafficButton;
    private FloatingActionButton closeButton;
    private ViewGroup controlsPanel;
    /**
     * When false, closing the panel hides it without bringing back the button that reopens it.
     */
    private boolean autoShowPanel = true;
    private MapPanelListener panelListener;
    // Kept until the map fragment exists
    private OnMapReadyCallback pendingMapCallback;
    private int topMargin = 0;
    private LinearLayout bottomPanel;

    /**
     * Moves the camera to the device location and keeps the current zoom. It does nothing if
     * my-location is disabled on the map or no location is known yet.
     */
    private void centerOnLocation(View view) {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap.isMyLocationEnabled() && googleMap.getMyLocation() != null)
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            CameraPosition.builder().target(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude()))
                                    .zoom(googleMap.getCameraPosition().zoom).build()));
            }
        });
    }

    /**
     * Stores the margin even when there is no view, so onCreateView can apply it later. With a
     * view, the controls panel and the button that reopens it both move down by the margin. The
     * casts require both views to sit directly in a FrameLayout.
     */
    private void applyTopMargin(View view, int margin) {
        this.topMargin = margin;
        if (view != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controlsPanel.getLayoutParams();
            params.setMargins(0, topMargin, 0, 0);
            controlsPanel.setLayoutParams(params);
            params = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
            params.setMargins(0, topMargin, 0, 0);
            closeButton.setLayoutParams(params);
        }
    }

    private void applyBottomMargin(View view, int margin) {
        if (view != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomPanel.getLayoutParams();
            params.setMargins(0, 0, 0, margin);
            bottomPanel.setLayoutParams(params);
        }
    }

    /**
     * The type buttons are checked from the saved type. A type other than normal, satellite or
     * terrain checks none of them but is still applied to the map. Traffic is set on both the
     * button and the map from the same setting.
     */
    private void bindMapState(View view, final LoginSettings settings) {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (settings.getGoogleMapType() == GoogleMap.MAP_TYPE_NORMAL)
                    normalButton.setChecked(true);
                else if (settings.getGoogleMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                    satelliteButton.setChecked(true);
                else if (settings.getGoogleMapType() == GoogleMap.MAP_TYPE_TERRAIN)
                    terrainButton.setChecked(true);
                trafficButton.setChecked(settings.isMapTrafficEnabled());
                googleMap.setMapType(settings.getGoogleMapType());
                googleMap.setTrafficEnabled(settings.isMapTrafficEnabled());
            }
        });
    }

    /**
     * Only one callback is queued before the map fragment exists, so a second early call replaces
     * the first.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapFragment != null)
            mapFragment.getMapAsync(callback);
        else
            pendingMapCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup container, Bundle bundle) {
        final View contentView = layoutinflater.inflate(ConstRes.fragmentMap, container, false);
        // The map fragment is added only when the child manager has none in the container, so one
        // restored after recreation is reused instead of duplicated.
        if (getChildFragmentManager().findFragmentById(ViewIds.mapContainer) == null)
            FragmentTransactions.addFragment(getChildFragmentManager(), ViewIds.mapContainer, SupportMapFragment.newInstance(), false);
        mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(ViewIds.mapContainer);
        // The queued callback is handed to the map now and then cleared, so it is not registered
        // twice.
        if (pendingMapCallback != null) {
            mapFragment.getMapAsync(pendingMapCallback);
            pendingMapCallback = null;
        }
        bindMapState(contentView, LoginSettings.Companion.getInstance());
        contentView.findViewById(ViewIds.myLocationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerOnLocation(v);
            }
        });
        closeButton = contentView.findViewById(ViewIds.mapControlsButton);
        // Tapping this button hides it and shows the controls panel.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.VISIBLE);
            }
        });
        controlsPanel = contentView.findViewById(ViewIds.mapControlsPanel);
        // Tapping anywhere on the panel closes it and notifies panelListener if one is set.
        controlsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlsPanel.setVisibility(View.GONE);
                if (autoShowPanel)
                    closeButton.setVisibility(View.VISIBLE);
                if (panelListener != null)
                    panelListener.onPanelClosed();
            }
        });
        // Applies the margin stored by an earlier setTopMargin. This must come after controlsPanel
        // and closeButton are looked up, because applyTopMargin uses both.
        applyTopMargin(contentView, topMargin);

        normalButton = contentView.findViewById(ViewIds.mapTypeNormalButton);
        normalButton.setImage(DrawableIds.mapNormal);
        normalButton.setText(StringRes.mapTypeNormal);
        normalButton.setOnClickListener(this);

        satelliteButton = contentView.findViewById(ViewIds.mapTypeSatelliteButton);
        satelliteButton.setImage(DrawableIds.mapSatellite);
        satelliteButton.setText(StringRes.mapTypeSatellite);
        satelliteButton.setOnClickListener(this);

        terrainButton = contentView.findViewById(ViewIds.mapTypeTerrainButton);
        terrainButton.setImage(DrawableIds.mapTerrain);
        terrainButton.setText(StringRes.mapTypeTerrain);
        terrainButton.setOnClickListener(this);

        trafficButton = contentView.findViewById(ViewIds.mapTrafficButton);
        trafficButton.setImage(DrawableIds.mapTraffic);
        trafficButton.setText(StringRes.mapTraffic);
        trafficButton.setAllowDeselection(true);
        trafficButton.setOnClickListener(this);

        bottomPanel = contentView.findViewById(ViewIds.mapBottomPanel);
        applyBottomMargin(contentView, topMargin);

        return contentView;
    }

    /**
     * The three type buttons act as one choice: a click applies that type to the map, stores it
     * and unchecks the other two buttons. The traffic button reads its own checked state both for
     * the setting and inside the map callback.
     */
    @Override
    public void onClick(View view) {
        if (view == normalButton) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            });
            LoginSettings.Companion.getInstance().setGoogleMapType(GoogleMap.MAP_TYPE_NORMAL);
            satelliteButton.setChecked(false);
            terrainButton.setChecked(false);
        }
        else if (view == satelliteButton) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            });
            LoginSettings.Companion.getInstance().setGoogleMapType(GoogleMap.MAP_TYPE_SATELLITE);
            normalButton.setChecked(false);
            terrainButton.setChecked(false);
        }
        else if (view == terrainButton) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
            });
            LoginSettings.Companion.getInstance().setGoogleMapType(GoogleMap.MAP_TYPE_TERRAIN);
            normalButton.setChecked(false);
            satelliteButton.setChecked(false);
        }
        else if (view == trafficButton) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.setTrafficEnabled(trafficButton.isChecked());
                }
            });
            LoginSettings.Companion.getInstance().setMapTrafficEnabled(trafficButton.isChecked());
        }
        // Settings are saved after every click routed here, so each toggle is persisted at once.
        LoginSettings.Companion.getInstance().saveSettings();
    }

    public void setTopMargin(int size) {
        // Before onCreateView, getView() returns null, so only the value is stored for later.
        applyTopMargin(getView(), size);
    }

    public interface MapPanelListener {
        void onPanelClosed();
    }
}
