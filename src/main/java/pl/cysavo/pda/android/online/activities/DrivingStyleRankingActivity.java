/*
 * Shows a monthly driving-style ranking under a toolbar, with a spinner of the last twelve months.
 * initViews builds the toolbar, the spinner labels and the months list once, and onLoginComplete
 * then wires the spinner and loads the newest month. Each selection goes through selectMonth,
 * which stores the month and asks the ranking fragment to load it. Tapping a ranking row opens the
 * history agenda for that object at the selected month. The save menu item hands the fragment's
 * view to a MapSnapshotSaver, and this activity forwards permission results to that saver.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import app.driving.list.LabelSpinnerAdapter;
import app.client.mobile.core.ui.DrawableRes;
import app.ui.ids.LayoutRes;
import app.ui.ids.MiscIds;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;
import app.util.MapSnapshotSaver;
import app.contracts.SessionManager;

import pl.cysavo.pda.android.shared.activities.BaseCarControlActivity;
import pl.cysavo.pda.android.shared.activities.HistoryAgendaActivity;
import pl.cysavo.pda.android.shared.fragments.DrivingStyleRankingItemFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.ClientAggressiveDrivingData;

public class DrivingStyleRankingActivity extends BaseCarControlActivity implements Toolbar.OnMenuItemClickListener, DrivingStyleRankingItemFragment.OnListFragmentInteractionListener
{
    private Toolbar toolbar;
    private TextView titleView;
    private Spinner monthSpinner;

    /**
     * Found by ID in initViews and null if the layout holds no such fragment; in that case
     * selectMonth still stores the month but loads nothing.
     */
    DrivingStyleRankingItemFragment rankingFragment = null;

    /**
     * Month starts, newest first: index 0 is the first day of the current month and index 11 is
     * eleven months earlier, so list indexes match spinner positions one to one.
     */
    protected ArrayList<org.joda.time.DateTime> months = null;
    private org.joda.time.DateTime selectedDate;

    /**
     * Kept after a save is started so that the permission result can be passed back to the same
     * saver.
     */
    private MapSnapshotSaver dialog;

    public static void start(Activity activity)
    {
        activity.startActivity(new Intent(activity, DrivingStyleRankingActivity.class));
    }

    /**
     * pos must be a valid index into months, which initViews fills with exactly 12 entries. The
     * selected month and selectedMonth.plusMonths(1) are both passed to the ranking.
     */
    private void selectMonth(int pos)
    {
        org.joda.time.DateTime selectedMonth = months.get(pos);

        this.selectedDate = selectedMonth;
        // The second bound is the month after the selected one, so choosing month-of-year 4 passes
        // the first days of months 4 and 5.
        org.joda.time.DateTime previousMonth = selectedMonth.plusMonths(1);
        if (rankingFragment != null)
            rankingFragment.loadRanking(selectedDate, previousMonth);
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);

        setContentView(LayoutRes.rankingLayout);

        rankingFragment = (DrivingStyleRankingItemFragment) getFragmentManager().findFragmentById(ViewIds.rankingFragmentId);

        // Everything in this block runs only while toolbar is still null, so the views, listeners
        // and months list are set up once per activity instance.
        if (toolbar == null)
        {
            toolbar = findViewById(ViewIds.rankingToolbarId);
            // From Lollipop on, the toolbar casts its own shadow through an elevation of 8 pixels,
            // so the separate shadow view is hidden and an 8-pixel bottom margin is added below
            // the toolbar.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                findViewById(ViewIds.shadowView).setVisibility(View.GONE);
                toolbar.setElevation(8);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
                params.setMargins(0, 0, 0, 8);
                toolbar.setLayoutParams(params);
            }
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(DrawableRes.navigationIcon);
            toolbar.setNavigationOnClickListener(
                    new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // Finishes the activity, running any exit transition first.
                            supportFinishAfterTransition();
                        }
                    }
            );
            toolbar.setOnMenuItemClickListener(this);

            titleView = findViewById(ViewIds.titleViewId);
            titleView.setText(getResources().getString(StringRes.rankingTitle));

            monthSpinner = findViewById(ViewIds.monthSpinnerId);

        // monthNames is split on ';' and indexed by month.getMonthOfYear() - 1, so it needs an entry for every
        // value getMonthOfYear() can return.
        String[] months = getResources().getString(StringRes.monthNames).split(";");
        ArrayList<String> items = new ArrayList<>();
        org.joda.time.DateTime currentDate = new org.joda.time.DateTime();
            // Moving to the first day of the month at the start of the day keeps every minusMonths
            // result on day 1, so each stored entry marks a whole month.
            currentDate = currentDate.withTimeAtStartOfDay().withDayOfMonth(1);
            this.months = new ArrayList<>();
            // If the current month-of-year is 2 in year Y, the labels run month 2 Y, month 1 Y,
            // month 12 Y-1, and so on down to month 3 Y-1, twelve entries in all.
            for (int idx = 0; idx < 12; ++idx)
            {
                org.joda.time.DateTime month = currentDate.minusMonths(idx);
                this.months.add(month);
                items.add(months[month.getMonthOfYear() - 1] + " " + month.getYear());
            }
            LabelSpinnerAdapter adapter = new LabelSpinnerAdapter(this, items, null, LayoutRes.monthItemLayout, LayoutRes.dropDownLayout);
            monthSpinner.setAdapter(adapter);
        }
    }

    @Override
    protected void onLoginComplete(boolean wasTokenSet)
    {
        // The listener is attached here rather than in initViews, so spinner selections lead to
        // ranking loads only once login has completed.
        monthSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        selectMonth(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {

                    }
                }
        );

        // Loads index 0, the current month, as the first ranking shown.
        selectMonth(0);
    }

    @Override
    public ProgressLayout getProgressLayout()
    {
        // Looked up anew on every call instead of being cached in a field.
        return findViewById(ViewIds.drivingProgressLayout);
    }

    @Override
    public void onRankingItemSelected(ClientAggressiveDrivingData item)
    {
        // The object is looked up in the session by the row's ObjId, and the agenda opens at
        // selectedDate, the first day of the chosen month.
        HistoryAgendaActivity.start(this, SessionManager.getInstance().getObj(item.ObjId), selectedDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(MiscIds.miscFirst, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Only the save item starts a snapshot, capturing the ranking fragment's view under the
        // ranking title; the method reports every item as handled.
        if (item.getItemId() == ViewIds.saveMapItem)
        {
            dialog = new MapSnapshotSaver(this, null, rankingFragment.getView(), getString(StringRes.rankingTitle), null, true);
            dialog.saveWithPermission();
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Does nothing until a save has been started.
        if (dialog != null)
            dialog.onPermissionResult(requestCode, permissions, grantResults);    }
}
