/*
 * Shows one tracked object's history for a time range as a map plus a sliding panel that drills
 * down from a day summary to a chosen track and then to an event or a rec, with a day pager when
 * date changes are allowed. startForDate and startForRange pack the range and options into the
 * intent. initViews reads them and builds the map and panel, and onLoginComplete builds the
 * toolbar, detail fragments and pager before a delayed updateRange starts loading. Loaded data and
 * selection changes reach the pages and fragments through the listener lists, while setViewMode
 * keeps viewMode and viewModeStack in step for onBackPressed.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import res.ids.ConstRes;
import res.ids.DimenIds;
import res.ids.DrawableIds;
import app.client.mobile.shared.base.MenuIds;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.driving.list.EventListAdapter;
import app.driving.list.EventPagerAdapter;
import app.driving.list.TrackListAdapter;
import app.driving.list.UndoableAdapter;
import app.base.BaseApplication;
import app.monitor.callbacks.CategoryPairListener;
import app.monitor.callbacks.ClientDataListener;
import app.monitor.callbacks.HistoryDayListener;
import app.monitor.callbacks.RecPairListener;
import app.monitor.callbacks.SimpleEventPairListener;
import app.monitor.callbacks.TrackPairListener;
import app.contracts.SessionManager;
import app.prefs.LoginSettings;
import app.util.ActivityUtils;
import app.util.DateUtils;
import app.util.FragmentTransactions;
import app.util.HandlerUtils;
import app.util.HistoryCache;
import app.util.MapSnapshotSaver;
import app.util.PanelScrollHelper;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;
import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.cysavo.pda.android.shared.fragments.ClientTrackListFragment;
import pl.cysavo.pda.android.shared.fragments.HistoryMapFragment;
import pl.cysavo.pda.android.shared.fragments.HistoryMultiAlarmDetailsFragment;
import pl.cysavo.pda.android.shared.fragments.HistoryMultiRecDetailsFragment;
import pl.cysavo.pda.android.shared.fragments.HistoryMultiTrackDetailsFragment;
import pl.cysavo.pda.android.shared.fragments.HistorySummaryFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.cysavo.pda.android.shared.view.ToolTipView;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.garbevio.m.comboclientmobile.model.Pair;
import pl.garbevio.m.comboclientmobile.model.TrackSection;
import pl.garbevio.comboclientmobile.tools.DisplayUtils;

/**
 * Acts as the pager's data provider, so each page reads its time range, the cached day data and
 * the current selection from here and registers its listeners in the lists below.
 */
public class HistoryActivity extends ObjDataActivity implements Toolbar.OnMenuItemClickListener, ClientDataListener, EventPagerAdapter.DataProvider {

    /**
     * Created in initViews when the layout has none yet; updatePanelLayout resizes its visible
     * bounds to match the panel.
     */
    private HistoryMapFragment mapFragment;
    /**
     * The track list, the event list and the rec list are found by id in setupFragments and start
     * hidden; the mode methods show exactly one of them.
     */
    private HistoryMultiTrackDetailsFragment trackDetailsFragment;
    private HistoryMultiAlarmDetailsFragment alarmDetailsFragment;
    private HistoryMultiRecDetailsFragment recDetailsFragment;
    /**
     * Current selection at each level. hideTrack, showSimpleEvent and showRec set these and mirror
     * the choice into the items' own selection flags.
     */
    private ClientTrackDataExtended selectedTrack;
    private ClientSimpleEventData selectedEvent;
    private ClientRecData selectedRec;
    /**
     * Range of the page being shown. For a whole day stop is the next midnight, which updateRange
     * relies on when it subtracts a second to find the last shown date.
     */
    private org.joda.time.DateTime startTime, stopTime;
    private ViewPager viewPager;

    private Menu optionsMenu;
    private Toolbar toolbar;
    private ImageButton contextMenuButton;
    private FrameLayout contentContainer;
    private SlidingUpPanelLayout slidingPanel;
    private ToolTipView toolTip;
    private MapSnapshotSaver exportHelper;

    /**
     * Mode the panel is in now; setViewMode is the only place that changes it after start.
     */
    private DataType viewMode = DataType.Day;
    /**
     * Modes to return to on back. It starts as just Day, and once only one entry is left, back
     * leaves the activity.
     */
    private ArrayList<DataType> viewModeStack = new ArrayList<>(Arrays.asList(DataType.Day));

    /**
     * Read from the intent and used once by restoreStartSelection after the matching history
     * arrives, then reset to null and -1 so later loads do not reselect.
     */
    private DataType startViewMode = null;
    private long showItemId = -1;

    /**
     * Neighbouring days to prefetch on each side of the shown range; 0 loads only the range
     * itself.
     */
    private int maxDaysToLoad = 0;
    private boolean allowDateChange = true, showShipments = true, showHistogramChart = true, showDistanceChart = true, showTimeChart = true, showTooltip = true, addBeginningStop = false;

    /**
     * True when the layout has no separate details panel; decided in initViews and passed to the
     * pager adapter, the track list and the map snapshot saver.
     */
    boolean singlePane = false;

    /**
     * Listener lists filled by the pages and fragments through the set and remove callback
     * methods; each notify loop walks the list in the order listeners were added.
     */
    private ArrayList<CategoryPairListener> viewModeListeners = new ArrayList<>();
    private ArrayList<HistoryDayListener> sectionListeners = new ArrayList<>();
    private ArrayList<TrackPairListener> trackListeners = new ArrayList<>();
    private ArrayList<SimpleEventPairListener> eventListeners = new ArrayList<>();
    private ArrayList<RecPairListener> recListeners = new ArrayList<>();

    /**
     * Set only when history for exactly the current range arrives; onPrepareOptionsMenu uses it to
     * enable the chart item.
     */
    private boolean historyLoaded = false;

    /**
     * Ranges already sent to SessionManager, keyed by start with the set of stops asked for.
     * loadHistory skips a pair found here, and the load callback removes the pair again when its
     * period is reported.
     */
    private HashMap<org.joda.time.DateTime, HashSet<org.joda.time.DateTime>> requestedRanges = new HashMap<>();

    /**
     * History of the current range only; data for neighbouring days is passed to listeners but not
     * stored.
     */
    private HistoryExtendedData historyData;

