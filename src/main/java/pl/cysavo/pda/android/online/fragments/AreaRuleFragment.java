/*
 * Edits a rectangular area rule on either a Google or an osmdroid map, chosen by the login
 * settings. Outside edit mode the current rectangle is drawn with a stroke among the host
 * AreaActivity's other rectangles. Entering edit mode animates to it, removes it from the map and
 * shows a fixed screen overlay sized by two seek bars. While editing, each map refresh
 * reverse-geocodes the map center into the rule names and rescales the labels, and validateInput
 * turns the map center and seek bar positions back into the rule's center and half-ranges.
 * computeScale links both directions, and mapController stays null until the map is ready.
 */
package pl.cysavo.pda.android.online.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import app.map.google.GoogleMapHelper;
import app.map.osm.OsmMapHelper;
import app.map.overlay.LatLngPair;
import app.monitor.map.MapHelper;
import app.prefs.LoginSettings;
import app.contracts.SessionManager;
import app.ui.ids.AttrIds;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;
import app.util.GeoMath;
import app.util.ResourceUtils;
import app.util.UnitValueFormatter;
import org.osmdroid.views.MapView;

import pl.cysavo.pda.android.online.activities.AreaActivity;
import pl.cysavo.pda.android.shared.data.AreaRuleData;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.RectangleAreaRuleData;
import pl.cysavo.pda.android.shared.fragments.MapFragment;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;

