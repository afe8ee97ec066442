/*
 * Shows a month of history days for one object in a calendar agenda, with a per-period summary
 * beside it. start passes the object and the first day of a month; initViews inflates the layout
 * and finds the agenda fragment. onLoginComplete sets initialDate and the toolbar, then builds a
 * spinner of the last twelve months. Choosing a month runs onDateSelected and then loadPeriod,
 * which issues a days request and a summary request. The two counters shared by their callbacks
 * stop the progress indicator only when both requests have finished. Tapping a day marks it
 * selected and opens HistoryActivity for that date.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import res.ids.ConstRes;
import res.ids.DrawableIds;
import app.MenuRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.driving.list.LabelSpinnerAdapter;
import app.base.BaseApplication;
import app.contracts.SessionManager;
import app.util.DateUtils;
import app.util.MapSnapshotSaver;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.fragments.CalendarFragment;
import pl.cysavo.pda.android.shared.fragments.HistoryAgendaFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.garbevio.m.comboclientmobile.model.SummaryRow;

public class HistoryAgendaActivity extends ObjDataActivity implements
        Toolbar.OnMenuItemClickListener, CalendarFragment.CalendarListener<HistoryDayData> {


    /**
     * Created in onLoginComplete and only appended to by onDays, so it keeps days from every month
     * loaded; selectDay scans it.
     */
    private ArrayList<HistoryDayData> historyDays;
    private HistoryAgendaFragment agendaFragment;
    private org.joda.time.DateTime initialDate;
    private org.joda.time.DateTime startDate;
    private org.joda.time.DateTime endDate;
    private MapSnapshotSaver shareDialog;
    private ProgressLayout progressLayout;
    private TextView titleView;
    /**
     * Index-aligned with the spinner labels, so a spinner position is used directly as an index.
     */
    private ArrayList<org.joda.time.DateTime> monthStarts;
    private Spinner monthSpinner;

    /**
     * The new list holds the same day objects, so selection flags set through either list are seen
     * by both.
     */
    private ArrayList<HistoryDayData> copyDays(ArrayList<HistoryDayData> days) {
        ArrayList<HistoryDayData> list = new ArrayList<>();
        for (HistoryDayData day : days) {
            list.add(day);
        }
        return list;
    }

    public static void start(Activity activity, ClientObjDataExtended clientObj, org.joda.time.DateTime date) {

        Intent intent = new Intent(activity, HistoryAgendaActivity.class);

        // A null date is replaced by org.joda.time.DateTime.now() before the day of month is set to 1, so the extra is never
        // null.
        if (date == null)
            date = org.joda.time.DateTime.now();

        intent.putExtra("OBJ_DATA_KEY", clientObj);
        intent.putExtra("START_DATE_BUNDLE_KEY", date.withDayOfMonth(1));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Each loadPeriod adds one to both counters, and each onDone takes one away, so progress stops
     * only when no request from any period is still running.
     */
    int pendingLoads = 0;
    int pendingSummaries = 0;
    /**
     * Compared by reference with the start captured by each callback, so after a quick month
     * switch only the newest request selects items and binds the summary.
     */
    org.joda.time.DateTime requestedStart = null;

    private void loadPeriod(org.joda.time.DateTime start, org.joda.time.DateTime end) {

        startDefaultProgress();

        startDate = start;
        endDate = end;

        // Both panels stay hidden until their own callback shows them again.
        agendaFragment.hideLeftPanel();
        agendaFragment.hideRightPanel();

        pendingLoads++;
        pendingSummaries ++;

        requestedStart = start;

        SessionManager.getInstance().loadHistoryDays(objData.ObjId, start, end, false, new SessionManager.HistoryDaysCallback() {
            @Override
            public void onError(int rCode, Exception error) {
            }

            @Override
            public void onPeriod(org.joda.time.DateTime start, org.joda.time.DateTime end) {

            }

            @Override
            public void onDays(ArrayList<HistoryDayData> days) {

                if (isFinishing()) return;

                // Days are appended even when the request has been superseded.
                historyDays.addAll(days);

                agendaFragment.refreshDays(days);

                ArrayList<HistoryDayData> daysCopy = copyDays(days);

                // ignore results of a request that has been superseded
                if (start == requestedStart) {
                    // selectItems gets its own list rather than the one just passed to
                    // refreshDays.
                    agendaFragment.selectItems(daysCopy);
                }

                agendaFragment.showLeftPanel();

                // This load always covers initialDate to initialDate.plusDays(1), whatever period was
                // just loaded.
                SessionManager.getInstance().loadHistory(HistoryAgendaActivity.this, objData, initialDate, initialDate.plusDays(1), false, BaseApplication.getInstance().isSyncEnabled(), null);
            }

            @Override
            public void onDone() {
                pendingLoads--;
                if (pendingLoads == 0 && pendingSummaries == 0) {
                    stopDefaultProgress();
                }
            }
        });

        SessionManager.getInstance().loadSummaryRow(objData.getObjId(), start, end, new SessionManager.SummaryCallback() {
            @Override
            public void onSummary(SummaryRow summaryRows) {
                // Unlike onDays, this also checks isAdded before touching the fragment.
                if (isFinishing() || !agendaFragment.isAdded())
                    return;

                if (start == requestedStart) {
                    agendaFragment.bindSummary(summaryRows, objData);
                }

                agendaFragment.showRightPanel();
            }

            @Override
            public void onError(int rCode, Exception error) {

            }

            @Override
            public void onDone() {
                pendingSummaries --;
                if (pendingLoads == 0 && pendingSummaries == 0) {
                    stopDefaultProgress();
                }
            }
        });

        // Second load from the month before start (at the start of its day) to start with no callback; it does not touch the
        // counters.
        SessionManager.getInstance().loadHistoryDays(objData.ObjId, start.withTimeAtStartOfDay().minusMonths(1), start.withTimeAtStartOfDay(), false, null);
    }

    /**
     * Clears the first selected day it finds and stops there, so it relies on at most one day
     * being selected.
     */
    private void selectDay(HistoryDayData day) {
        for (HistoryDayData apDay : historyDays) {
            if (apDay.isSelected()) {
                apDay.setIsSelected(false);
                agendaFragment.selectItem(apDay);
                break;
            }
        }

        day.setIsSelected(true);
        agendaFragment.selectItem(day);
    }

    private void setupMonthSpinner(org.joda.time.DateTime start) {

        monthSpinner = findViewById(ViewIds.month_spinner);

        // 12 months to select
        String[] pastMonths = getResources().getString(StringRes.month_names).split(";");

        ArrayList items = new ArrayList<>();

        // Entry i of monthStarts is now.minusMonths(i) and matches label i, so spinner positions index
        // monthStarts directly.
        org.joda.time.DateTime now = org.joda.time.DateTime.now().withTimeAtStartOfDay().withDayOfMonth(1);

        monthStarts = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            org.joda.time.DateTime date = now.minusMonths(i);
            monthStarts.add(date);
            items.add(pastMonths[DateUtils.getMonth(date.toDate())] + " " + DateUtils.getYear(date.toDate()));
        }

        LabelSpinnerAdapter adapter = new LabelSpinnerAdapter(this, items, null, ConstRes.month_spinner_item, ConstRes.month_spinner_dropdown_item);
        monthSpinner.setAdapter(adapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                org.joda.time.DateTime monthStart = monthStarts.get(position);
                onDateSelected(monthStart);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selects the first month for which start.isBefore is false, or position 0 if it is true for all
        // twelve; the listener above then loads it through onDateSelected.
        if (start != null) {
            for (int i = 0; i < monthStarts.size(); i++) {
                // If start is the first of the month three months back, positions 0 to 2 are later
                // than it and position 3 is selected.
                if (!start.isBefore(monthStarts.get(i))) {
                    monthSpinner.setSelection(i);
                    return;
                } else if (i == monthStarts.size() - 1) {
                    monthSpinner.setSelection(0);
                }
            }
        } else {
            // Entry 0 is now.minusMonths(0), so this selects position 0.
            monthSpinner.setSelection(monthStarts.indexOf(now));
        }
    }

    @Override
    public ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    @Override
    public void stopDefaultProgress() {
        super.stopDefaultProgress();
    }

    @Override
    public void startDefaultProgress() {
        super.startDefaultProgress();
    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    public void onMonthChanged() {

    }

    @Override
    public com.github.sundeepk.compactcalendarview.domain.Event toItemModel(HistoryDayData day) {
        // Days with a positive Distance get a green calendar marker; the rest get a transparent
        // one.
        if (day.Distance > 0) {
            return new com.github.sundeepk.compactcalendarview.domain.Event(Color.GREEN, day.Date.toDate().getTime(), day);
        } else {
            return new com.github.sundeepk.compactcalendarview.domain.Event(Color.TRANSPARENT, day.Date.toDate().getTime(), day);
        }
    }

    @Override
    public void onRangeChanged(HistoryDayData item, HistoryDayData oldItem) {

        // Items whose ObjId is 0 are ignored and open nothing.
        if (item.ObjId == 0)
            return;

        selectDay(item);

        // Joda's getMonthOfYear is 1-based, so the month is passed in the range 1 to 12.
        HistoryActivity.startForDate(this, objData, item.Date.getYear(), item.Date.getMonthOfYear(), item.Date.getDayOfMonth(), null, -1L, 2, true, true, true, true, true, true, false);
    }

    @Override
    public void onDateSelected(org.joda.time.DateTime date) {
        // A date in the middle of a month gives start at midnight on the first of that month and
        // end at midnight on the first of the next month.
        org.joda.time.DateTime start = date.withTimeAtStartOfDay().withDayOfMonth(1);
        org.joda.time.DateTime end = start.plusMonths(1);

        // Inside the current month and year, end is replaced by the start of tomorrow.
        if (start.getMonthOfYear() == org.joda.time.DateTime.now().getMonthOfYear() && start.getYear() == org.joda.time.DateTime.now().getYear()) {
            // In the current month the range stops at the start of tomorrow, so today is still
            // included.
            end = org.joda.time.DateTime.now().plusDays(1).withTimeAtStartOfDay();
        }

        loadPeriod(start, end);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.history_agenda, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == ViewIds.action_share) {
            View container = null;

            // The title uses startDate and endDate.minusSeconds(1), so loadPeriod must have run before
            // sharing.
            shareDialog = new MapSnapshotSaver(HistoryAgendaActivity.this, null, progressLayout, objData.getName(this) + " " + DateUtils.formatShortDateRange(startDate.toDate(), endDate.minusSeconds(1).toDate()), null, true);
            shareDialog.saveWithPermission();
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded only after a share has created shareDialog.
        if (shareDialog != null) {
            shareDialog.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        super.initViews(savedInstanceState);
        // The layout has to be set before the fragment and views below can be found.
        setContentView(ConstRes.activity_history_agenda);

        // setup the history agenda
        agendaFragment = (HistoryAgendaFragment) getSupportFragmentManager().findFragmentById(ViewIds.history_agenda_fragment);
        agendaFragment.setListener(this);
        agendaFragment.setMultiSelectEnabled(false);

        Toolbar toolbar = findViewById(ViewIds.toolbar);

        titleView = findViewById(ViewIds.toolbar_title);

        progressLayout = findViewById(ViewIds.progress_layout);
    }

    @Override
    protected void onLoginComplete(boolean incomplete) {

        super.onLoginComplete(incomplete);

        // This local shadows the startDate field; it is null when the extra is missing, which
        // setupMonthSpinner handles.
        org.joda.time.DateTime startDate = (org.joda.time.DateTime) getIntent().getSerializableExtra("START_DATE_BUNDLE_KEY");

        if (objData.getDate() != null) {
            initialDate = objData.getDate();
        } else {
            initialDate = org.joda.time.DateTime.now();
        }

        // Trimmed to midnight so that the loadHistory call in onDays always covers exactly one
        // whole day.
        initialDate = initialDate.withTimeAtStartOfDay();

        setupToolbar(ViewIds.toolbar, objData.ObjName, objData.ObjName, DrawableIds.ic_back, true, null, this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView.setText(objData.ObjName);

        // Must exist before the month spinner is set up, because a selection leads to onDays
        // appending to this list.
        historyDays = new ArrayList<>();

        setupMonthSpinner(startDate);
    }
}