    /**
     * Shows a single calendar day. The month counts from 1, as Joda-Time's DateTime constructor
     * expects, and the range is handed on to startForRange.
     */
    public static void startForDate(Activity callingActivity, ClientObjDataExtended obj, int year, int month, int day, DataType startViewMode, long showItemId, int maxDaysToLoad, boolean allowDateChange, boolean showShipments, boolean showHistogramChart, boolean showDistanceChart, boolean showTimeChart, boolean showTooltip, boolean addBeginningStop) {
        Intent intent = new Intent(callingActivity, HistoryActivity.class);
        intent.putExtra("OBJ_DATA_KEY", obj);

        // Hours and minutes are 0; the stop is one day later.
        org.joda.time.DateTime start = new org.joda.time.DateTime(year, month, day, 0, 0);
        org.joda.time.DateTime stop = start.plusDays(1);
        startForRange(callingActivity, obj, start, stop, startViewMode, showItemId, maxDaysToLoad, allowDateChange, showShipments, showHistogramChart, showDistanceChart, showTimeChart, showTooltip, addBeginningStop);
    }

    /**
     * Packs every option into intent extras under the keys that initViews reads back. The range
     * travels as serialized Joda DateTime values.
     */
    public static void startForRange(Activity callingActivity, ClientObjDataExtended obj, org.joda.time.DateTime start, org.joda.time.DateTime stop, DataType startViewMode, long showItemId, int maxDaysToLoad, boolean allowDateChange, boolean showShipments, boolean showHistogramChart, boolean showDistanceChart, boolean showTimeChart, boolean showTooltip, boolean addBeginningStop) {
        Intent intent = new Intent(callingActivity, HistoryActivity.class);
        intent.putExtra("OBJ_DATA_KEY", obj);
        intent.putExtra("START_HISTORY_BUNDLE_KEY", start);
        intent.putExtra("STOP_HISTORY_BUNDLE_KEY", stop);
        intent.putExtra("START_VIEW_MODE", startViewMode);
        intent.putExtra("SHOW_ITEM_ID", showItemId);
        intent.putExtra("MAX_DAYS_BEFORE_AND_AFTER_TO_LOAD", maxDaysToLoad);
        intent.putExtra("ALLOW_DATE_CHANGE", allowDateChange);
        intent.putExtra("SHOW_SHIPMENTS", showShipments);
        intent.putExtra("SHOW_HISTOGRAM_CHART", showHistogramChart);
        intent.putExtra("SHOW_DISTANCE_CHART", showDistanceChart);
        intent.putExtra("SHOW_TIME_CHART", showTimeChart);
        intent.putExtra("SHOW_TOOLTIP", showTooltip);
        intent.putExtra("ADD_BEGINNING_STOP_IF_REQUIRED_AFTER_GLUE", addBeginningStop);
        callingActivity.startActivity(intent);
    }

    /**
     * Driving style takes a list of ranges, here just the one currently shown.
     */
    private void openDrivingStyle() {
        ArrayList<Pair<org.joda.time.DateTime, org.joda.time.DateTime>> ranges = new ArrayList<>();
        ranges.add(new Pair<>(startTime, stopTime));
        DrivingStyleActivity.start(this, objData, ranges, null);
    }

    private void openSummary() {
        SummaryActivity.startSummary(this, objData, startTime, stopTime);
    }

    /**
     * Must run after the layout is set, since the three detail fragments come from it. Each list
     * gets the same 200 ms delay; clicks on a track, event or rec go to hideTrack, showSimpleEvent
     * or showRec, which update the selection and the view mode together.
     */
    private void setupFragments() {
        trackDetailsFragment = (HistoryMultiTrackDetailsFragment) getSupportFragmentManager().findFragmentById(ViewIds.historyTrackDetails);
        trackDetailsFragment.setDelay(200L);
        // canUndo returns false, so the undo machinery never holds an event back; only a replaced
        // event reaches showSimpleEvent, which opens it in event mode.
        trackDetailsFragment.setEventListener(new UndoableAdapter.ItemChangeListener<ClientSimpleEventData>() {

            @Override
            public boolean canUndo() {
                return false;
            }

            @Override
            public void onItemRemoved(UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> view, ClientSimpleEventData item, int position) {

            }

            @Override
            public void onItemReplaced(UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> view, ClientSimpleEventData item, ClientSimpleEventData previous) {
                showSimpleEvent(item, view);
            }

            @Override
            public void onItemAction(UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> view, ClientSimpleEventData item, int action) {
            }

            @Override
            public void onSelectionChanged(ClientSimpleEventData oldSelected, ClientSimpleEventData newSelected) {

            }
        });
        trackDetailsFragment.setListener(new UndoableAdapter.ItemClickListener<ClientTrackDataExtended>() {
            @Override
            public void onItemClick(UndoableAdapter.UndoableViewHolder<ClientTrackDataExtended> view, ClientTrackDataExtended item) {
                hideTrack(item, (TrackListAdapter.TrackItemHolder) view);
            }

            @Override
            public void onItemAction(UndoableAdapter.UndoableViewHolder<ClientTrackDataExtended> view, ClientTrackDataExtended item, int action) {
            }

            @Override
            public void onItemRemoved(UndoableAdapter.UndoableViewHolder<ClientTrackDataExtended> view, ClientTrackDataExtended item, int action) {
            }
        });
        // The track list starts with the range known now and not scrollable; updateRange and the
        // panel listener change both later.
        trackDetailsFragment.setTimeRange(startTime, stopTime);
        trackDetailsFragment.setScrollable(false);

        alarmDetailsFragment = (HistoryMultiAlarmDetailsFragment) getSupportFragmentManager().findFragmentById(ViewIds.historyAlarmDetails);
        // Alarm rows can be selected only when the session uses the Google map server.
        alarmDetailsFragment.setSelectable(SessionManager.getInstance().isGoogleMapServer());
        alarmDetailsFragment.setItemLayout(ConstRes.historyAlarmItem);
        alarmDetailsFragment.setDelay(200L);
        alarmDetailsFragment.setListener(new EventListAdapter.EventItemViewHolder.EventItemActionListener() {
            @Override
            public void onMapClick(EventListAdapter.EventItemViewHolder holder, ClientSimpleEventData event) {
            }

            @Override
            public void onItemClick(UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> view, ClientSimpleEventData item) {
                showSimpleEvent(item, view);
            }

            @Override
            public void onItemAction(UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> view, ClientSimpleEventData item, int action) {

            }

            @Override
            public void onItemRemoved(UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> view, ClientSimpleEventData item, int action) {
            }

            @Override
            public void onEditClick(EventListAdapter.EventItemViewHolder holder, ClientSimpleEventData item) {

            }

            @Override
            public void onDeleteClick(EventListAdapter.EventItemViewHolder holder, ClientSimpleEventData item) {
                // Coordinates are stored as integers in millionths of a degree, so dividing by
                // 1000000 gives degrees; for example 52123456 becomes 52.123456.
                StreetViewActivity.startStreetView(HistoryActivity.this, item.DisplayedEventName, DateUtils.formatRelativeTime(HistoryActivity.this, item.StartTime.toDate()), item.Lat / 1000000d, item.Lon / 1000000d, 0, null, holder.getPrimaryContainer(), holder.getSecondaryContainer());
            }
        });

        recDetailsFragment = (HistoryMultiRecDetailsFragment) getSupportFragmentManager().findFragmentById(ViewIds.historyRecDetails);
        recDetailsFragment.setDelay(200L);
        recDetailsFragment.setListener(new UndoableAdapter.ItemClickListener<ClientRecData>() {
            @Override
            public void onItemClick(UndoableAdapter.UndoableViewHolder<ClientRecData> view, ClientRecData item) {
                showRec(item, view);
            }

            @Override
            public void onItemAction(UndoableAdapter.UndoableViewHolder<ClientRecData> view, ClientRecData item, int action) {
            }

            @Override
            public void onItemRemoved(UndoableAdapter.UndoableViewHolder<ClientRecData> view, ClientRecData item, int action) {
            }
        });

        // All three lists start hidden; the first call to setViewMode decides which one to show.
        FragmentTransactions.hideFragment(getSupportFragmentManager(), trackDetailsFragment, false);
        FragmentTransactions.hideFragment(getSupportFragmentManager(), alarmDetailsFragment, false);
        FragmentTransactions.hideFragment(getSupportFragmentManager(), recDetailsFragment, false);
    }

