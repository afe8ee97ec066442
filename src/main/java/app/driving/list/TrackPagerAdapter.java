package app.driving.list;

import android.view.ViewGroup;

import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;
import pl.cysavo.pda.android.shared.fragments.BindableFragment;
import pl.cysavo.pda.android.shared.fragments.ClientTrackListFragment;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

/**
 * Pages of track lists. Every fragment gets the current event listener and highlight flag.
 */
public class TrackPagerAdapter extends FragmentItemPagerAdapter<ClientTrackDataExtended> {
    private boolean showFlag = true;
    private UndoableAdapter.ItemChangeListener<ClientSimpleEventData> listener;

    public TrackPagerAdapter(androidx.fragment.app.FragmentManager fm, DataProvider<ClientTrackDataExtended> provider, boolean showFlag, final UndoableAdapter.ItemChangeListener<ClientSimpleEventData> listener) {
        super(fm, provider);

        setListener(listener);
        setShowFlag(showFlag);
    }

    @Override
    public BindableFragment<ClientTrackDataExtended> createFragment() {
        ClientTrackListFragment fragment = new ClientTrackListFragment();
        fragment.setEventListener(listener);
        fragment.setHighlightEnabled(showFlag);
        return fragment;
    }

    @Override
    public BindableFragment<ClientTrackDataExtended> g(ViewGroup container, int position) {
        // Listener and flag are set again on every fragment returned here, so later setListener or
        // setShowFlag calls reach it too.
        ClientTrackListFragment fragment = (ClientTrackListFragment)super.g(container, position);
        fragment.setEventListener(listener);
        fragment.setHighlightEnabled(showFlag);
        return fragment;
    }

    /**
     * Takes effect only for fragments created or returned after this call.
     */
    public void setListener(UndoableAdapter.ItemChangeListener<ClientSimpleEventData> listener) {
        this.listener = listener;
    }

    public void setShowFlag(boolean flag) {
        this.showFlag = flag;
    }
}
