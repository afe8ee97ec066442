/*
 * Pages ClientTrackDataExtended items using a TrackPagerAdapter. It also forwards an event
 * listener and a scrollable flag to that adapter. Each setter stores its value for createAdapter
 * and also pushes it to an adapter that already exists.
 */
package pl.cysavo.pda.android.shared.fragments;

import androidx.core.widget.NestedScrollView;

import app.driving.list.FragmentItemPagerAdapter;
import app.driving.list.TrackPagerAdapter;
import app.driving.list.UndoableAdapter;
import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;
import pl.cysavo.pda.android.shared.view.LockableScrollView;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

public class TrackListFragment extends PagerFragment<ClientTrackDataExtended> {

    private UndoableAdapter.ItemChangeListener<ClientSimpleEventData> eventListener;
    private boolean scrollable = true;

    public NestedScrollView getScrollView() {
        // Assumes the current page is a ClientTrackListFragment and returns that page's scroll
        // view.
        return ((ClientTrackListFragment) getCurrentPage()).getScrollView();
    }

    public void setEventListener(UndoableAdapter.ItemChangeListener<ClientSimpleEventData> eventListener) {
        this.eventListener = eventListener;
        // Without an adapter, the listener is stored and passed in by createAdapter.
        if(adapter != null) ((TrackPagerAdapter) adapter).setListener(eventListener);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        // The flag goes to the adapter as its show flag. It also goes to the current page's scroll
        // view when that view is a LockableScrollView.
        if(adapter != null) ((TrackPagerAdapter) adapter).setShowFlag(scrollable);
        if(getCurrentPage() != null && getScrollView() instanceof LockableScrollView)
            ((LockableScrollView) getScrollView()).setScrollingEnabled(scrollable);
    }

    @Override
    protected FragmentItemPagerAdapter<ClientTrackDataExtended> createAdapter() {
        return new TrackPagerAdapter(getChildFragmentManager(), this, scrollable, eventListener);
    }
}
