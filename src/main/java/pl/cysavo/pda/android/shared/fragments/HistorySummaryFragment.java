/*
 * Shows history for the range startTime to stopTime as a track list built with TrackListAdapter, a
 * set of child summary fragments and a day list. Data comes from updateContent, which onResume
 * calls to fetch a day/history pair from callbacks, or from the onHistory and onHistoryDay
 * callbacks. showDayData and showHistoryData create missing children through ensureChildFragments,
 * then push data and set section visibility. The enabled flags may be set before the view exists,
 * because setupRecyclerView reapplies them. Progress asked for without a view is replayed in
 * onViewCreated, and savingState blocks child creation from onSaveInstanceState until onResume.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import res.ids.ConstRes;
import res.ids.ViewIds;
import app.base.BaseApplication;
import app.monitor.callbacks.ClientDataListener;
import app.monitor.callbacks.TrackPairListener;
import app.driving.list.TrackListAdapter;
import app.driving.list.UndoableAdapter;
import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;
import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.cysavo.pda.android.shared.view.LockableScrollView;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.garbevio.m.comboclientmobile.model.Pair;

public class HistorySummaryFragment extends TimeRangeFragment<ClientTrackDataExtended> implements TrackPairListener {

    /**
     * Receives the day picked in the day list. It is set through setListener.
     */
    public static interface DayListener {
        public void onDayChanged(HistoryDayData day);
    }

    /**
     * These are found in setupRecyclerView and are null until then. The flag setters null-check
     * them so they can run before the view exists.
     */
    private LinearLayout summaryLayout;
    private LinearLayout fuelLayout;
    private LinearLayout distanceLayout;
    private LinearLayout timeLayout;
    private LinearLayout histogramLayout;

    private View fuelDivider;
    private View distanceDivider;
    private View timeDivider;
    private View histogramDivider;

    /**
     * These are set only by ensureChildFragments, and the show methods null-check each one before
     * use.
     */
    private DrivingStyleDetailsFragment drivingStyleFragment;
    private SummaryHistogramFragment histogramFragment;
    private SummaryDistanceFragment distanceFragment;
    private SummaryFuelFragment fuelFragment;
    private SummaryDistanceChartFragment distanceChartFragment;
    private SummaryTimeChartFragment timeChartFragment;
    private HistoryFragment dayFragment;
    /**
     * Kept so ensureChildFragments can attach it to a day fragment created after setListener ran.
     */
    private DayListener listener;

    private LockableScrollView scrollView;
    /**
     * The setters for scrollingEnabled, distanceEnabled, timeEnabled and histogramEnabled also
     * update views already found. chartEnabled is read only when ensureChildFragments creates a
     * new day fragment.
     */
    private boolean scrollingEnabled = true;
    private boolean chartEnabled = true;
    private boolean distanceEnabled = true;
    private boolean timeEnabled = true;
    private boolean histogramEnabled = true;

    // Set when progress was requested before the view existed; replayed in onViewCreated.
    boolean deferredLoad = false;
    /**
     * True from showProgress until hideProgress. onViewCreated replays progress only when both
     * this and deferredLoad are set.
     */
    private boolean loadPending;

    /**
     * True between onSaveInstanceState and onResume. isUiUnavailable reports true meanwhile, so no
     * child transaction is started after state was saved.
     */
    private boolean savingState = false;

    /**
     * Re-reads the child fields on every call and adds only the ones still null. The histogram,
     * distance chart and time chart are required only while their flags are on. The driving-style
     * child is added only when remote logging is enabled, so it can stay null, and then the
     * transaction block runs on every call.
     */
    private void ensureChildFragments() {
        // findFragmentById returns children already attached or restored by the child fragment
        // manager, so only missing containers get a new fragment.
        drivingStyleFragment = (DrivingStyleDetailsFragment)getChildFragmentManager().findFragmentById(ViewIds.drivingStyleContainerId);
        histogramFragment = (SummaryHistogramFragment)getChildFragmentManager().findFragmentById(ViewIds.histogramContainerId);
        distanceFragment = (SummaryDistanceFragment)getChildFragmentManager().findFragmentById(ViewIds.distanceSummaryContainerId);
        distanceChartFragment = (SummaryDistanceChartFragment)getChildFragmentManager().findFragmentById(ViewIds.distanceContainerId);
        timeChartFragment = (SummaryTimeChartFragment)getChildFragmentManager().findFragmentById(ViewIds.timeContainerId);
        fuelFragment = (SummaryFuelFragment)getChildFragmentManager().findFragmentById(ViewIds.fuelContainerId);
        dayFragment = (HistoryFragment)getChildFragmentManager().findFragmentById(ViewIds.dayContainerId);

        if(drivingStyleFragment == null || distanceFragment == null || (distanceEnabled && distanceChartFragment == null) ||
                (timeEnabled && timeChartFragment == null) || fuelFragment == null || dayFragment == null || histogramFragment == null) {

            FragmentTransaction type = getChildFragmentManager().beginTransaction();
            type.disallowAddToBackStack();
            if (drivingStyleFragment == null && BaseApplication.getInstance().isRemoteLogEnabled()) {
                type.add(ViewIds.drivingStyleContainerId, (drivingStyleFragment = new DrivingStyleDetailsFragment()));
            }
            if (histogramEnabled && histogramFragment == null) {
                type.add(ViewIds.histogramContainerId, (histogramFragment = new SummaryHistogramFragment()));
            }
            if (distanceFragment == null) {
                type.add(ViewIds.distanceSummaryContainerId, (distanceFragment = new SummaryDistanceFragment()));
            }
            if (distanceEnabled && distanceChartFragment == null) {
                type.add(ViewIds.distanceContainerId, (distanceChartFragment = new SummaryDistanceChartFragment()));
            }
            if (timeEnabled && timeChartFragment == null) {
                type.add(ViewIds.timeContainerId, (timeChartFragment = new SummaryTimeChartFragment()));
            }
            if (fuelFragment == null) {
                type.add(ViewIds.fuelContainerId, (fuelFragment = new SummaryFuelFragment()));
            }
            if (dayFragment == null) {
                dayFragment = new HistoryFragment();
                // chartEnabled is copied only here, at creation. A later setChartEnabled call does
                // not reach an existing day fragment.
                dayFragment.setShowAll(chartEnabled);
                type.add(ViewIds.dayContainerId, dayFragment);
            }

            // The new children are committed and then executed at once, so they are attached
            // before the callers push data into them right after this method returns.
            type.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }

        // This runs on every call, so a newly created day fragment also gets the current listener.
        registerListener(listener);
    }

    @Override
    public void onTrackPair(ClientTrackDataExtended first, ClientTrackDataExtended second) {
        // Only holders for items in the current list are refreshed. For example, when just second
        // is listed, only its holder is redrawn. Nothing happens before the adapter or data exist.
        final ArrayList<ClientTrackDataExtended> items = getData();
        if (adapter != null && items != null) {
            if (items.contains(first)) {
                adapter.refreshHolder(first);
            }
            if (items.contains(second)) {
                adapter.refreshHolder(second);
            }
        }
    }

    private void showDayData(HistoryDayData history) {
        // While the UI is unavailable no children are created. A first call in that state leaves
        // dayFragment null and the day data is not shown.
        if (!isUiUnavailable()) ensureChildFragments();

        if (dayFragment != null) {
                dayFragment.setData(history == null ? null : history);
        }
    }

    @Override
    public void onHistoryDay(HistoryDayData history) {
        showDayData(history);
    }

    @Override
    protected int getLayoutResId() {
        return ConstRes.historySummaryLayout;
    }

    @Override
    public void setItems(ArrayList<ClientTrackDataExtended> items) {
        super.setItems(items);

        // Summary visibility follows items only when every child except the day fragment is
        // present. Otherwise only the list itself is updated.
        if (!isUiUnavailable() && drivingStyleFragment != null && histogramFragment != null && distanceFragment != null &&
                distanceChartFragment != null && timeChartFragment != null && fuelFragment != null) {
            if (items == null) {
                summaryLayout.setVisibility(View.GONE);
            } else {
                summaryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setupRecyclerView(View view) {
        super.setupRecyclerView(view);

        // This runs as the view is inflated, and the stored flags are reapplied because setters
        // may have run while these views were null. The fuel divider keeps its inflated state,
        // since showHistoryData sets it from IsFuelVehicle.
        scrollView = (LockableScrollView)view.findViewById(ViewIds.scrollViewId);
        scrollView.setScrollingEnabled(scrollingEnabled);

        summaryLayout = view.findViewById(ViewIds.summaryLayoutId);
        fuelDivider = view.findViewById(ViewIds.fuelDividerId);
        histogramDivider = view.findViewById(ViewIds.histogramDividerId);
        histogramDivider.setVisibility(histogramEnabled ? View.VISIBLE : View.GONE);
        timeDivider = view.findViewById(ViewIds.timeDividerId);
        timeDivider.setVisibility(timeEnabled ? View.VISIBLE : View.GONE);
        distanceDivider = view.findViewById(ViewIds.distanceDividerId);
        distanceDivider.setVisibility(distanceEnabled ? View.VISIBLE : View.GONE);
        histogramLayout = view.findViewById(ViewIds.histogramContainerId);
        fuelLayout = view.findViewById(ViewIds.fuelContainerId);
        distanceLayout = view.findViewById(ViewIds.distanceContainerId);
        distanceLayout.setVisibility(distanceEnabled ? View.VISIBLE : View.GONE);
        timeLayout = view.findViewById(ViewIds.timeContainerId);
        timeLayout.setVisibility(timeEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected UndoableAdapter<ClientTrackDataExtended> newAdapter(androidx.fragment.app.FragmentActivity context, List<ClientTrackDataExtended> items, UndoableAdapter.ItemChangeListener<ClientTrackDataExtended> listener) {

        return new TrackListAdapter(context, items, true, listener);
    }

    @Override
    protected int getEmptyViewId() {
        return ViewIds.emptyViewId;
    }

    @Override
    protected int getRecyclerViewId() {
        return ViewIds.recyclerViewId;
    }

    @Override
    public void onHistory(HistoryExtendedData history) {
        hideProgress();

        // Progress is hidden either way, but while state is saved the data is not shown. onResume
        // later calls updateContent, which fetches the history from callbacks again.
        if (!isStateSaved())
            showHistoryData(history);
    }

    @Override
    protected boolean isSmoothScrollingByDefault() {
        return false;
    }

    private void showHistoryData(HistoryExtendedData history) {
        if (!isUiUnavailable())
            ensureChildFragments();

        if (history == null) {
            setItems(null);
        } else {
            // Expanded tracks are replaced by their sub-tracks. For example, tracks [A expanded
            // with s1, s2; B] give items [s1, s2, B]. Null tracks give an empty list rather than
            // null.
            final ArrayList<ClientTrackDataExtended> items = new ArrayList();
            if (history.getTracks() != null) {
                for (ClientTrackDataExtended track : history.getTracks()) {
                    if (track.isExpanded)
                        items.addAll(track.subTracks);
                    else
                        items.add(track);
                }
            }

            setItems(items);
        }

        // Each child is null-checked because the driving-style child exists only with remote
        // logging and chart children only with their flags. A null history clears every child that
        // exists.
        if (drivingStyleFragment != null) {
            drivingStyleFragment.setData((history != null ? history.getDrivingStyleData() : null));
        }
        if (distanceFragment != null) {
            distanceFragment.setData((history != null ? history.getSummaryRow() : null));
        }
        if (histogramFragment != null) {
            histogramFragment.setData((history != null ? history.getSummaryRow() : null));
        }
        if (fuelFragment != null) {
            fuelFragment.setData((history != null ? history.getSummaryRow() : null));
        }
        if (distanceChartFragment != null) {
            distanceChartFragment.setData((history != null ? history.getSummaryRow() : null));
        }
        if (timeChartFragment != null) {
            timeChartFragment.setData((history != null ? history.getSummaryRow() : null));
        }

        // Without a summary row, the section visibility below keeps whatever it was before.
        if (history != null && history.getSummaryRow() != null) {
            if (history.getSummaryRow().clientObjData.IsFuelVehicle) {
                if (fuelLayout != null)
                    fuelLayout.setVisibility(View.VISIBLE);
                if (fuelDivider != null)
                    fuelDivider.setVisibility(View.VISIBLE);
            } else {
                if (fuelLayout != null)
                    fuelLayout.setVisibility(View.GONE);
                if (fuelDivider != null)
                    fuelDivider.setVisibility(View.GONE);
            }

            // The distance and time charts show only when private distance is above 0 and their
            // flag is on. At 0 both are hidden whatever the flags say, and so is the histogram
            // divider. The positive branch sets the histogram divider from its flag.
            if (history.getSummaryRow().InputBitPrivateDistanceInKilometers > 0) {
                if (histogramDivider != null)
                    histogramDivider.setVisibility(histogramEnabled ? View.VISIBLE : View.GONE);
                if (distanceEnabled) {
                    if (distanceLayout != null)
                        distanceLayout.setVisibility(View.VISIBLE);
                    if (distanceDivider != null)
                        distanceDivider.setVisibility(View.VISIBLE);
                }
                if (timeEnabled) {
                    if (timeLayout != null)
                        timeLayout.setVisibility(View.VISIBLE);
                    if (timeDivider != null)
                        timeDivider.setVisibility(View.VISIBLE);
                }
            } else {
                if (distanceLayout != null)
                    distanceLayout.setVisibility(View.GONE);
                if (timeLayout != null)
                    timeLayout.setVisibility(View.GONE);
                if (distanceDivider != null)
                    distanceDivider.setVisibility(View.GONE);
                if (timeDivider != null)
                    timeDivider.setVisibility(View.GONE);
                if (histogramDivider != null)
                    histogramDivider.setVisibility(View.GONE);
            }
        }

        if (getView() != null) {
            // The tracks container is hidden when the history or its track list is null. The
            // current value is compared first, so setVisibility runs only on a change.
            final int tracksVisibility = (history != null && history.getTracks() != null ? View.VISIBLE : View.GONE);
            if (getView().findViewById(ViewIds.tracksContainerId).getVisibility() != tracksVisibility)
                getView().findViewById(ViewIds.tracksContainerId).setVisibility(tracksVisibility);

            // The summary shows only with a summary row whose Distance is not 0. For example,
            // Distance 0 hides it even though the children received data above.
            final int visible = (history == null || history.getSummaryRow() == null || history.getSummaryRow().Distance == 0 ? View.GONE : View.VISIBLE);
            summaryLayout.setVisibility(visible);
        }
    }

    @Override
    protected void onItemClicked(ClientDataListener callbacks, ClientTrackDataExtended track, UndoableAdapter.UndoableViewHolder<ClientTrackDataExtended> binder, int action) {
        // Action 1 goes to showTrack and action 2 to showTrackOverlay. Any other action value does
        // nothing.
        if(action == 1) {
            callbacks.showTrack(track, (TrackListAdapter.TrackItemHolder)binder);
        } else if(action == 2) {
            callbacks.showTrackOverlay(track, (TrackListAdapter.TrackItemHolder)binder);
        }
    }

    @Override
    protected void onItemLongClicked(ClientDataListener callbacks, ClientTrackDataExtended item, UndoableAdapter.UndoableViewHolder<ClientTrackDataExtended> holder) {
        callbacks.hideTrack(item, (TrackListAdapter.TrackItemHolder)holder);
    }

    /**
     * Returns null whenever the fragment has no view.
     */
    public NestedScrollView getScrollView() {
        NestedScrollView scrollView = null;
        if (getView() != null) {
            scrollView = (NestedScrollView)getView().findViewById(ViewIds.scrollViewId);
        }

        return scrollView;
    }

    private void registerListener(final HistorySummaryFragment.DayListener listener) {
        if (dayFragment != null) {
            // Only item clicks are forwarded, and action and removal events are ignored. With a
            // null listener, clicks do nothing.
            dayFragment.setListener(new UndoableAdapter.ItemClickListener<HistoryDayData>() {
                @Override
                public void onItemClick(UndoableAdapter.UndoableViewHolder<HistoryDayData> holder, HistoryDayData day) {
                    if (listener != null)
                        listener.onDayChanged(day);
                }

                @Override
                public void onItemAction(UndoableAdapter.UndoableViewHolder<HistoryDayData> holder, HistoryDayData data, int action) {

                }

                @Override
                public void onItemRemoved(UndoableAdapter.UndoableViewHolder<HistoryDayData> view, HistoryDayData item, int action) {
                }
            });
        }
    }

    public void setListener(HistorySummaryFragment.DayListener listener) {
        this.listener = listener;

        // Re-registering replaces the day fragment's click handler at once, because the old
        // handler captured the previous listener.
        registerListener(listener);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
        if (scrollView != null)
            scrollView.setScrollingEnabled(scrollingEnabled);
    }

    @Override
    protected FrameLayout getProgressContainer() {
        // This needs an existing view. showProgress and hideProgress in this class check getView
        // before calling super.
        return getView().findViewById(ViewIds.progressContainerId);
    }

    public void setDistanceEnabled(boolean distanceEnabled) {
        this.distanceEnabled = distanceEnabled;

        if (distanceDivider != null)
            distanceDivider.setVisibility(distanceEnabled ? View.VISIBLE : View.GONE);
        if (distanceLayout != null)
            distanceLayout.setVisibility(distanceEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideProgress() {
        // Both flags are cleared before the view check. A hide that comes while there is no view
        // therefore cancels the replay in onViewCreated.
        loadPending = false;
        deferredLoad = false;

        if (getView() == null)
            return;

        super.hideProgress();
    }

    public void setHistogramEnabled(boolean histogramEnabled) {
        this.histogramEnabled = histogramEnabled;

        if (histogramDivider != null)
            histogramDivider.setVisibility(histogramEnabled ? View.VISIBLE : View.GONE);
        if (histogramLayout != null)
            histogramLayout.setVisibility(histogramEnabled ? View.VISIBLE : View.GONE);
    }

    public void setChartEnabled(boolean chartEnabled) {
        this.chartEnabled = chartEnabled;
    }

    public void setTimeEnabled(boolean timeEnabled) {
        this.timeEnabled = timeEnabled;

        if (timeDivider != null)
            timeDivider.setVisibility(timeEnabled ? View.VISIBLE : View.GONE);
        if (timeLayout != null)
            timeLayout.setVisibility(timeEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isUiUnavailable() {

        return super.isUiUnavailable() || savingState;
    }

    @Override
    public void showProgress() {
        // Without a view only deferredLoad is set. onViewCreated calls showProgress again once the
        // view exists.
        loadPending = true;

        if (getView() != null)
            super.showProgress();
        else
            deferredLoad = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Removed again in onDetach.
        callbacks.setTrackCallback(this);
    }

    @Override
    public void onDetach() {
        callbacks.removeTrackCallback(this);

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before updateContent so that ensureChildFragments may add children again.
        savingState = false;

        updateContent();
    }

    public void updateContent() {
        if (callbacks != null) {
            // getL holds the day data and getR the range history, and the day is shown first.
            Pair<HistoryDayData, HistoryExtendedData> history = callbacks.getHistoryDay(startTime, stopTime);
            showDayData(history.getL());
            showHistoryData(history.getR());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        savingState = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replays a progress request made before the view existed. This second call finds a view
        // and shows the progress.
        if (loadPending && deferredLoad)
            showProgress();
    }
}