public class AreaRuleFragment extends ActionRuleFragment
        implements SeekBar.OnSeekBarChangeListener, MapHelper.Refreshable {

    private SeekBar widthSeekBar;
    private SeekBar heightSeekBar;
    private TextView widthLabel;
    private TextView heightLabel;
    private FloatingActionButton fab;
    private FrameLayout mapContainer;
    private FrameLayout overlay;
    private MapFragment mapFragment;
    private MapHelper mapController;
    /**
     * Hides the base class field of the same name; onAttach sets both, because super.onAttach
     * assigns the base one first.
     */
    AreaActivity activity;
    /**
     * Last reverse-geocoded name, null until the first lookup returns; used to skip repeated
     * updates and to build the rule names.
     */
    private String areaName;

    /**
     * Leaves edit mode on screen: the rectangle goes back on the map with its stroke, the seek
     * bars are matched to its ranges and the overlay is hidden.
     */
    private void resetSelection() {
        getCurrentRectangle().setUseStroke(true);
        mapController.addOverlay(getCurrentRectangle(), true);
        applyRangeToSeekBars(getCurrentRectangle());
        overlay.setVisibility(View.GONE);
    }

    /**
     * Looks up the map center on a background thread and applies the result on the UI thread.
     */
    private void updateAreaName() {
        (new AsyncTask<LatLng, String, String>() {
            @Override
            protected String doInBackground(LatLng... params) {
                return mapController.reverseGeocode(params[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The fragment may have been detached while the lookup ran, and getString and the
                // host need it attached.
                if (getActivity() == null) return;
                // An unchanged name neither renames the rule nor enables save.
                if (result.equals(areaName)) return;
                areaName = result;
                AreaRuleData rule = (AreaRuleData) getRule();
                rule.setInName(getString(StringRes.areaInPrefix) + " " + areaName);
                rule.setOutName(getString(StringRes.areaOutPrefix) + " " + areaName);
                activity.setTitle(areaName);
                setSaveEnabled(true);
            }
        }).execute(mapController.getCenter());
    }

    /**
     * Sizes the overlay as the seek bar fraction of the container's shorter side; for example
     * progress 500000 of 1000000 in a 1080×1920 container gives 540 px.
     */
    private void updateOverlaySize() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        params.width = (int) (((double) widthSeekBar.getProgress() / widthSeekBar.getMax()) *
                            Math.min(mapContainer.getWidth(), mapContainer.getHeight()));
        params.height = (int) (((double) heightSeekBar.getProgress() / heightSeekBar.getMax()) *
                            Math.min(mapContainer.getWidth(), mapContainer.getHeight()));
        overlay.setLayoutParams(params);
        // Shown only while loading, so calls made outside edit mode keep the overlay hidden.
        overlay.setVisibility(isLoading() ? View.VISIBLE : View.GONE);
    }

    /**
     * Converts seek bar steps into distances and shows them as whole meters below 1000, as
     * kilometers with one decimal below 10000, and in the plain kilometer format above that. For
     * example 850 shows as 850 with the meter suffix and 2500 as 2.5 in kilometers.
     */
    private void updateRangeLabels() {
        Pair<Double, Double> scale = computeScale();
        double width = widthSeekBar.getProgress() * scale.first;
        double height = heightSeekBar.getProgress() * scale.second;
        UnitValueFormatter format2 = new UnitValueFormatter(getString(StringRes.kilometerFormat));
        UnitValueFormatter format2Alt = new UnitValueFormatter(getString(StringRes.kilometerFormat), "###,###,###,###.0");
        if (width < 1e3) {
            widthLabel.setText(Integer.toString((int) Math.round(width)) + getString(StringRes.meterSuffix));
        } else if (width < 1e4) {
            widthLabel.setText(format2Alt.formatValue((float) width / 1e3f));
        } else {
            widthLabel.setText(format2.formatValue((float) width / 1e3f));
        }
        if (height < 1e3) {
            heightLabel.setText(Integer.toString((int) Math.round(height)) + getString(StringRes.meterSuffix));
        } else if (height < 1e4) {
            heightLabel.setText(format2Alt.formatValue((float) height / 1e3f));
        } else {
            heightLabel.setText(format2.formatValue((float) height / 1e3f));
        }
    }

    /**
     * Inverse of validateInput: ranges are half sizes, so they are doubled before division. With
     * 0.5 per step, a range of 1000 gives progress 4000, and 4000 × 0.5 / 2 gives 1000 back.
     */
    private void applyRangeToSeekBars(RectangleAreaRuleData rule) {
        // Before the map is ready there is no scale to compute, so the seek bars keep their
        // positions.
        if (mapController == null) return;
        Pair<Double, Double> scale = computeScale();
        widthSeekBar.setProgress((int) Math.round(rule.getRangeX() * 2 / scale.first));
        heightSeekBar.setProgress((int) Math.round(rule.getRangeY() * 2 / scale.second));
    }

    private ArrayList<RectangleAreaRuleData> getRectangles() {
        return activity.getRules();
    }

    private RectangleAreaRuleData getCurrentRectangle() {
        return (RectangleAreaRuleData) activity.getRule();
    }

    // Crops the visible region to the container's shorter side and returns the distance per seek bar step.
    private Pair<Double, Double> computeScale() {
        double swabbyWidth = mapContainer.getWidth();
        double swabbyHeight = mapContainer.getHeight();
        double ratio = swabbyHeight / swabbyWidth;
        LatLngPair bounds = mapController.getVisibleRegion();
        double left = bounds.getFirstCorner().latitude;
        double top = bounds.getFirstCorner().longitude;
        double bottom = bounds.getSecondCorner().latitude;
        double right = bounds.getSecondCorner().longitude;
        double vCenter = (top + right) / 2;
        double hCenter = (left + bottom) / 2;
        // In a portrait container the latitude span is divided by the aspect ratio. For example,
        // 1080×1920 gives a ratio of about 1.78, so a 0.01° half-span becomes about 0.0056°.
        // In a landscape one the longitude span is multiplied by it (a ratio below 1).
        if (ratio > 1) {
            left = hCenter + Math.abs(left - hCenter) / ratio;
            bottom = hCenter - Math.abs(bottom - hCenter) / ratio;
        } else {
            top = vCenter - Math.abs(top - vCenter) * ratio;
            right = vCenter + Math.abs(right - vCenter) * ratio;
        }
        // The pair is the distance across the cropped region in each direction; dividing by the
        // seek bar maximum gives the distance of one step, so a full bar spans the container's
        // shorter side.
        Pair<Double, Double> mapResolution = GeoMath.vectorBetweenCoords(left, top, bottom, right);
        return new Pair<>(mapResolution.first / widthSeekBar.getMax(),
                          mapResolution.second / heightSeekBar.getMax());
    }

    /**
     * Everything here waits for the helper's readiness callback, since overlays and zoom need a
     * loaded map.
     */
    private void initMap(final MapHelper helper) {
        helper.whenReady(new MapHelper.Action() {
            @Override
            public void run() {
                RectangleAreaRuleData current = getCurrentRectangle();
                for (RectangleAreaRuleData rule : getRectangles()) {
                    // The host's other rectangles are drawn without stroke as context; the current
                    // one is added by resetSelection or stays off the map in edit mode.
                    if (current.getId() != rule.getId()) {
                        rule.setUseStroke(false);
                        helper.addOverlay(rule, false);
                    }
                }
                helper.zoomToShape(current);
                helper.refreshOverlay(SessionManager.getInstance().getObj(current.getObjId()), false);
                helper.updateLayers();
                // A rule without a positive id has not been saved yet, so the screen opens
                // straight in edit mode with save enabled.
                if (current.getId() <= 0L) {
                    setSaveEnabled(true);
                    setLoading(true);
                } else {
                    setLoading(false);
                    resetSelection();
                }
            }
        });
    }

    /**
     * Edit controls are put away: the edit button shows, the save button hides and the seek bars
     * stop responding.
     */
    @Override
    protected void hideProgress2() {
        super.hideProgress2();
        fab.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
        heightSeekBar.setEnabled(false);
        widthSeekBar.setEnabled(false);
    }

    @Override
    protected void showProgress2() {
        super.showProgress2();
        final RectangleAreaRuleData rectangle = getCurrentRectangle();
        // A short update delay is enough when the map is already near the rectangle; otherwise the
        // full animation duration lets the camera travel.
        int duration = (mapController.isNearPoint(rectangle.getCenter())) ?
                mapController.getUpdateDelay() : mapController.getAnimationDuration();
        // Controls are switched only after the animation, so the seek bars are scaled against the
        // final view.
        mapController.animatePolyline(rectangle, duration, new MapHelper.ReadyListener() {
            @Override
            public void onReady(MapHelper helper) {
                // Removed so only the overlay marks the area while editing.
                mapController.removeOverlay(rectangle, true);
                applyRangeToSeekBars(rectangle);
                updateOverlaySize();
                setSaveEnabled(true);
                fab.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                heightSeekBar.setEnabled(true);
                widthSeekBar.setEnabled(true);
            }
        });
    }

    @Override
    protected void onSaveSuccess() {
        // After a save the edited rectangle returns to the map with its stroke.
        super.onSaveSuccess();
        resetSelection();
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        LinearLayout rootView = view.findViewById(ViewIds.areaRootLayout);
        mapContainer = view.findViewById(ViewIds.areaMapContainer);
        overlay = view.findViewById(ViewIds.areaOverlay);
        // Colored for the current action; later changes arrive through onActionChanged.
        overlay.setBackground(AreaRuleData.getBorderDrawable(getActivity(), getSelectedAction()));
        widthSeekBar = view.findViewById(ViewIds.areaWidthSeekBar);
        // A large maximum gives fine steps; computeScale divides the map span by it.
        widthSeekBar.setMax(1000000);
        widthSeekBar.setOnSeekBarChangeListener(this);
        heightSeekBar = view.findViewById(ViewIds.areaHeightSeekBar);
        heightSeekBar.setMax(1000000);
        heightSeekBar.setOnSeekBarChangeListener(this);
        widthLabel = view.findViewById(ViewIds.areaWidthLabel);
        heightLabel = view.findViewById(ViewIds.areaHeightLabel);
        fab = view.findViewById(ViewIds.areaEditFab);
        // A single empty state set matches every state, so the button gets one tint in all states.
        ColorStateList stateList = new ColorStateList(
                new int[][]{ new int[]{ } },
                new int[] { ResourceUtils.getThemeAttrData(getActivity(), AttrIds.listItemLayoutAlt) }
        );
        fab.setBackgroundTintList(stateList);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(true);
            }
        });

        if (LoginSettings.Companion.getInstance().isGoogleMaps()) {
            // The map fragment is added once; executePendingTransactions attaches it now so
            // getMapAsync can be called on it right away.
            if (mapFragment == null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.disallowAddToBackStack();
                mapFragment = new MapFragment();
                transaction.add(ViewIds.areaMapHolder, mapFragment);
                transaction.commit();
                getChildFragmentManager().executePendingTransactions();
            }
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Created in the async callback, so mapController is null until Google Maps
                    // reports ready.
                    mapController = new GoogleMapHelper(getActivity(), mapFragment, googleMap,
                            null, AreaRuleFragment.this, false, false);
                    initMap(mapController);
                }
            });
        } else {
            // The osmdroid view is added to the holder directly, and the helper exists at once.
            mapController = new OsmMapHelper(getActivity(), null, this, false);
            ((ViewGroup) view.findViewById(ViewIds.areaMapHolder)).addView((MapView) mapController.getMapObject());
            initMap(mapController);
        }
    }

    @Override
    protected void validateInput() {
        super.validateInput();
        updateOverlaySize();
        RectangleAreaRuleData rectangle = (RectangleAreaRuleData) getRule();
        // The rule center is the current map center, so panning the map moves the area.
        rectangle.setCenter(mapController.getCenter());
        Pair<Double, Double> scale = computeScale();
        // Progress times step distance is the full size; halving it stores the half-range that
        // applyRangeToSeekBars doubles back.
        rectangle.setRangeX((int) Math.round(widthSeekBar.getProgress() * scale.first / 2));
        rectangle.setRangeY((int) Math.round(heightSeekBar.getProgress() * scale.second / 2));
        // Names are set only once a reverse lookup has returned; otherwise the rule keeps its
        // names.
        if (areaName != null) {
            rectangle.setName(getString(StringRes.areaInPrefix) + " " + areaName);
            rectangle.setComplementaryName(getString(StringRes.areaOutPrefix) + " " + areaName);
        }
    }

    @Override
    protected int getButtonId() {
        return ViewIds.areaActionButton;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragmentAreaRule;
    }

    @Override
    protected void onActionChanged(ClientRuleAction action) {
        // Null on the first call, which comes from the base setupViews before this class finds its
        // views.
        if (overlay != null) {
            overlay.setBackground(AreaRuleData.getBorderDrawable(getActivity(), action));
        }
    }

    @Override
    public void refresh() {
        if (isLoading()) {
            updateAreaName();
            updateRangeLabels();
            setSaveEnabled(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AreaActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Labels follow every change, including those from applyRangeToSeekBars; the overlay and
        // save button follow only the user's own changes.
        updateRangeLabels();
        if (!fromUser) return;
        updateOverlaySize();
        setSaveEnabled(true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected boolean isDataChanged() {
        return false;
    }

    @Override
    protected FrameLayout getProgressContainer() {
        return mapContainer;
    }

    /**
     * Refreshes with emphasis the first item whose id equals the current rectangle's object id,
     * and does nothing before the map is ready.
     */
    public void highlightObject(ArrayList<ClientObjDataExtended> items) {
        if (mapController == null) return;
        for (ClientObjDataExtended obj : items) {
            if (obj.getId() == getCurrentRectangle().getObjId()) {
                mapController.refreshOverlay(obj, true);
                break;
            }
        }
    }
}
