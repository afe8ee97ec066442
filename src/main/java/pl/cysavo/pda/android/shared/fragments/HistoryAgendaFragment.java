/*
 * Calendar screen for daily history that also shows a day's summary in child fragments. The
 * history day list child serves as the calendar's data source. bindSummary pushes one summary row
 * into the distance, chart, fuel, histogram and driving style children and hides the sections that
 * do not apply. Swiping down expands the date picker to getExpandedHeight() dp and swiping up
 * collapses it to zero height; both share one throttle and notify the listener. The views are
 * looked up in onCreateView, which must run before the panel methods or swipes can act.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Date;

import app.util.TimestampHolder;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.DrivingStyleData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.garbevio.m.comboclientmobile.model.SummaryRow;
import pl.garbevio.comboclientmobile.tools.DisplayUtils;

import client.mobile.pda.android.shared.R;

public class HistoryAgendaFragment extends CalendarFragment<HistoryDayData> {

    /**
     * Null until onCreateView runs; both swipe handlers return early while it is null.
     */
    private DatePicker datePicker;
    private View fuelLabel;
    private View distanceLabel;
    private LinearLayout leftPanel;
    private LinearLayout rightPanel;
    private View chartLabel;

    public HistoryAgendaFragment() {
        new TimestampHolder(500);
    }

    /**
     * Ignored when there is no picker, while isBusy() is true, or within 200 ms of the last
     * accepted swipe. lastSwipeTime holds the time of that swipe and is shared with onSwipeUp. For
     * example, after a swipe at 1000 ms, a swipe at 1150 ms is dropped (150 < 200) and one at 1250
     * ms is taken.
     */
    @Override
    protected void onSwipeDown() {
        if (datePicker == null) {
            return;
        }

        if (isBusy()) {
            return;
        }

        if (new Date().getTime() - lastSwipeTime.getTime() < 200) {
            return;
        }

        lastSwipeTime = new Date();

        ViewGroup.LayoutParams lp = datePicker.getLayoutParams();
        lp.height = (int) DisplayUtils.dpToPx(getExpandedHeight(), getActivity());

        datePicker.setLayoutParams(lp);

        listener.onCalendarExpanded();
    }

    /**
     * Height in dp applied when the picker expands; it is converted to pixels for the current
     * display before use.
     */
    protected Integer getExpandedHeight() { return 200; }

    @Override
    protected int getCalendarViewId() { return R.id.calendar_view; }
    @Override
    protected Boolean isSelectionEnabled() { return false; }

    @Override
    protected org.joda.time.DateTime getDate(HistoryDayData item) {
        // A null item has no date, so null is returned instead of reading the field.
        if (item == null) {
            return null;
        }

        return item.Date;
    }

    /**
     * Child fragments are looked up by id in the child fragment manager on every call. Each of
     * these getters therefore returns null when the layout holds no fragment with that id.
     */
    protected DrivingStyleDetailsFragment getDrivingStyleFragment() {
        return (DrivingStyleDetailsFragment) getChildFragmentManager().findFragmentById(R.id.driving_style_fragment);
    }

    protected SummaryDistanceChartFragment getDistanceChartFragment() {
        return (SummaryDistanceChartFragment) getChildFragmentManager().findFragmentById(R.id.distance_chart_fragment);
    }

    protected SummaryDistanceFragment getDistanceFragment() {
        return (SummaryDistanceFragment) getChildFragmentManager().findFragmentById(R.id.distance_fragment);
    }
    protected View getDistanceLabel() { return distanceLabel; }

    protected SummaryFuelFragment getFuelFragment() {
        return (SummaryFuelFragment) getChildFragmentManager().findFragmentById(R.id.fuel_fragment);
    }
    protected View getFuelLabel() { return fuelLabel; }

    protected SummaryHistogramFragment getHistogramFragment() {
        return (SummaryHistogramFragment) getChildFragmentManager().findFragmentById(R.id.histogram_fragment);
    }

    protected SummaryTimeChartFragment getTimeChartFragment() {
        return (SummaryTimeChartFragment) getChildFragmentManager().findFragmentById(R.id.time_chart_fragment);
    }
    protected View getChartLabel() { return chartLabel; }

    /**
     * Must not be called before onCreateView, because the panel field is set there; the same holds
     * for the other panel methods.
     */
    public void hideLeftPanel() {
        leftPanel.setVisibility(View.GONE);
    }

    public void hideRightPanel() {
        rightPanel.setVisibility(View.GONE);
    }

    /**
     * Every child that is present receives the summary, even when it is null. The visibility rules
     * below run only for a non-null summary, so a null one leaves the sections as they were.
     */
    public void bindSummary(SummaryRow summary, ClientObjDataExtended objData) {
        if (getDistanceFragment() != null) {
            getDistanceFragment().setData(summary);
        }

        if (getDistanceChartFragment() != null) {
            getDistanceChartFragment().setData(summary);
        }

        if (getTimeChartFragment() != null) {
            getTimeChartFragment().setData(summary);
        }

        if (getFuelFragment() != null) {
            getFuelFragment().setData(summary);
        }

        if (getHistogramFragment() != null) {
            getHistogramFragment().setData(summary);
        }

        if (summary != null) {
            // The fuel fragment and its label are shown only for fuel vehicles and hidden
            // otherwise.
            if (summary.clientObjData.IsFuelVehicle) {
                if (getFuelFragment() != null && getFuelFragment().getView() != null) {
                    getFuelFragment().getView().setVisibility(View.VISIBLE);
                }

                if (getFuelLabel() != null) {
                    getFuelLabel().setVisibility(View.VISIBLE);
                }
            }
            else {
                if (getFuelFragment() != null && getFuelFragment().getView() != null) {
                    getFuelFragment().getView().setVisibility(View.GONE);
                }

                if (getFuelLabel() != null) {
                    getFuelLabel().setVisibility(View.GONE);
                }
            }

            // Both charts and their labels depend on private distance: a value of 0 hides them,
            // while any positive value, such as 12, shows them.
            if (summary.InputBitPrivateDistanceInKilometers > 0) {
                if (getDistanceChartFragment() != null && getDistanceChartFragment().getView() != null) {
                    getDistanceChartFragment().getView().setVisibility(View.VISIBLE);
                }

                if (getTimeChartFragment() != null && getTimeChartFragment().getView() != null) {
                    getTimeChartFragment().getView().setVisibility(View.VISIBLE);
                }

                if (getChartLabel() != null) {
                    getChartLabel().setVisibility(View.VISIBLE);
                }

                if (getDistanceLabel() != null) {
                    getDistanceLabel().setVisibility(View.VISIBLE);
                }
            }
            else {
                if (getDistanceChartFragment() != null && getDistanceChartFragment().getView() != null) {
                    getDistanceChartFragment().getView().setVisibility(View.GONE);
                }

                if (getTimeChartFragment() != null && getTimeChartFragment().getView() != null) {
                    getTimeChartFragment().getView().setVisibility(View.GONE);
                }

                if (getChartLabel() != null) {
                    getChartLabel().setVisibility(View.GONE);
                }

                if (getDistanceLabel() != null) {
                    getDistanceLabel().setVisibility(View.GONE);
                }
            }
        }

        if (getDrivingStyleFragment() != null) {
            // The driving style child gets a new DrivingStyleData built from the object data and
            // the summary's style row, distance, start and stop times, or null when there is no
            // summary.
            getDrivingStyleFragment().setData(summary != null ? new DrivingStyleData(objData, summary.DrivingStyleRow, summary.Distance, summary.StartTime, summary.StopTime) : null);
        }
    }

    public void showLeftPanel() {
        leftPanel.setVisibility(View.VISIBLE);
    }

    public void showRightPanel() {
        rightPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_agenda;
    }

    @Override
    protected ListBaseFragment<HistoryDayData> createDataSource() {
        // The history day list child acts as the calendar's data source; it is found by id, so the
        // layout must contain it.
        return (HistoryDayRecyclerFragment) getChildFragmentManager().findFragmentById(R.id.history_day_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent sets up rootView, so super must run before any lookup below.
        super.onCreateView(inflater, container, savedInstanceState);

        datePicker = rootView.findViewById(R.id.date_picker);
        fuelLabel = rootView.findViewById(R.id.fuel_label);

        rootView.findViewById(R.id.summary_section);

        distanceLabel = rootView.findViewById(R.id.distance_label);
        chartLabel = rootView.findViewById(R.id.chart_label);

        leftPanel = (LinearLayout) rootView.findViewById(R.id.left_panel);
        rightPanel = rootView.findViewById(R.id.right_panel);

        return rootView;
    }

    @Override
    protected void onSwipeUp() {
        if (datePicker == null) {
            return;
        }

        if (isBusy()) {
            return;
        }

        if (new Date().getTime() - lastSwipeTime.getTime() < 200) {
            return;
        }

        lastSwipeTime = new Date();

        ViewGroup.LayoutParams lp = datePicker.getLayoutParams();
        lp.height = 0;

        datePicker.setLayoutParams(lp);

        listener.onCalendarCollapsed();
    }

    /**
     * By default the fragment is never busy, so swipes are throttled only by time unless this is
     * overridden.
     */
    protected boolean isBusy() {
        return false;
    }

    @Override
    protected int getContainerId() {
        return -1;
    }
}