    /**
     * Finds the page fragment for the current pager position through the tag pattern
     * "android:switcher:<pager id>:<position>". It returns null when no fragment has that tag yet,
     * which is why callers check for null before using it.
     */
    private HistorySummaryFragment currentDayFragment() {
        return (HistorySummaryFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.historyPager + ":" + viewPager.getCurrentItem());
    }

    /**
     * The object name plus a lowercase suffix for the mode. In Day mode the suffix appears only
     * when the range is exactly 24 × 60 = 1440 minutes long, so a two-day range gets the bare
     * name.
     */
    private String buildTitle() {
        String title = objData.ObjName;

        switch (viewMode) {
            case Day:
                if (startTime != null && stopTime != null && DateUtils.getMinutesDiffFloat(stopTime.toDate(), startTime.toDate()) == 24 * 60)
                    title += " - " + getString(StringRes.titleDay).toLowerCase();
                break;
            case Trace:
                title += " - " + getString(StringRes.titleTrace).toLowerCase();
                break;
            case Event:
                title += " - " + getString(StringRes.titleEvents).toLowerCase();
                break;
            case Rec:
                title += " - " + getString(StringRes.titleRecs).toLowerCase();
                break;
        }

        return title;
    }

    /**
     * Requests one range twice over: per-day summaries through loadHistoryDays and the full
     * extended history through loadHistory. The progress view starts only for the range on screen
     * and only when SessionManager has no history for it, so neighbour prefetches never show it.
     */
    private void loadHistory(org.joda.time.DateTime start, org.joda.time.DateTime stop) {
        if (start.equals(startTime) && !SessionManager.getInstance().hasHistory(objData.ObjId, start, stop))
            startDefaultProgress();

        // The check and the insert happen before any request, so calling this again for the same
        // pair while the first load is still running does nothing.
        if (requestedRanges.containsKey(start) && requestedRanges.get(start).contains(stop)) //range already requested (or loaded)
            return;
        else {
            if (!requestedRanges.containsKey(start))
                requestedRanges.put(start, new HashSet<org.joda.time.DateTime>());

            requestedRanges.get(start).add(stop);
        }

        // The fourth argument is true when date changes are not allowed.
        SessionManager.getInstance().loadHistoryDays(objData.ObjId, start, stop, !allowDateChange, new SessionManager.HistoryDaysCallback() {
            @Override
            public void onPeriod(org.joda.time.DateTime start, org.joda.time.DateTime stop) {
            }

            @Override
            public void onDays(ArrayList<HistoryDayData> days) {
                // Each day goes only to listeners whose start equals that day's date, so one
                // answer can fill several pages.
                if (days != null)
                    for (HistoryDayData day : days)
                        notifyDayLoaded(day);
            }

            @Override
            public void onError(final int msgid, Exception e) {
                Toast.makeText(HistoryActivity.this, getString(msgid), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDone() {
            }

        });

        // The results of this call also reach pages other than the current one, because
        // neighbouring ranges are loaded through this same method.
        SessionManager.getInstance().loadHistory(this, objData, start, stop, addBeginningStop, BaseApplication.getInstance().isSyncEnabled(), new SessionManager.HistoryLoadCallback() {
            @Override
            public void onPeriod(org.joda.time.DateTime start, org.joda.time.DateTime stop) {
                if (isFinishing())
                    return;

                // Uses the callback's own start and stop, so the pair reported by SessionManager
                // is dropped from requestedRanges and that range can be asked for again later.
                requestedRanges.get(start).remove(stop);

                // The progress stops only when the reported period is the range now on screen;
                // periods for neighbouring days leave it running.
                if (HistoryActivity.this.startTime.equals(start) && HistoryActivity.this.stopTime.equals(stop)) {
                    stopDefaultProgress();
                }
            }

            @Override
            public void onHistory(HistoryExtendedData history) {
                if (isFinishing())
                    return;

                // Only history for exactly the current range is kept and can trigger the start
                // selection. History for any other range is still handed to the listeners, so
                // preloaded pages fill in.
                if (history != null && startTime.equals(history.getStartTime()) && stopTime.equals(history.getStopTime())) {
                    historyData = history;
                    historyLoaded = true;

                    notifyHistoryLoaded(history);
                    restoreStartSelection();
                } else if (history != null)
                    notifyHistoryLoaded(history);
            }

            @Override
            public void onError(final int msgid, Exception e) {

                if (isFinishing())
                    return;

                Toast.makeText(HistoryActivity.this, getString(StringRes.errorLoadingHistory), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDone() {
            }
        });
    }

    /**
     * Loads the shown range and maxDaysToLoad days on each side of it, and each call to
     * loadHistory skips pairs it has already requested.
     */
    private void loadHistoryRange(org.joda.time.DateTime start, org.joda.time.DateTime stop, int daysBeforeAndAfter) {

        // i = 0 requests the range itself once; every later i requests both the plusDays(i) and the minusDays(i)
        // variant. Example: daysBeforeAndAfter = 2 gives 1 + 2 × 2 = 5 loadHistory calls, and 0
        // gives one call.
        for (int i = 0; i <= daysBeforeAndAfter; i++) {
            loadHistory(start.plusDays(i), stop.plusDays(i));
            if (i != 0)
                loadHistory(start.minusDays(i), stop.minusDays(i));
        }
    }

    /**
     * Delivers history only to listeners whose start and end both equal the history's range.
     */
    private void notifyHistoryLoaded(HistoryExtendedData history) {
        for (HistoryDayListener listener : sectionListeners) {
            if (listener.getStartTime() != null && listener.getEndTime() != null && history.getStartTime().equals(listener.getStartTime()) && history.getStopTime().equals(listener.getEndTime())) {

                // When the map has not loaded yet but the panel is already anchored, no state
                // change will arrive to fit the map, so the bounds are set here before the history
                // reaches the map.
                if (slidingPanel != null && listener instanceof HistoryMapFragment && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED && !((HistoryMapFragment) listener).isMapLoaded())
                    updatePanelLayout(slidingPanel, SlidingUpPanelLayout.PanelState.COLLAPSED, SlidingUpPanelLayout.PanelState.ANCHORED, true);

                listener.onHistory(history);
            }
        }
    }

    /**
     * Matches on start only, unlike notifyHistoryLoaded, since a day summary has a date and no
     * end.
     */
    private void notifyDayLoaded(HistoryDayData day) {
        for (HistoryDayListener listener : sectionListeners) {
            if (listener.getStartTime() != null && day.Date.equals(listener.getStartTime())) {
                listener.onHistoryDay(day);
            }
        }
    }

    /**
     * Makes start and stop the shown range: it updates the titles, clears every selection, passes
     * the range to the map and track list, fits the scrolling of the panel to its state, and
     * starts loading the range and its neighbours.
     */
    private void updateRange(org.joda.time.DateTime start, org.joda.time.DateTime stop) {
        startTime = start;
        stopTime = stop;

        if (toolbar != null) {

            toolbar.setTitle(buildTitle());

            // A second before stop is the last moment inside the range. For a day from midnight to
            // the next midnight it falls on the start date, so the subtitle shows one day name and
            // date; a longer range shows "start - stop".
            org.joda.time.DateTime originalStop = stopTime.minusSeconds(1);
            if (DateUtils.isSameJodaDate(startTime, originalStop)) {

                toolbar.setSubtitle(DateUtils.formatDayName(start, false) + ", " + DateUtils.formatLongDate(start.toDate()));
            } else {

                toolbar.setSubtitle(DateUtils.formatLongDate(start.toDate()) + " - " + DateUtils.formatLongDate(stop.toDate()));
            }
        }

        // Clearing all three selections with null arguments changes no mode, but the track, event
        // and rec listeners still hear the old item cleared.
        hideTrack(null, null);
        showSimpleEvent(null, null);
        showRec(null, null);

        // Fragments not yet added are skipped; they pick up the range later through the data
        // provider methods.
        if (mapFragment.isAdded())
            mapFragment.setTimeRange(start, stop);

        if (trackDetailsFragment.isAdded())
            trackDetailsFragment.setTimeRange(start, stop);

        // The day page scrolls only when the panel is fully expanded; in any other state the panel
        // drags as a whole.
        if (slidingPanel != null && currentDayFragment() != null && currentDayFragment().getScrollView() != null) {
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                currentDayFragment().setScrollingEnabled(true);
                slidingPanel.setScrollableView(currentDayFragment().getScrollView());
            } else {
                currentDayFragment().setScrollingEnabled(false);
                slidingPanel.setScrollableView(null);
            }
        }

        loadHistoryRange(start, stop, maxDaysToLoad);
    }

    /**
     * Day mode can be entered only from Trace, the mode whose back entry leads here. Event and Rec
     * throw, and calling it while already in Day changes nothing.
     */
    private void enterDayMode() {

        switch (viewMode) {
            case Event:
                throw new RuntimeException("It is not allowed to move directly from event view mode to day view mode");
            case Rec:
                throw new RuntimeException("It is not allowed to move directly from rec view mode to day view mode");
            case Trace:
                //Setup new day items
                toolbar.setNavigationIcon(DrawableIds.navigationIcon);
                FragmentTransactions.hideFragment(getSupportFragmentManager(), trackDetailsFragment, false);
                viewPager.setVisibility(View.VISIBLE);
                if (currentDayFragment() != null)
                    currentDayFragment().updateContent();

                if (slidingPanel != null) {
                    if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED) {
                        // 0.67 is the anchor used by Day and Trace. Setting it before reading the
                        // state matters, since the second check decides whether a state change
                        // will fire.
                        slidingPanel.setAnchorPoint(0.67f);

                        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED)
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED); //should call updatePanelLayout
                        else {
                            // The panel is already anchored, so no state change will fire the
                            // listener, and the map bounds are fitted here directly.
                            updatePanelLayout(slidingPanel, SlidingUpPanelLayout.PanelState.ANCHORED, SlidingUpPanelLayout.PanelState.ANCHORED, true);
                        }

                    } else {
                        // Already anchored at the same point, so only the page scroll is reset.
                        if (currentDayFragment() != null && currentDayFragment().getScrollView() != null)
                            currentDayFragment().getScrollView().scrollTo(0, 0);
                    }
                }
                break;
        }
    }

