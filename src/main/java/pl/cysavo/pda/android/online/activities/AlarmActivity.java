/*
 * Shows the alarm events of a day window ending tonight as a list and a map, for every object or,
 * when an object id is passed in the launch intent, for that object only. initViews works out the
 * window and wires the toolbar, the sort toggle and the map, list and search fragments. Each
 * onEventDataChanged call rebuilds the event map and the area rules, then gives the list and the
 * map the same sorted order. Picking an event from the list or the map confirms it through
 * SessionManager, and in two-pane layouts the list slot is swapped for a detail fragment. Going
 * back hands every event still unchecked to SessionManager.checkEvents.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import app.monitor.callbacks.ClientDataListener;
import app.driving.list.UndoableAdapter;
import app.driving.list.EventListAdapter.EventItemViewHolder;
import app.prefs.LoginSettings;
import app.contracts.SessionManager;
import app.util.DateUtils;
import app.util.FragmentTransactions;
import app.client.mobile.base.ui.DrawableIds;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;
import elvario.listeners.EventSelectionListener;
import ui.transitions.FragmentNavigator;

import pl.cysavo.pda.android.online.fragments.AlarmMapFragment;
import pl.cysavo.pda.android.shared.activities.HistoryActivity;
import pl.cysavo.pda.android.shared.activities.StreetViewActivity;
import pl.cysavo.pda.android.shared.data.AreaRuleData;
import pl.cysavo.pda.android.shared.data.CircleAreaRuleData;
import pl.cysavo.pda.android.shared.data.RectangleAreaRuleData;
import pl.cysavo.pda.android.shared.fragments.AlarmRecyclerFragment;
import pl.cysavo.pda.android.shared.fragments.SearchFragment;
import pl.cysavo.pda.android.shared.fragments.SimpleEventFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventDataList;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

public class AlarmActivity extends OnlineBaseActivity implements SearchFragment.SearchCallbacks, EventItemViewHolder.EventItemActionListener, UndoableAdapter.ItemChangeListener<ClientSimpleEventData> {
    // View elements
    private Toolbar toolbar;
    private TextView titleView;
    private TextView dateRangeView;
    private TextView countView;
    private ViewGroup sortContainer;
    private ImageView sortButton;
    private AlarmMapFragment mapFragment;
    private AlarmRecyclerFragment recyclerFragment;
    private SimpleEventFragment detailFragment;

    private SearchFragment searchFragment;
    private ProgressLayout progressLayout;
    private ProgressLayout detailProgressLayout;
    private LinearLayout contentLayout;

    private boolean isTwoPane;

    /**
     * When true, the list and the map show only unchecked events. The sort button flips this flag.
     */
    private boolean showUncheckedOnly = false;

    /**
     * The event whose IsSelected flag is set. onItemReplaced moves the flag, and
     * onEventDataChanged moves the reference to the new instance that has the same id.
     */
    private ClientSimpleEventData selectedEvent = null;

    /**
     * -1 means no object filter. Any other value keeps only events whose ObjId matches it.
     */
    private int objFilterId = -1;

    /**
     * Non-archived events of the latest data push, keyed by event id. Both sort helpers read from
     * it.
     */
    private HashMap<Long, ClientSimpleEventData> events = new HashMap<>();
    private Date startDate;
    private Date endDate;

    /**
     * Area rules built from the DbEventData attached to events, keyed by rule id. It is never
     * cleared, so rules from earlier pushes stay unless a later push replaces them by id.
     */
    private HashMap<Long, AreaRuleData> areaRules = new HashMap<>();

    public static void start(Activity activity, boolean transition, int objId) {
        final Intent intent = new Intent(activity, AlarmActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("objId", objId);
        intent.putExtras(bundle);

        // The scene transition is used only when the caller asks for it and the platform is
        // Lollipop or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && transition) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        applyImmersiveMode();

        Bundle bundle = getIntent().getExtras();

        // start always puts "objId". If the intent has no extras the filter stays at -1.
        objFilterId = -1;
        if(bundle != null) {
            objFilterId = bundle.getInt("objId");
        }

        // Calendar.set zeroes the hour, minute and second of the current Calendar, so the result
        // is the start of today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), DateUtils.getCurrentDayOfMonth(), 0, 0, 0);

        startDate = calendar.getTime();
        calendar.add(Calendar.DATE, 1);

        endDate = calendar.getTime();
        // Example: if getLoadAlarmFor returns 3 and today starts at T, endDate is first T plus one
        // day, startDate becomes T minus two days, and endDate ends up at 23:59:59 today. That
        // covers three calendar days, today included.
        startDate = DateUtils.addDays(endDate, -LoginSettings.Companion.getInstance().getLoadAlarmFor());
        endDate = DateUtils.addSeconds(endDate, -1);

        setContentView(LayoutRes.activity_alarm);

        progressLayout = findViewById(ViewIds.container);
        detailProgressLayout = findViewById(ViewIds.detail_progress);

        // The close icon runs onBackPressed, so closing from the toolbar also hands unchecked
        // events over to be checked.
        toolbar = setupToolbarWithStrings(ViewIds.toolbar, null, null, DrawableIds.ic_close, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the two-pane layout has the detail progress view, so finding it is what selects
        // two-pane behaviour.
        if (detailProgressLayout != null) {
            isTwoPane = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(3f);
            }
        } else {
            isTwoPane = false;
        }

        titleView = findViewById(ViewIds.title);
        dateRangeView = findViewById(ViewIds.date_range);
        dateRangeView.setText(DateUtils.formatDateRange(startDate, endDate));

        sortButton = findViewById(ViewIds.sort_button);
        // This listener reads sortContainer and recyclerFragment, which are assigned further down.
        // It works because a click can only arrive after initViews has returned.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUncheckedOnly = !showUncheckedOnly;

                if(showUncheckedOnly) {
                    ArrayList<ClientSimpleEventData> sorted = sortUncheckedByTime(events.values());

                    recyclerFragment.setItems(sorted);
                    mapFragment.setEvents(sorted, new ArrayList<>(areaRules.values()), false);

                    // The sort container is hidden while the unchecked-only view is active.
                    sortContainer.setVisibility(View.GONE);
                } else {
                    ArrayList<ClientSimpleEventData> sorted = sortByTimeDesc(events.values());

                    recyclerFragment.setItems(sorted);
                    mapFragment.setEvents(sorted, new ArrayList<>(areaRules.values()), false);

                    sortContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        // The button stays disabled until onEventDataChanged delivers the first data.
        sortButton.setEnabled(false);

        countView = findViewById(ViewIds.unconfirmed_count);
        sortContainer = findViewById(ViewIds.sort_container);

        mapFragment = (AlarmMapFragment)getSupportFragmentManager().findFragmentById(ViewIds.map);
        // A marker tap scrolls the list to the same event, redraws the list and confirms the
        // event.
        mapFragment.setListener(new EventSelectionListener() {
            @Override
            public void onEventSelected(EventItemViewHolder holder, ClientSimpleEventData event) {
                recyclerFragment.scrollToId(event.getId());
                recyclerFragment.notifyDataChanged();

                confirmEvent(event);
            }
        });

        // In two-pane mode the list is put into the shared container so that onItemReplaced can
        // later swap it for the detail fragment. Single-pane layouts declare the list fragment
        // statically.
        if(isTwoPane) {
            if(recyclerFragment == null) {
                recyclerFragment = new AlarmRecyclerFragment();
                FragmentTransactions.replaceFragment(getSupportFragmentManager(), ViewIds.container, recyclerFragment, false);
            }
        } else {
            recyclerFragment = (AlarmRecyclerFragment)getSupportFragmentManager().findFragmentById(ViewIds.alarm_list);
        }
        recyclerFragment.setSelectionListener(this);
        // The status column is shown only when events of all objects are listed.
        recyclerFragment.setShowStatus(objFilterId == -1);

        searchFragment = (SearchFragment)getSupportFragmentManager().findFragmentById(ViewIds.search);
        searchFragment.setButtonEnabled(false);

        contentLayout = findViewById(ViewIds.list_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) { }

    /**
     * The title is set after login because the object name comes from the session.
     */
    @Override
    protected void onLoginComplete(boolean first) {
        super.onLoginComplete(first);

        String objName = null;
        if(objFilterId != -1) {
            objName = SessionManager.getInstance().getObj(objFilterId).ObjName;
        }

        titleView.setText(objFilterId == -1 ? getResources().getString(StringRes.by_app) : getResources().getString(StringRes.by_object) + " " + objName);
    }

    @Override
    public ProgressLayout getProgressLayout() {
        // In two-pane mode progress and overlays cover only the detail pane. Otherwise they cover
        // the main container.
        return isTwoPane ? detailProgressLayout : progressLayout;
    }

    @Override
    protected FrameLayout getOverlayContainer() {
        return getProgressLayout();
    }

    @Override
    public void onSearchOpened() {
        hideList();
    }

    @Override
    public void onSearchCleared() {
        showList();
    }

    @Override
    public void onQueryChanged(String query) {
        if(recyclerFragment != null) {
            recyclerFragment.applyFilter(query);
        }

        mapFragment.filterEvents(query);
    }

    private void hideList() {
        if(contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void showList() {
        if(contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnconfirmedCountChanged(int count) {
        if (objFilterId == -1) {
            // Without a filter, the count is capped for display: 150 shows "99+", while 42 shows
            // "42".
            countView.setText(count > 99 ? "99+" :
                    Integer.toString(count));
        } else if (isReady()) {
            // With an object filter, the count argument is ignored and the text comes from the
            // object itself, once the activity is ready.
            countView.setText(getObjectAt(objFilterId).getUnconfirmedEventsString());
        }
    }

    @Override
    public void onEventDataChanged(ClientSimpleEventDataList eventDataList) {
        searchFragment.setButtonEnabled(true);
        sortButton.setEnabled(true);

        // Rule data is collected from every event in the push, archived events and other objects
        // included. events only keeps non-archived events that match the filter.
        ArrayList<DbEventData> rules = new ArrayList<>();

        events.clear();

        if(eventDataList != null) {
            for (ClientSimpleEventData event : eventDataList) {
                if(event.dbEventData != null) {
                    rules.add(event.dbEventData);
                }

                if (!event.IsArchived) {
                    if (objFilterId == -1 || objFilterId == event.ObjId) {
                        events.put(event.getId(), event);
                    }
                }
            }
        }

        for(DbEventData e: rules) {
            if(RectangleAreaRuleData.isRectangleAreaRuleData(e)) {
                RectangleAreaRuleData rule = new RectangleAreaRuleData(e);

                // A rule whose id is already in the map is replaced by the new instance.
                areaRules.remove(rule.getId());
                areaRules.put(rule.getId(), rule);
            } else if (CircleAreaRuleData.isCircleAreaRuleData(e)) {
                CircleAreaRuleData rule = new CircleAreaRuleData(e);

                areaRules.remove(rule.getId());
                areaRules.put(rule.getId(), rule);
            }
        }

        // The list and the map are updated only while the map fragment is attached to an activity.
        if(mapFragment.getActivity() != null) {
            // keep the selection on the freshly received instance of the selected event
            if(selectedEvent != null && eventDataList != null) {
                for(ClientSimpleEventData ev: eventDataList) {
                    if(ev.getId() == selectedEvent.getId()) {
                        selectedEvent = ev;
                        selectedEvent.IsSelected = true;
                        break;
                    }
                }
            }

            // The selected item is read before setItems replaces the list, so the list can scroll
            // back to it afterwards.
            ClientSimpleEventData selectedEventData = recyclerFragment.getSelectedItem();
            recyclerFragment.setItems(showUncheckedOnly ? sortUncheckedByTime(events.values()) : sortByTimeDesc(events.values()));

            if(selectedEventData != null) {
                recyclerFragment.scrollToId(selectedEventData.getId());
            }

            // The map gets the same filter and order as the list, so markers and rows stay in
            // step.
            mapFragment.setEvents(showUncheckedOnly ? sortUncheckedByTime(events.values()) :
                            sortByTimeDesc(events.values()),
                    new ArrayList<>(areaRules.values()), false);
        }
    }

    @Override
    public void onEditClick(EventItemViewHolder holder, ClientSimpleEventData event) {}

    @Override
    public void onDeleteClick(EventItemViewHolder holder, ClientSimpleEventData event) {
        // Lat and Lon are stored as integer millionths of a degree. For example, 52229676 becomes
        // 52.229676. The holder's two containers are passed along with the coordinates to the
        // street view screen.
        StreetViewActivity.startStreetView(this, event.DisplayedEventName, DateUtils.formatRelativeTime(this, event.StartTime.toDate()),
                event.Lat/1000000.0, event.Lon/1000000.0, 0, null, holder.getPrimaryContainer(), holder.getSecondaryContainer());
    }

    @Override
    public void onMapClick(EventItemViewHolder holder, ClientSimpleEventData event) {
        openHistory(event);
    }

    @Override
    public void onBackPressed() {
        if(events != null) {
            // This local list hides the field. It collects only the events not yet checked, and
            // they are handed over without a callback.
            ArrayList<ClientSimpleEventData> events = new ArrayList<>();
            for(ClientSimpleEventData e: this.events.values()) {
                if(!e.IsChecked) events.add(e);
            }

            if(events.size() > 0) {
                SessionManager.getInstance().checkEvents(events, null);
            }
        }

        if(toolbar != null) {
            toolbar.setNavigationIcon(DrawableIds.ic_close);
        }

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first clears an active search query and consumes the key. Only when clearQuery
        // returns false does the usual back handling run.
        if(keyCode == KeyEvent.KEYCODE_BACK && searchFragment.clearQuery()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSelectionChanged(ClientSimpleEventData oldSelection, ClientSimpleEventData selection) {

    }

    @Override
    public void onItemClick(UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> itemRef, final ClientSimpleEventData event) {
        // A plain click goes through the same path as a replacement, with no previous item.
        onItemReplaced(itemRef, event, null);
    }

    @Override
    public void onItemReplaced(UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> itemRef, ClientSimpleEventData item, ClientSimpleEventData
            previous) {
        if(isTwoPane) {
            mapFragment.selectEvent(item, true, true);

            // The detail fragment is opened only while the container still holds the list, so a
            // second pick while the details are shown does not stack another transaction.
            if(getSupportFragmentManager().findFragmentById(ViewIds.container) instanceof AlarmRecyclerFragment) {
                if(detailFragment == null) {
                    detailFragment = new SimpleEventFragment();
                    detailFragment.setListener(this);
                }

                detailFragment.setData(item);
                FragmentNavigator.openFragment(getSupportFragmentManager(), ViewIds.container, itemRef, detailFragment, true);
                FragmentTransactions.hideFragment(getSupportFragmentManager(), searchFragment, false);

                titleView.setText(StringRes.details);
                sortContainer.setVisibility(View.GONE);
            }
        } else {
            openHistory(item);
        }

        // The IsSelected flag moves from the old selection to the new one before the list is
        // redrawn at the end of this method.
        if(selectedEvent != null) {
            selectedEvent.IsSelected = false;
        }
        selectedEvent = item;

        if(selectedEvent != null) {
            selectedEvent.IsSelected = true;
        }

        // Only unchecked events are sent for confirmation. Events already checked skip the server
        // call.
        if(!item.IsChecked) {
            confirmEvent(item);
        }

        recyclerFragment.notifyDataChanged();
    }

    @Override
    public boolean canUndo() {
        // Swipe removals cannot be undone, so onItemRemoved archives the event at once.
        return false;
    }

    @Override
    public void onItemRemoved(UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> itemRef, ClientSimpleEventData item, int position) {
        // On success the event leaves the local map and both views are refreshed. On error the
        // list is rebuilt from the unchanged map, which brings back the removed row.
        SessionManager.getInstance().archiveEvent(item, new SessionManager.EventArchiveCallback() {
            @Override
            public void onEventDone(ClientSimpleEventData event, int unconfirmed) {
                events.remove(event.getId());

                recyclerFragment.notifyDataChanged();

                if(mapFragment != null) {
                    mapFragment.setEvents(showUncheckedOnly ? sortUncheckedByTime(events.values()) : sortByTimeDesc(events.values()), new ArrayList<>(areaRules.values()), false);
                }

                onUnconfirmedCountChanged(unconfirmed);
            }

            @Override
            public void onEventsDone(Collection<ClientSimpleEventData> events, int unconfirmed) { }

            @Override
            public void onDone() { }

            @Override
            public void onError(int code, Exception e) {
                // The int code is passed to Toast.makeText, which takes it as a string resource
                // id.
                Toast.makeText(AlarmActivity.this, code, Toast.LENGTH_LONG).show();
                recyclerFragment.setItems(showUncheckedOnly ? sortUncheckedByTime(events.values()) : sortByTimeDesc(events.values()));
            }
        });
    }

    @Override
    public void onItemAction(UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> itemRef, ClientSimpleEventData item, int position) {
    }

    private void openHistory(ClientSimpleEventData event) {
        // The history screen opens on the calendar day of the event's start time, centred on this
        // event id.
        HistoryActivity.startForDate(this, SessionManager.getInstance().getObj(event.ObjId),
                event.StartTime.getYear(), event.StartTime.getMonthOfYear(),
                event.StartTime.getDayOfMonth(), ClientDataListener.DataType.Event, event.getId(), 2, false, true, true, true, true, true, false);
    }

    private void confirmEvent(ClientSimpleEventData event) {
        // A failed confirmation is ignored. On success the list, the map markers and the
        // unconfirmed count are refreshed.
        SessionManager.getInstance().checkEvent(event, new SessionManager.EventCallback() {
            @Override
            public void onDone() { }

            @Override
            public void onEventDone(ClientSimpleEventData event, int unconfirmed) {
                recyclerFragment.notifyDataChanged();
                mapFragment.refreshMarkers();

                onUnconfirmedCountChanged(unconfirmed);
            }

            @Override
            public void onEventsDone(Collection<ClientSimpleEventData> events, int unconfirmed) { }

            @Override
            public void onError(int messageRes, Exception e) { }
        });
    }

    /**
     * The events are copied into a new list, so sorting never reorders the map values. The
     * rhs-first comparison puts the newest start time first.
     */
    private ArrayList<ClientSimpleEventData> sortByTimeDesc(Collection<ClientSimpleEventData> items) {
        ArrayList<ClientSimpleEventData> events = new ArrayList<>(items);
        Collections.sort(events, new Comparator<ClientSimpleEventData>() {
            @Override
            public int compare(ClientSimpleEventData lhs, ClientSimpleEventData rhs) {
                return rhs.StartTime.compareTo(lhs.StartTime);
            }
        });

        return events;
    }

    /**
     * Checked events are dropped first, and the rest are sorted newest first in the same way as
     * sortByTimeDesc.
     */
    private ArrayList<ClientSimpleEventData> sortUncheckedByTime(Collection<ClientSimpleEventData> items) {
        ArrayList<ClientSimpleEventData> events = new ArrayList<>();

        for(ClientSimpleEventData e: items) {
            if(!e.IsChecked) {
                events.add(e);
            }
        }

        Collections.sort(events, new Comparator<ClientSimpleEventData>() {
            @Override
            public int compare(ClientSimpleEventData lhs, ClientSimpleEventData rhs) {
                return rhs.StartTime.compareTo(lhs.StartTime);
            }
        });

        return events;
    }
}
