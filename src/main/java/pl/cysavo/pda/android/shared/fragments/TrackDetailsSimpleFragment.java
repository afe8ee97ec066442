/*
 * Binds one ClientTrackDataExtended through the track-list row holder inside this fragment's own
 * layout, with undo turned off.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;

import res.ids.ConstRes;
import app.driving.list.UndoableAdapter;
import app.driving.list.TrackListAdapter.TrackItemHolder;

import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;

public class TrackDetailsSimpleFragment extends BindableFragment<ClientTrackDataExtended> {
    @Override
    protected int getLayoutRes() {
        return ConstRes.trackDetailsSimpleFragment;
    }

    @Override
    protected UndoableAdapter.UndoableViewHolder<ClientTrackDataExtended> createBinder(Context context, androidx.fragment.app.FragmentManager fragmentManager, View staticView, UndoableAdapter.ItemClickListener<ClientTrackDataExtended> clickListener)
    {
        // Passes the fragment's activity, not the given context, and does not use fragmentManager;
        // the activity is null if the fragment is detached when this runs.
        return new TrackItemHolder(getActivity(), null, staticView, false, 0, false, false, false, clickListener, null);
    }
}