    /**
     * Needs selectedTrack set, since the event list is filled from that track's events and
     * exceeds. It hides the list of the mode being left, shows the event list and collapses the
     * panel with a 0.2 anchor.
     */
    private void enterEventMode() {

        switch (viewMode) {
            case Event:
                return;
            default:
                alarmDetailsFragment.setItems(selectedTrack.eventsAndExceeds);
                alarmDetailsFragment.setSelectedItem(selectedEvent, true);
                if (viewMode == DataType.Trace)
                    FragmentTransactions.hideFragment(getSupportFragmentManager(), trackDetailsFragment, false);
                else if (viewMode == DataType.Rec)
                    FragmentTransactions.hideFragment(getSupportFragmentManager(), recDetailsFragment, false);
                FragmentTransactions.showFragment(getSupportFragmentManager(), alarmDetailsFragment, false);
                toolbar.setNavigationIcon(DrawableIds.navigationIcon);

                if (slidingPanel != null) {
                    slidingPanel.setAnchorPoint(0.2f);
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
        }
    }

    /**
     * Same as enterEventMode but for the selected track's recs; it likewise needs selectedTrack
     * set.
     */
    private void enterRecMode() {

        switch (viewMode) {
            case Rec:
                return;
            default:
                recDetailsFragment.setItems(selectedTrack.recs);
                recDetailsFragment.setSelectedItem(selectedRec, true);
                if (viewMode == DataType.Trace)
                    FragmentTransactions.hideFragment(getSupportFragmentManager(), trackDetailsFragment, false);
                else if (viewMode == DataType.Event)
                    FragmentTransactions.hideFragment(getSupportFragmentManager(), alarmDetailsFragment, false);
                FragmentTransactions.showFragment(getSupportFragmentManager(), recDetailsFragment, false);
                toolbar.setNavigationIcon(DrawableIds.navigationIcon);
                if (slidingPanel != null) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    slidingPanel.setAnchorPoint(0.2f);
                }
        }
    }

