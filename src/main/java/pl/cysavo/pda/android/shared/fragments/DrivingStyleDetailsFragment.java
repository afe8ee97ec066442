/*
 * Shows a single driving style entry by binding it into the fragment_driving_style_details layout,
 * using the view holder from the driving style list.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;

import pl.cysavo.pda.android.shared.data.DrivingStyleData;

import app.driving.list.DrivingStyleAdapter;
import app.driving.list.UndoableAdapter;

import client.mobile.pda.android.shared.R;

public class DrivingStyleDetailsFragment extends BindableFragment<DrivingStyleData> {

    /**
     * Passed to each new view holder; it stays true because nothing here changes it.
     */
    private boolean showHeader = true;

    @Override
    protected UndoableAdapter.UndoableViewHolder<DrivingStyleData> createBinder(Context context, androidx.fragment.app.FragmentManager manager, View view, UndoableAdapter.ItemClickListener<DrivingStyleData> listener) {
        return new DrivingStyleAdapter.DrivingStyleViewHolder(context, view, false, showHeader, 0L, listener);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_driving_style_details;
    }
}
