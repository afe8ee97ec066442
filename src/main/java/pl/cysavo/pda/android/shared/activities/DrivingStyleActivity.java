/*
 * Shows driving-style results for one object over a set of time periods in a collapsing list.
 * start packs the object and two lists of date pairs into the intent, and initViews reads them
 * back under the same keys. After login, loadDrivingStyles asks SessionManager for every period in
 * both lists in one request. Only results for the detailed periods reach the adapter, and the
 * shared progress indicator is started before the request and stopped when it ends or when there
 * is nothing to load.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import res.ids.StringRes;
import app.driving.list.DrivingStyleAdapter;
import app.contracts.SessionManager;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.DrivingStyleData;
import pl.garbevio.m.comboclientmobile.model.Pair;

public class DrivingStyleActivity extends CollapsingListActivity {

    private ClientObjDataExtended clientData;
    private ArrayList<Pair<org.joda.time.DateTime, org.joda.time.DateTime>> detailedPeriods;
    private ArrayList<Pair<org.joda.time.DateTime, org.joda.time.DateTime>> shortPeriods;

    /**
     * Both period lists travel as serializable extras, so their keys must match the ones read in
     * initViews; on API 21 and above the launch also uses a scene transition.
     */
    public static void start(Activity activity, ClientObjDataExtended clientData, ArrayList<Pair<org.joda.time.DateTime, org.joda.time.DateTime>> detailedPeriods, ArrayList<Pair<org.joda.time.DateTime, org.joda.time.DateTime>> shortPeriods){
        Intent intent = new Intent(activity, DrivingStyleActivity.class);
        intent.putExtra("OBJ_DATA_KEY", clientData);
        intent.putExtra("PERIODS_FOR_DETAILED_INFO_BUNDLE_KEY", detailedPeriods);
        intent.putExtra("PERIODS_FOR_SHORT_INFO_BUNDLE_KEY", shortPeriods);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected String getScreenTitle() {
        return getResources().getString(StringRes.driving_style_title);
    }

    @Override
    protected String getScreenSubtitle() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Runs after super.initViews; loadDrivingStyles later reads ObjId from clientData.
        clientData = objData;
        Bundle extras = getIntent().getExtras();
        // A list that was not supplied comes back null here, and every later use checks for that.
        detailedPeriods = (ArrayList<Pair<org.joda.time.DateTime, org.joda.time.DateTime>>) extras.getSerializable("PERIODS_FOR_DETAILED_INFO_BUNDLE_KEY");
        shortPeriods = (ArrayList<Pair<org.joda.time.DateTime, org.joda.time.DateTime>>) extras.getSerializable("PERIODS_FOR_SHORT_INFO_BUNDLE_KEY");
    }

    @Override
    protected void onLoginComplete(boolean forceRefresh) {
        super.onLoginComplete(forceRefresh);
        // Loading waits for login, because the request goes through the shared SessionManager
        // instance.
        loadDrivingStyles();
    }


    private void loadDrivingStyles() {
        startDefaultProgress();

        // Short periods are requested together with detailed ones even though the callback keeps
        // only detailed results; for example, 2 detailed and 3 short periods make one request for
        // 5 periods.
        ArrayList<Pair<org.joda.time.DateTime, org.joda.time.DateTime>> periodsToLoad = new ArrayList<>();
        if(detailedPeriods != null) {
            periodsToLoad.addAll(detailedPeriods);
        }
        if(shortPeriods != null) {
            periodsToLoad.addAll(shortPeriods);
        }

        // With no periods no request is made, so progress has to be stopped directly in the else
        // branch.
        if (periodsToLoad.size() > 0) {
            SessionManager.getInstance().loadDrivingStyles(clientData.ObjId,
                    periodsToLoad, new SessionManager.DrivingStylesCallback() {
                        @Override
                        public void onError(int rCode, Exception error) {
                            // A failed load only shows a toast and leaves the list with the items
                            // it already had.
                            Toast.makeText(DrivingStyleActivity.this, DrivingStyleActivity.this.getString(StringRes.load_error), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onDrivingStyles(HashMap<Pair<org.joda.time.DateTime, org.joda.time.DateTime>, DrivingStyleData> result) {
                            // only the detailed periods are shown in the list
                            ArrayList<DrivingStyleData> drivingStyles = new ArrayList<>();
                            // Items are added in HashMap iteration order, not in the order of
                            // detailedPeriods.
                            for(Map.Entry<Pair<org.joda.time.DateTime, org.joda.time.DateTime>, DrivingStyleData> entry : result.entrySet()){
                                if(detailedPeriods != null && detailedPeriods.contains(entry.getKey())) {
                                    drivingStyles.add(entry.getValue());
                                }
                            }
                            ((DrivingStyleAdapter) adapter).setItems(drivingStyles);
                        }

                        @Override
                        public void onDone() {
                            stopDefaultProgress();
                        }
                    });
        } else {
            stopDefaultProgress();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter starts empty and is filled by setItems once the load returns.
        return new DrivingStyleAdapter(this, new ArrayList<DrivingStyleData>(), true, null);
    }
}