    /**
     * Applies the start mode from the intent once the current range is loaded. Only Event is
     * handled: the track holding the event with showItemId is selected first, so that event mode
     * can fill its list from that track. Any other non-null start mode throws.
     */
    private void restoreStartSelection() {
        if (startViewMode != null)
            switch (startViewMode) {
                case Event:

                    if (showItemId > 0 && historyData != null) {
                        for (ClientTrackDataExtended track : historyData.getTracks()) {
                            for (ClientSimpleEventData event : track.eventsAndExceeds) {
                                if (event.getId() == showItemId) {
                                    hideTrack(track, null);
                                    showSimpleEvent(event, null);
                                    break;
                                }
                            }
                        }
                    }

                    break;
                default:
                    throw new RuntimeException("Only Event as startThread view mode is currently supported");
            }

        startViewMode = null;
        showItemId = -1;
    }

    /**
     * Despite its name, this switches the panel into Trace mode from the current mode. From Day it
     * hides the pager and shows the track list collapsed; from Event or Rec it swaps that list for
     * the track list and anchors at 0.67. In Trace itself it does nothing.
     */
    private void exitCurrentMode() {
        switch (viewMode) {
            case Trace:
                break;
            case Event:
                toolbar.setNavigationIcon(DrawableIds.traceNavigationIcon);
                FragmentTransactions.hideFragment(getSupportFragmentManager(), alarmDetailsFragment, false);
                FragmentTransactions.showFragment(getSupportFragmentManager(), trackDetailsFragment, false);

                if (slidingPanel != null) {
                    slidingPanel.setAnchorPoint(0.67f);
                    if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED)
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    else {
                        if (trackDetailsFragment.getScrollView() != null)
                            trackDetailsFragment.getScrollView().scrollTo(0, 0);

                        // Anchored already, so no state change will fire the listener; the list is
                        // scrolled back and the map fitted here instead.
                        updatePanelLayout(slidingPanel, SlidingUpPanelLayout.PanelState.ANCHORED, SlidingUpPanelLayout.PanelState.ANCHORED, true);
                    }
                }
                break;
            case Rec:
                toolbar.setNavigationIcon(DrawableIds.traceNavigationIcon);
                FragmentTransactions.hideFragment(getSupportFragmentManager(), recDetailsFragment, false);
                FragmentTransactions.showFragment(getSupportFragmentManager(), trackDetailsFragment, false);

                if (slidingPanel != null) {
                    slidingPanel.setAnchorPoint(0.67f);
                    if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED)
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    else {
                        if (trackDetailsFragment.getScrollView() != null)
                            trackDetailsFragment.getScrollView().scrollTo(0, 0);

                        updatePanelLayout(slidingPanel, SlidingUpPanelLayout.PanelState.ANCHORED, SlidingUpPanelLayout.PanelState.ANCHORED, true);
                    }
                }
                break;
            case Day:

                FragmentTransactions.showFragment(getSupportFragmentManager(), trackDetailsFragment, false);
                // In single pane mode the track list scrolls by itself; otherwise scrolling is
                // left to the panel listener, which enables it only when expanded.
                trackDetailsFragment.setScrollable(singlePane);
                toolbar.setNavigationIcon(DrawableIds.traceNavigationIcon);
                viewPager.setVisibility(View.GONE);

                if (slidingPanel != null) {
                    slidingPanel.setAnchorPoint(0.67f);
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }

