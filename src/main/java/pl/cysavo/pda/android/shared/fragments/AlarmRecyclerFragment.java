package pl.cysavo.pda.android.shared.fragments;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

import app.driving.list.EventListAdapter;
import app.driving.list.UndoableAdapter;

import client.mobile.pda.android.shared.R;

/**
 * Event list whose status and alarm flags are read only when the adapter is built. Call the
 * setters before createAdapter runs, or the current adapter keeps the old values.
 */
public class AlarmRecyclerFragment extends ListBaseFragment<ClientSimpleEventData> {

    private boolean showStatus = true;
    private boolean showAlarms = true;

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

    @Override
    protected FrameLayout getProgressContainer() {
        return getView().findViewById(R.id.alarm_progress);
    }

    @Override
    protected UndoableAdapter<ClientSimpleEventData> createAdapter(ArrayList<ClientSimpleEventData> data, UndoableAdapter.ItemChangeListener<ClientSimpleEventData> listener) {
        // getView() is null before the view exists or after it is destroyed; the placeholder is
        // then left as it was. Null or empty data shows the placeholder, and anything else hides
        // it.
        if (getView() != null) {
            if (data == null || data.size() == 0) {
                getView().findViewById(R.id.alarm_empty).setVisibility(View.VISIBLE);
            }
            else {
                getView().findViewById(R.id.alarm_empty).setVisibility(View.GONE);
            }
        }
        return new EventListAdapter(getActivity(), data, showStatus, showAlarms, listener);
    }
}
