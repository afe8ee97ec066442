/*
 * Shows a single ClientTrackDataExtended in a fragment, bound through a TrackItemHolder from
 * TrackListAdapter over the layout from getLayoutRes. The highlight flag and the event listener
 * are kept in fields so createBinder can hand them to a holder made later. Their setters also push
 * the new value to the inherited binder when it already exists.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import res.ids.ConstRes;
import app.driving.list.TrackListAdapter;
import app.driving.list.UndoableAdapter;
import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

public class ClientTrackListFragment extends BindableFragment<ClientTrackDataExtended> {

    private boolean highlightEnabled = true;
    private UndoableAdapter.ItemChangeListener<ClientSimpleEventData> eventListener;

    public ClientTrackListFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return ConstRes.trackListLayout;
    }

    @Override
    protected UndoableAdapter.UndoableViewHolder<ClientTrackDataExtended> createBinder(Context context, FragmentManager fm, View view,
                                                                                       UndoableAdapter.ItemClickListener<ClientTrackDataExtended> listener) {

        // The holder is built from the fragment's own activity and child fragment manager.
        // highlightEnabled and eventListener are read at this moment, so values set before binding
        // reach the new holder.
        return new TrackListAdapter.TrackItemHolder(getActivity(), getChildFragmentManager(), view, false, 0L, highlightEnabled, false, true, listener, eventListener);
    }

    public NestedScrollView getScrollView() {
        NestedScrollView scrollView = null;
        if (binder != null) {
            // The cast relies on createBinder returning a TrackItemHolder. Until a binder exists
            // this returns null.
            scrollView = ((TrackListAdapter.TrackItemHolder)binder).getScrollView();
        }

        return scrollView;
    }

    public void setEventListener(UndoableAdapter.ItemChangeListener<ClientSimpleEventData> eventListener) {

        this.eventListener = eventListener;
        if(binder != null) {
            ((TrackListAdapter.TrackItemHolder) binder).setEventListener(eventListener);
        }
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
        if (binder != null) {
            ((TrackListAdapter.TrackItemHolder) binder).setScrollingEnabled(highlightEnabled);
        }
    }
}