                break;
        }
    }

    /**
     * The only place that changes viewMode. It runs the enter or exit step for the target mode
     * while viewMode still holds the old mode, then sets the title and tells the mode listeners of
     * the change. When the mode changes, it also trims the stack and pushes the new mode if asked
     * to.
     */
    private void setViewMode(DataType mode, boolean pushToStack) {
        DataType oldMode = viewMode;

        switch (mode) {
            case Trace:
                exitCurrentMode();
                break;
            case Event:
                enterEventMode();
                break;
            case Rec:
                enterRecMode();
                break;
            case Day:
                enterDayMode();
                break;
        }

        viewMode = mode;

        toolbar.setTitle(buildTitle());

        if (oldMode != viewMode) {
            for (CategoryPairListener listener : viewModeListeners)
                listener.onCategoryPair(oldMode, mode);
        }

        if (oldMode != mode) {
            // Walks down from the top of the stack and stops at the first entry shouldPopMode
            // keeps. For example, with Event on top and Rec coming in, Event is always removed, so
            // Event and Rec never sit on top of each other.
            for (int i = viewModeStack.size() - 1; shouldPopMode(viewModeStack.get(i), mode); i--) {
                viewModeStack.remove(i);
            }

            // onBackPressed passes false, because the mode it returns to is already on the stack
            // below the entries being trimmed.
            if (pushToStack)
                viewModeStack.add(mode);
        }
    }

    // a mode is popped when it is deeper than the new one, or when Event and Rec replace each other
    private boolean shouldPopMode(DataType olderMode, DataType newMode) {

        // compareTo follows the order in which DataType declares its constants, so this is true
        // whenever newMode is declared before olderMode.
        if (newMode.compareTo(olderMode) < 0)
            return true;

        switch (newMode) {
            case Day:
                break;
            case Trace:
                break;
            case Event:
                return olderMode == DataType.Rec;
            case Rec:
                return olderMode == DataType.Event;
        }

        return false;
    }

    /**
     * Fits the map to the part of the screen above the panel. A collapsed panel gives zero insets.
     * Anchoring from any state but EXPANDED gives padding equal to the smaller of 24 dp and half
     * of min(width, space below the anchor). For example, height 1000, anchor 0.67, width 600 and
     * 48 px for 24 dp give 670 px above the anchor, 330 px below it and a padding of min(48, 165)
     * = 48; with a collapsed panel height of 100 the fourth inset becomes 670 − 100 + 48 = 618.
     */
    private void updatePanelLayout(SlidingUpPanelLayout panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState, boolean closeEnough) {
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
            mapFragment.animateBounds(0, 0, 0, 0, closeEnough);
        else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED && previousState != SlidingUpPanelLayout.PanelState.EXPANDED) {
            int width = slidingPanel.getWidth();
            int anchorMarginFromTop = (int) (panel.getAnchorPoint() * panel.getHeight());
            int anchorMarginToBottom = panel.getHeight() - anchorMarginFromTop;

            int padding = (int) Math.min(DisplayUtils.dpToPx(24, this), Math.min(width, anchorMarginToBottom) / 2);
            mapFragment.animateBounds(padding, padding, padding, anchorMarginFromTop - slidingPanel.getPanelHeight() + (int) DisplayUtils.dpToPx(24, this), closeEnough);
        }
    }

    /**
     * Does nothing when the tooltip is hidden. Anchored, it moves to 50 dp above the anchor line;
     * for example 1000 × 0.67 − 100 = 570 px at 2 px per dp. Any other state hides it and stores
     * that it was closed, so it stays hidden on later visits.
     */
    private void updateToolTip(SlidingUpPanelLayout.PanelState state) {
        if (toolTip.getVisibility() == View.VISIBLE) {
            if (state == SlidingUpPanelLayout.PanelState.ANCHORED) {
                // keep the tooltip just above the anchored panel
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolTip.getLayoutParams();
                params.bottomMargin = (int) (slidingPanel.getHeight() * slidingPanel.getAnchorPoint() - DisplayUtils.dpToPx(50.0F, this));
                toolTip.setLayoutParams(params);
            } else {
                toolTip.setVisibility(View.GONE);
                LoginSettings.Companion.getInstance().setHistoryToolTipClosed(true);
                LoginSettings.Companion.getInstance().saveSettings();
            }
        }
    }

    @Override
    public ProgressLayout getProgressLayout() {
        return findViewById(ViewIds.historyProgress);
    }

    /**
     * Dates for a pager position relative to the current page. For example, with current item 15
     * and displayedPosition 16 the offset is +1 day; when date changes are not allowed every
     * position gets the current range.
     */
    @Override
    public org.joda.time.DateTime getStartTime(int displayedPosition) {
        return startTime.plusDays(allowDateChange ? dayOffset(viewPager.getCurrentItem(), displayedPosition) : 0);
    }

    @Override
    public org.joda.time.DateTime getEndTime(int displayedPosition) {
        return stopTime.plusDays(allowDateChange ? dayOffset(viewPager.getCurrentItem(), displayedPosition) : 0);
    }

    /**
     * Both parts come from HistoryCache for this object; either may be absent until loadHistory
     * has filled the cache.
     */
    @Override
    public Pair<HistoryDayData, HistoryExtendedData> getHistoryDay(org.joda.time.DateTime start, org.joda.time.DateTime stop) {
        return new Pair<>(HistoryCache.getDay(objData.ObjId, start, true), HistoryCache.getExtended(objData.ObjId, start, stop, true));
    }

    private int dayOffset(int currentPosition, int nextPosition) {
        return nextPosition - currentPosition;
    }

    @Override
    public DataType getDataType() {
        return viewMode;
    }

    @Override
    public ClientTrackDataExtended getTrack() {
        return selectedTrack;
    }

    /**
     * Both show methods only resend the current history to the matching listeners, so they depend
     * on historyData already being loaded.
     */
    @Override
    public void showTrack(ClientTrackDataExtended track, TrackListAdapter.TrackItemHolder holder) {
        notifyHistoryLoaded(historyData);
    }

    @Override
    public void showTrackOverlay(ClientTrackDataExtended track, TrackListAdapter.TrackItemHolder holder) {
        notifyHistoryLoaded(historyData);
    }

    /**
     * Despite its name, this selects track, or clears the selection when track is null. A non-null
     * track switches to Trace, and Trace is pushed onto the stack only when coming from Day or
     * Trace, so backing out of Event or Rec lands on the Trace entry already there. The track
     * listeners always hear the old and new pair.
     */
    @Override
    public void hideTrack(ClientTrackDataExtended track, TrackListAdapter.TrackItemHolder holder) {
        ClientTrackDataExtended oldSelected = selectedTrack;
        if (oldSelected != null)
            oldSelected.isSelected = false;

        if (track != null)
            track.isSelected = true;

        selectedTrack = track;

        if (selectedTrack != null)
            setViewMode(DataType.Trace, viewMode != DataType.Rec && viewMode != DataType.Event);

        for (TrackPairListener listener : trackListeners)
            listener.onTrackPair(oldSelected, track);
    }

    @Override
    public void setTrackCallback(TrackPairListener listener) {
        trackListeners.add(listener);
    }

    @Override
    public void removeTrackCallback(TrackPairListener listener) {
        trackListeners.remove(listener);
    }

    /**
     * Selects event or clears it with null. Selecting also clears any rec first, so an event and a
     * rec are never selected together; the nested showRec call gets null and does not call back
     * into this method.
     */
    @Override
    public void showSimpleEvent(ClientSimpleEventData event, UndoableAdapter.UndoableViewHolder view) {
        ClientSimpleEventData oldSelected = selectedEvent;
        if (oldSelected != null)
            oldSelected.IsSelected = false;

        if (event != null) {
            event.IsSelected = true;

            //clear previous rec selection
            showRec(null, null);
        }

        selectedEvent = event;
        if (selectedEvent != null)
            setViewMode(DataType.Event, true);

        for (SimpleEventPairListener listener : eventListeners)
            listener.onEventPair(oldSelected, event);
    }

    @Override
    public ClientSimpleEventData getSimpleEvent() {
        return selectedEvent;
    }

    @Override
    public void setSimpleEventCallback(SimpleEventPairListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void removeSimpleEventCallback(SimpleEventPairListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Mirror of showSimpleEvent: selecting a rec clears the selected event first, then switches to
     * Rec mode and pushes it onto the stack.
     */
    @Override
    public void showRec(ClientRecData rec, UndoableAdapter.UndoableViewHolder view) {
        ClientRecData oldSelected = selectedRec;
        if (oldSelected != null)
            oldSelected.IsSelected = false;

        if (rec != null) {
            rec.IsSelected = true;

            //clear previous event selection
            showSimpleEvent(null, null);
        }

        selectedRec = rec;
        if (selectedRec != null)
            setViewMode(DataType.Rec, true);

        for (RecPairListener listener : recListeners)
            listener.onRecPair(oldSelected, selectedRec);
    }

    @Override
    public ClientRecData getRec() {
        return selectedRec;
    }

    @Override
    public void setRecCallback(RecPairListener listener) {
        recListeners.add(listener);
    }

    @Override
    public void removeRecCallback(RecPairListener listener) {
        recListeners.remove(listener);
    }

    /**
     * Toggles the panel: collapsed becomes anchored, and any other state becomes collapsed.
     */
    @Override
    public void onDayChanged(HistoryDayData entry) {
        if (slidingPanel != null) {
            slidingPanel.setPanelState(slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED ? SlidingUpPanelLayout.PanelState.ANCHORED : SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public void setHistoryCallback(HistoryDayListener listener) {
        sectionListeners.add(listener);
    }

    @Override
    public void removeHistoryCallback(HistoryDayListener listener) {
        sectionListeners.remove(listener);
    }

    @Override
    public void setCategoryCallback(CategoryPairListener listener) {
        viewModeListeners.add(listener);
    }

    @Override
    public void removeCategoryCallback(CategoryPairListener listener) {
        viewModeListeners.remove(listener);
    }

    /**
     * Clears the selection of the mode on top of the stack. With only one entry left the activity
     * closes; otherwise the panel returns to the entry below, and setViewMode's trimming drops the
     * entries above it. For example, stack Day, Trace: the track is cleared and Day mode is
     * entered from Trace.
     */
    @Override
    public void onBackPressed() {

        DataType oldMode = viewModeStack.get(viewModeStack.size() - 1);
        switch (oldMode) {
            case Trace:
                hideTrack(null, null);
                break;
            case Event:
                showSimpleEvent(null, null);
                break;
            case Rec:
                showRec(null, null);
                break;
        }

        if (viewModeStack.size() == 1)
            super.onBackPressed();
        else {
            DataType newMode = viewModeStack.get(viewModeStack.size() - 2);
            setViewMode(newMode, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.historyMenu, menu);
        optionsMenu = menu;

        return true;
    }

    /**
     * Resets the selection flags on all tracks, sub-tracks, recs and events in the loaded history,
     * so the flags set by hideTrack, showSimpleEvent and showRec are not left on those objects
     * when the screen closes.
     */
    @Override
    protected void onDestroy() {
        if (historyData != null) {
            if (historyData.getTracks() != null) {
                for (ClientTrackDataExtended data : historyData.getTracks())
                    data.isSelected = false;
            }

            if (historyData.getSubTracks() != null) {
                for (ClientTrackDataExtended data : historyData.getSubTracks())
                    data.isSelected = false;
            }

            if (historyData.getTrackSections() != null) {
                for (TrackSection section : historyData.getTrackSections()) {
                    for (ClientRecData rec : section.recs)
                        rec.IsSelected = false;
                }
            }

            if (historyData.getEvents() != null) {
                for (ClientSimpleEventData event : historyData.getEvents())
                    event.IsSelected = false;
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the toolbar's overflow menu instead of the default options
        // panel.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toolbar.showOverflowMenu();
            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem chartItem = menu.findItem(ViewIds.menuChart);
        // The chart needs track sections from the current range, so it stays disabled until that
        // history has arrived and contains at least one section.
        chartItem.setEnabled(historyLoaded && historyData != null && historyData.getTrackSections() != null && historyData.getTrackSections().size() > 0);

        MenuItem changeDate = menu.findItem(ViewIds.menuChangeDate);
        changeDate.setVisible(allowDateChange);

        if (!SessionManager.getInstance().isGoogleMapServer())
            menu.findItem(ViewIds.menuGoogleMapOption).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A saver exists only after a save-map request, and it receives the result of the
        // permission request it started.
        if (exportHelper != null) {
            exportHelper.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /** The round button's menu is the toolbar's history menu, with the same rules and handler. */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(MenuIds.historyMenu, menu);
        onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return onMenuItemClick(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Changing the date finishes this screen and opens the agenda at the current start. Every
        // item is reported as handled by returning true, including ids not listed here.
        if (item.getItemId() == ViewIds.menuChangeDate) {
            ActivityUtils.finishActivity(this);
            HistoryAgendaActivity.start(this, objData, startTime);
        } else if (item.getItemId() == ViewIds.menuChart)
            ChartActivity.start(this, objData, startTime, stopTime);
        else if (item.getItemId() == ViewIds.menuSummary)
            openSummary();
        else if (item.getItemId() == ViewIds.menuReport)
            ObjDataActivity.startWithData(this, ReportActivity.class, objData);
        else if (item.getItemId() == ViewIds.menuDrivingStyle)
            openDrivingStyle();
        else if (item.getItemId() == ViewIds.menuSaveMap) {

            // A new saver for every request, kept in the field so that onRequestPermissionsResult
            // can reach it. The file name is the object name plus the short date range.
            exportHelper = new MapSnapshotSaver(this,
                    mapFragment.getMapController(),
                    contentContainer,
                    objData.getName(this) + " " + DateUtils.formatShortDateRange(startTime.toDate(), stopTime.toDate()),
                    null,
                    !singlePane);
            exportHelper.saveWithPermission();
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the current range, not the intent's, keeps the day the user paged to when the
        // activity is recreated.
        outState.putSerializable("OBJ_DATA_KEY", objData);
        outState.putSerializable("CURRENT_START_KEY", startTime);
        outState.putSerializable("CURRENT_STOP_KEY", stopTime);
    }

    /**
     * Runs before onLoginComplete. The range comes from the saved state when recreating and from
     * the intent otherwise, and only when not already set. Then the options are read, the layout
     * is set, and the map, panel and tooltip are built.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        if (startTime == null)
            startTime = savedInstanceState != null ? (org.joda.time.DateTime) savedInstanceState.getSerializable("CURRENT_START_KEY") : (org.joda.time.DateTime) getIntent().getExtras().getSerializable("START_HISTORY_BUNDLE_KEY");

        if (stopTime == null)
            stopTime = savedInstanceState != null ? (org.joda.time.DateTime) savedInstanceState.getSerializable("CURRENT_STOP_KEY") : (org.joda.time.DateTime) getIntent().getExtras().getSerializable("STOP_HISTORY_BUNDLE_KEY");

        if (DisplayUtils.isWideScreen(this))
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        showItemId = getIntent().getLongExtra("SHOW_ITEM_ID", -1);
        maxDaysToLoad = getIntent().getIntExtra("MAX_DAYS_BEFORE_AND_AFTER_TO_LOAD", 0);
        allowDateChange = getIntent().getBooleanExtra("ALLOW_DATE_CHANGE", allowDateChange);
        showShipments = getIntent().getBooleanExtra("SHOW_SHIPMENTS", showShipments);
        showHistogramChart = getIntent().getBooleanExtra("SHOW_HISTOGRAM_CHART", showHistogramChart);
        showDistanceChart = getIntent().getBooleanExtra("SHOW_DISTANCE_CHART", showDistanceChart);
        showTimeChart = getIntent().getBooleanExtra("SHOW_TIME_CHART", showTimeChart);
        showTooltip = getIntent().getBooleanExtra("SHOW_TOOLTIP", showTooltip);
        startViewMode = (DataType) getIntent().getSerializableExtra("START_VIEW_MODE");

        addBeginningStop = getIntent().getBooleanExtra("ADD_BEGINNING_STOP_IF_REQUIRED_AFTER_GLUE", addBeginningStop);

        setContentView(ConstRes.activityHistory);

        viewPager = findViewById(ViewIds.historyPager);
        FrameLayout panelMapContainer = findViewById(ViewIds.historyMapContainer);
        contentContainer = findViewById(ViewIds.historyContent);
        FrameLayout progressContainer = findViewById(ViewIds.historyProgress);

        // The details panel exists only in the wide layout, so its absence means single pane.
        singlePane = findViewById(ViewIds.historyDetailsPanel) == null;

        contextMenuButton = findViewById(ViewIds.contextMenuButton);
        contextMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The round button shows the history menu as a context menu, handled by
                // onCreateContextMenu and onContextItemSelected.
                HistoryActivity.this.registerForContextMenu(contextMenuButton);
                HistoryActivity.this.openContextMenu(contextMenuButton);
            }
        });

        mapFragment = (HistoryMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.historyMapContainer);
        if (mapFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mapFragment = new HistoryMapFragment();
            transaction.add(ViewIds.historyMapContainer, mapFragment);
            transaction.disallowAddToBackStack();
            transaction.commit();
            // Runs the add at once, so mapFragment is attached before setTimeRange below and
            // before updateRange checks isAdded.
            getSupportFragmentManager().executePendingTransactions();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !singlePane) {
            getSupportFragmentManager().popBackStack();
        }

        mapFragment.setTimeRange(startTime, stopTime);

        slidingPanel = findViewById(ViewIds.slidingPanel);

        if (slidingPanel != null) {
            slidingPanel.setScrollableViewHelper(new PanelScrollHelper());
            slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                // This listener's own last settled state, so repeated notices of the same state
                // and DRAGGING are ignored.
                private SlidingUpPanelLayout.PanelState previousState = null;

                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    if (newState != SlidingUpPanelLayout.PanelState.DRAGGING && newState != this.previousState) {
                        // When expanded, the list for the current mode becomes the panel's scroll
                        // target. Event mode never stays expanded and snaps back to anchored, as
                        // does Trace when its list is short. Both return before the last state is
                        // stored, so the following anchored notice is handled in full.
                        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            switch (viewMode) {
                                case Day:
                                    currentDayFragment().setScrollingEnabled(true);
                                    slidingPanel.setScrollableView(currentDayFragment().getScrollView());
                                    break;
                                case Trace:
                                    // a short event list fits into the anchored panel, so expanding is not needed
                                    if (selectedTrack != null && selectedTrack.eventsAndExceeds != null && (selectedTrack.eventsAndExceeds.size() + 1) * getResources().getDimension(DimenIds.dimenMedium) < slidingPanel.getHeight() * slidingPanel.getAnchorPoint()) {

                                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                                        return;
                                    }

                                    trackDetailsFragment.setScrollable(true);
                                    slidingPanel.setScrollableView(trackDetailsFragment.getScrollView());
                                    break;
                                case Event:
                                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                                    return;
                            }
                        } else {
                            switch (viewMode) {
                                case Day:
                                    if (currentDayFragment() != null)
                                        currentDayFragment().setScrollingEnabled(false);
                                    break;
                                case Trace:
                                    trackDetailsFragment.setScrollable(false);
                                    break;
                            }

                            // Any state but EXPANDED turns off inner scrolling, refits the map and
                            // moves or hides the tooltip.
                            slidingPanel.setScrollableView(null);
                            updatePanelLayout(slidingPanel, previousState, newState, true);
                            updateToolTip(newState);
                        }

                        // Each settled state change scrolls the visible list back to its top.
                        if (viewMode == DataType.Day && currentDayFragment() != null && currentDayFragment().getScrollView() != null)
                            currentDayFragment().getScrollView().scrollTo(0, 0);
                        else if (viewMode == DataType.Trace && trackDetailsFragment.getCurrentPage() != null && ((ClientTrackListFragment) trackDetailsFragment.getCurrentPage()).getScrollView() != null)
                            ((ClientTrackListFragment) trackDetailsFragment.getCurrentPage()).getScrollView().scrollTo(0, 0);

                        this.previousState = newState;
                    }
                }
            });
        }

        toolTip = findViewById(ViewIds.toolTip);
        if (toolTip != null) {
            toolTip.setLeftImage(DrawableIds.tooltipLeftImage);
            toolTip.setBottomImage(DrawableIds.tooltipBottomImage);
            toolTip.setTitle(StringRes.historyTooltipTitle);
            toolTip.setDetails(StringRes.historyTooltipDetails);
            // Shown only when the caller allows it and the user has never closed it; closing it
            // here or by moving the panel is stored in LoginSettings.
            toolTip.setVisibility(showTooltip && !LoginSettings.Companion.getInstance().isHistoryToolTipClosed() ? View.VISIBLE : View.GONE);
            toolTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toolTip.setVisibility(View.GONE);
                    LoginSettings.Companion.getInstance().setHistoryToolTipClosed(true);
                    LoginSettings.Companion.getInstance().saveSettings();
                }
            });

            // After 200 ms, places or hides the tooltip for the panel's current state.
            HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                @Override
                public void onDelayed() {
                    updateToolTip(slidingPanel.getPanelState());
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Builds the toolbar, the detail fragments and the pager. The mode and selection methods use
     * the toolbar and fragments set here, so they need this to have run first.
     */
    @Override
    protected void onLoginComplete(boolean silent) {
        super.onLoginComplete(silent);

        toolbar = setupToolbar(ViewIds.toolbar, buildTitle(), null, getToolbarSecondaryIconRes(), true, null, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.this.onBackPressed();

            }
        });

        setupFragments();

        if (allowDateChange) {
            // 31 pages when dates can change, one page otherwise. The pager then opens on the page
            // for the start date.
            viewPager.setAdapter(new EventPagerAdapter(getSupportFragmentManager(), this, 31, singlePane, showShipments, showHistogramChart, showDistanceChart, showTimeChart));
            // The value from Hours.hoursBetween(startTime, new DateTime()).getHours() is divided by 24 and
            // rounded up.
            int position = (int) Math.ceil(org.joda.time.Hours.hoursBetween(startTime, new org.joda.time.DateTime()).getHours() / 24f);
            // With getCount() = 31 pages the middle is 31 / 2 = 15. Example: position 3 gives item 28,
            // and position 20 exceeds 15 and gives item 15.
            viewPager.setCurrentItem(position > (viewPager.getAdapter().getCount() / 2) ? viewPager.getAdapter().getCount() / 2 : viewPager.getAdapter().getCount() - position);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // The position before the next selection, taken from the first scroll notice so
                // that the first page change has a reference point.
                private int previousPosition = -1;

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    if (previousPosition < 0)
                        previousPosition = i;
                }

                @Override
                public void onPageSelected(int i) {
                    // Shifts the range by the number of pages moved; for example, going from page
                    // 15 to 14 moves start and stop back one day.
                    updateRange(startTime.plusDays(i - previousPosition), stopTime.plusDays(i - previousPosition));
                    previousPosition = i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        } else {
            viewPager.setAdapter(new EventPagerAdapter(getSupportFragmentManager(), this, 1, singlePane, showShipments, showHistogramChart, showDistanceChart, showTimeChart));
        }

        // The first updateRange is delayed by 200 ms so the pager's pages can attach first. It
        // sets the titles and starts loading unless the activity is already finishing.
        HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
            @Override
            public void onDelayed() {
                if (!isFinishing()) updateRange(startTime, stopTime);
            }
        }, 200);
    }

}
