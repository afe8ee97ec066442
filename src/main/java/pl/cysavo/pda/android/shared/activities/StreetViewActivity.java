/*
 * Shows a Google Street View panorama for a coordinate passed through Intent extras, opened by
 * startStreetView with an optional shared-element transition from the caller's header and content
 * views. initViews reads the extras and sets up the toolbar. Once the panorama fragment is ready,
 * it places the panorama either directly or after StreetViewLoader looks up metadata near the
 * point. A progress indicator starts in initViews and stops one second after each resume, or is
 * hidden when the user dismisses the no-imagery dialog.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.util.ActivityUtils;
import app.util.DialogUtils;
import app.util.HandlerUtils;
import app.util.StreetViewLoader;

import pl.cysavo.pda.android.shared.data.StreetViewMetadata;
import pl.cysavo.pda.android.shared.view.ProgressLayout;

public class StreetViewActivity extends BaseProgressActivity {
    /**
     * The shared-element version needs both views; if either is null a plain scene transition is
     * used, and before Lollipop no transition options are passed.
     */
    private static void startWithSharedElements(Intent intent, Activity activity, View headerView, View contentView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (headerView != null && contentView != null) {
                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity,
                        Pair.create(headerView, HEADER_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME), Pair.create(contentView, CONTENT_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME)).toBundle());
            } else {
                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            }
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startStreetView(BaseProgressActivity activity, String titleSuffix, String subtitle, double lat, double lon, int direction, StreetViewMetadata metadata, View headerView, View contentView) {
        Intent intent = new Intent(activity, StreetViewActivity.class);

        intent.putExtra(TITLE_BUNDLE_KEY, titleSuffix);
        intent.putExtra(SUBTITLE_BUNDLE_KEY, subtitle);
        intent.putExtra(DIRECTION_BUNDLE_KEY, direction);

        if (metadata != null) {
            // pano_id only decides, in initViews, whether StreetViewLoader is skipped; the
            // panorama is still placed by coordinates.
            intent.putExtra(PANO_ID_BUNDLE_KEY, metadata.pano_id);
            // Prefer the panorama's own coordinates when they are known
            intent.putExtra(LAT_BUNDLE_KEY, (metadata.location != null ? (metadata.location.lat != 0 ? metadata.location.lat : lat) : lat));
            intent.putExtra(LON_BUNDLE_KEY, (metadata.location != null ? (metadata.location.lng != 0 ? metadata.location.lng : lon) : lon));
        } else {
            intent.putExtra(LAT_BUNDLE_KEY, lat);
            intent.putExtra(LON_BUNDLE_KEY, lon);
        }

        startWithSharedElements(intent, activity, headerView, contentView);
    }

    private final static String TITLE_BUNDLE_KEY = "TITLE_BUNDLE_KEY";
    private final static String SUBTITLE_BUNDLE_KEY = "SUBTITLE_BUNDLE_KEY";
    private final static String LAT_BUNDLE_KEY = "LAT_BUNDLE_KEY";
    private final static String LON_BUNDLE_KEY = "LON_BUNDLE_KEY";
    private final static String DIRECTION_BUNDLE_KEY = "DIRECTION_BUNDLE_KEY";
    private final static String PANO_ID_BUNDLE_KEY = "PANO_ID_BUNDLE_KEY";

    /**
     * These names must match the ones in getSharedElements so that the launching and launched
     * views pair up.
     */
    private final static String HEADER_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME = "HEADER_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME";
    private final static String CONTENT_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME = "CONTENT_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME";

    @Override
    public ProgressLayout getProgressLayout() {
        return findViewById(R.id.street_view_panorama_progress_layout_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the progress 1000 ms after every resume, whether or not the panorama has loaded.
        HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
            @Override
            public void onDelayed() {
                stopDefaultProgress();
            }
        }, 1000);
    }

    @Override
    protected List<Pair<View, String>> getSharedElements() {
        List<Pair<View, String>> elements = new ArrayList<>();
        // The toolbar and the progress layout receive the header and content transitions that
        // startWithSharedElements starts.
        elements.add(new Pair(findViewById(R.id.street_view_panorama_toolbar_id), HEADER_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME));
        elements.add(new Pair(findViewById(R.id.street_view_panorama_progress_layout_id), CONTENT_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME));
        return elements;
    }

    @Override
    protected void initViews(Bundle saved) {
        setContentView(R.layout.activity_street_view_panorama);

        // getExtras() must be non-null. Missing coordinates read as 0.0, a missing direction as 0
        // and a missing pano id as null.
        final LatLng pos = new LatLng(getIntent().getExtras().getDouble(LAT_BUNDLE_KEY), getIntent().getExtras().getDouble(LON_BUNDLE_KEY));
        final int direction = getIntent().getExtras().getInt(DIRECTION_BUNDLE_KEY);
        final String panoId = getIntent().getExtras().getString(PANO_ID_BUNDLE_KEY);

        setupToolbarWithStrings(R.id.street_view_panorama_toolbar_id,
                getIntent().getExtras().getString(TITLE_BUNDLE_KEY),
                getIntent().getExtras().getString(SUBTITLE_BUNDLE_KEY),
                getToolbarNavigationIconRes(),
                true,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishing is delayed by 200 ms after the navigation click.
                        HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                            @Override
                            public void onDelayed() {
                                ActivityUtils.finishActivity(StreetViewActivity.this);
                            }
                        }, 200);
                    }
                });

        final StreetViewPanoramaFragment streetViewPanoramaFragment =
                (StreetViewPanoramaFragment) getFragmentManager()
                        .findFragmentById(R.id.street_view_panorama_fragment_id);

        streetViewPanoramaFragment.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(final StreetViewPanorama panorama) {

                        // A change with no location or no links shows a dialog; its OK button
                        // hides the progress.
                        panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                            @Override
                            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                                if (streetViewPanoramaLocation == null || streetViewPanoramaLocation.links == null) {
                                    DialogUtils.showSingleButtonDialogWithTitle(StreetViewActivity.this, R.string.sensor_info_error_title, R.string.street_view_do_not_have_imagery, android.R.string.ok, new DialogUtils.DialogClickListener() {
                                        @Override
                                        public void onPositive() {
                                            hideProgress();
                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    });
                                }
                            }
                        });

                        if (panoId != null && !panoId.isEmpty()) {
                            // The panorama is searched for within 50 metres of pos.
                            panorama.setPosition(pos, 50);
                        } else {
                            // Without a pano id, metadata near pos is fetched first, using the
                            // street_view_key string resource.
                            StreetViewLoader.loadStreetView(StreetViewActivity.this, pos.latitude, pos.longitude, direction, false, StreetViewActivity.this.getString(R.string.street_view_key), new StreetViewLoader.StreetViewCallback() {
                                @Override
                                public void onStreetViewLoaded(double lat, double lon, Bitmap bitmap, StreetViewMetadata metadata) {
                                    // Uses the metadata coordinates when either one is non-zero,
                                    // unlike startStreetView, which checks each coordinate
                                    // separately. Otherwise it falls back to pos.
                                    if (metadata != null && metadata.location != null && (metadata.location.lat != 0 || metadata.location.lng != 0)) {
                                        panorama.setPosition(new LatLng(metadata.location.lat, metadata.location.lng), 50);
                                    } else {
                                        panorama.setPosition(pos, 50);
                                    }
                                }
                            });
                        }
                    }
                });

        // The progress starts here, while the panorama-ready callback arrives later and
        // asynchronously.
        startDefaultProgress();
    }
}
