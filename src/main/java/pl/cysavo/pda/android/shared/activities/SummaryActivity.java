/*
 * Shows a summary row for one object over a time range. startSummary passes the object and two
 * Joda DateTime bounds as extras, and initViews reads the bounds back and sets the layout. After
 * login, the toolbar is titled with the object name and the date range, and then loadSummary asks
 * SessionManager for the row. The row is handed to SummaryDetailsFragment, and the progress
 * started for the request stops in onDone.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.R;
import app.contracts.SessionManager;
import app.util.DateUtils;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.fragments.SummaryDetailsFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.SummaryRow;

public class SummaryActivity extends ObjDataActivity {

    /**
     * The bounds go in as Serializable values that initViews reads back with getSerializable. Both
     * must be non-null, because onLoginComplete formats them into the toolbar.
     */
    public static void startSummary(Activity activity, ClientObjDataExtended obj, org.joda.time.DateTime startTime, org.joda.time.DateTime stopTime) {
        Intent intent = new Intent(activity, SummaryActivity.class);
        intent.putExtra("OBJ_DATA_KEY", obj);
        intent.putExtra(START_HISTORY_BUNDLE_KEY, startTime);
        intent.putExtra(STOP_HISTORY_BUNDLE_KEY, stopTime);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    private org.joda.time.DateTime startHistory;
    private org.joda.time.DateTime stopHistory;

    private final static String START_HISTORY_BUNDLE_KEY = "START_HISTORY_BUNDLE_KEY";
    private final static String STOP_HISTORY_BUNDLE_KEY = "STOP_HISTORY_BUNDLE_KEY";

    /**
     * onError shows a toast and does not stop the progress itself.
     */
    private void loadSummary() {
        startDefaultProgress();

        SessionManager.getInstance().loadSummaryRow(objData.ObjId, startHistory, stopHistory, new SessionManager.SummaryCallback() {
            @Override
            public void onDone() {
                stopDefaultProgress();
            }

            @Override
            public void onError(int callCode, Exception exception) {
                Toast.makeText(SummaryActivity.this, getString(R.string.data_load_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSummary(SummaryRow row) {
                showSummaryRow(row);
            }
        });
    }

    @Override
    public ProgressLayout getProgressLayout() {
        return findViewById(R.id.summary_progress_layout_id);
    }

    /**
     * The layout set in initViews must contain the fragment with this id.
     */
    public void showSummaryRow(SummaryRow row) {
        ((SummaryDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.summary_data_fragment_id)).setData(row);
    }

    @Override
    protected void initViews(Bundle saved) {
        super.initViews(saved);

        Bundle extras = getIntent().getExtras();
        // The casts expect the DateTime values that startSummary put in.
        startHistory = (org.joda.time.DateTime) extras.getSerializable(START_HISTORY_BUNDLE_KEY);
        stopHistory = (org.joda.time.DateTime) extras.getSerializable(STOP_HISTORY_BUNDLE_KEY);

        setContentView(R.layout.activity_summary);
    }

    @Override
    protected void onLoginComplete(boolean success) {
        // objData.ObjName and objData.ObjId are read only after super.onLoginComplete returns, and
        // the toolbar id comes from the layout that initViews set.
        super.onLoginComplete(success);

        setupToolbarWithStrings(R.id.summary_toolbar_id, objData.ObjName, DateUtils.formatShortDateRange(startHistory.toDate(), stopHistory.toDate()), getToolbarNavigationIconRes(), true, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadSummary();
    }
}
