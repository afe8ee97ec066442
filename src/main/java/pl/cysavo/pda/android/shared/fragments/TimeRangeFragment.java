/*
 * Lists items between a start and a stop time through an UndoableAdapter that a subclass creates,
 * with an empty-state view beside the list. On attach it treats the host as a ClientDataListener
 * and registers itself as that host's history callback. It also forwards adapter events to
 * onItemClicked and onItemLongClicked. onDetach undoes all three steps. The time range survives
 * recreation through the saved-instance bundle and is exposed through the HistoryDayListener
 * getters.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.monitor.callbacks.ClientDataListener;
import app.monitor.callbacks.HistoryDayListener;
import app.driving.list.UndoableAdapter;
import app.filter.Matchable;
import org.joda.time.DateTime;

public abstract class TimeRangeFragment<T extends Matchable> extends ListBaseFragment<T> implements HistoryDayListener {
    protected DateTime startTime;
    protected DateTime stopTime;
    protected ClientDataListener callbacks;

    protected abstract UndoableAdapter<T> newAdapter(FragmentActivity activity, List<T> data, UndoableAdapter.ItemChangeListener<T> listener);

    protected abstract int getEmptyViewId();

    protected abstract void onItemClicked(ClientDataListener callbacks2, T object, UndoableAdapter.UndoableViewHolder<T> holder, int action);

    protected abstract void onItemLongClicked(ClientDataListener callbacks2, T carData, UndoableAdapter.UndoableViewHolder<T> holder);

    @Override
    protected void updateAdapter() {
        super.updateAdapter();
        if (recyclerView != null) {
            // The empty view is looked up in recyclerView's parent, so the layout must place it
            // there. It shows when items is null or empty.
            if (items != null && items.size() != 0)
                ((View)recyclerView.getParent()).findViewById(getEmptyViewId()).setVisibility(View.GONE);
            else
                ((View)recyclerView.getParent()).findViewById(getEmptyViewId()).setVisibility(View.VISIBLE);
        }
    }

    public void setTimeRange(DateTime timeRangeStart, DateTime timeRangeStop) {
        startTime = timeRangeStart;
        stopTime = timeRangeStop;
    }

    @Override
    public DateTime getEndTime() {
        return stopTime;
    }

    @Override
    public DateTime getStartTime() {
        return startTime;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ClientDataListener, otherwise this cast throws
        // ClassCastException on attach.
        callbacks = (ClientDataListener)context;
        setSelectionListener(new UndoableAdapter.ItemChangeListener<T>() {
            @Override
            public void onItemAction(UndoableAdapter.UndoableViewHolder<T> viewHolder,  T changedItem, int action) {
                // Each adapter action is forwarded with its action code only while a host is
                // attached.
                if (callbacks != null)
                    onItemClicked(callbacks, changedItem, viewHolder, action);
            }

            @Override
            public void onSelectionChanged( T oldSelection, T newSelection) {
            }

            @Override
            public void onItemRemoved(UndoableAdapter.UndoableViewHolder<T> viewHolder,  T changedItem, int position) {
            }

            // A replaced-item event is routed to onItemLongClicked, which is the only call to it
            // in this class.
            @Override
            public void onItemReplaced(UndoableAdapter.UndoableViewHolder<T> viewHolder,  T item,  T previous) {
                if (callbacks != null)
                    onItemLongClicked(callbacks, item, viewHolder);
            }

            @Override
            public boolean canUndo() {
                // Undo is turned off for these lists.
                return false;
            }
        });
        callbacks.setHistoryCallback(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // Restores the range written in onSaveInstanceState; without a bundle the values from
            // setTimeRange are kept.
            startTime = (DateTime)bundle.getSerializable("START_TIME_BUNDLE_KEY");
            stopTime = (DateTime)bundle.getSerializable("STOP_TIME_BUNDLE_KEY");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes onAttach: the adapter listener is removed and the history callback unregistered
        // before callbacks is cleared.
        setSelectionListener(null);
        callbacks.removeHistoryCallback(this);
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("START_TIME_BUNDLE_KEY", startTime);
        bundle.putSerializable("STOP_TIME_BUNDLE_KEY", stopTime);
    }

    @Override
    protected final UndoableAdapter<T> createAdapter(ArrayList<T> arraylist, UndoableAdapter.ItemChangeListener<T> listener) {
        return newAdapter(getActivity(), arraylist, listener);
    }
}
