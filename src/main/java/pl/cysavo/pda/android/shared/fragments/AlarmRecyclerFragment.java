/*
 * Shows a list of event records through an EventListAdapter, with switches that decide what the
 * adapter shows and how the screen around it behaves. The flags are plain fields, read only when
 * the view is created and when an adapter is made. Setters must therefore run before those points
 * to take effect. The empty-list message is toggled each time a new adapter is created from fresh
 * data.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

import app.driving.list.EventListAdapter;
import app.driving.list.UndoableAdapter;

import client.mobile.pda.android.shared.R;

public class AlarmRecyclerFragment extends ListBaseFragment<ClientSimpleEventData> {

    /**
     * showStatus and showAlarms are passed straight into each new EventListAdapter; changing them
     * later affects only adapters built afterwards.
     */
    private boolean showStatus = true;
    private boolean showAlarms = true;
    private boolean headerVisible = true;
    private boolean refreshEnabled = true;
    private boolean selectable = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_alarm_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.alarm_list;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public void setShowAlarms(boolean showAlarms) {
        this.showAlarms = showAlarms;
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * A list that is not selectable passes no listener to its adapter, so a tap selects nothing.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Applies the header and pull-to-refresh flags; a pull redraws the list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.alarm_header).setVisibility(headerVisible ? View.VISIBLE : View.GONE);
        final SwipeRefreshLayout refresh = view.findViewById(R.id.alarm_refresh);
        refresh.setEnabled(refreshEnabled);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyDataChanged();
                // The spinner is stopped as soon as notifyDataChanged returns, so it does not wait
                // for any reload to finish.
                refresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected FrameLayout getProgressContainer() {
        // Calls getView() without a check, so this is only valid while the view exists.
        return getView().findViewById(R.id.alarm_progress);
    }

    @Override
    protected UndoableAdapter<ClientSimpleEventData> createAdapter(ArrayList<ClientSimpleEventData> data, UndoableAdapter.ItemChangeListener<ClientSimpleEventData> listener) {
        // With no view yet, the empty message is left alone. A null list or a list of size zero
        // shows the message; any other list hides it.
        if (getView() != null) {
            if (data == null || data.size() == 0) {
                getView().findViewById(R.id.alarm_empty).setVisibility(View.VISIBLE);
            }
            else {
                getView().findViewById(R.id.alarm_empty).setVisibility(View.GONE);
            }
        }
        return new EventListAdapter(getActivity(), data, showStatus, showAlarms, selectable ? listener : null);
    }
}
