/*
 * Lists history days by giving ListBaseFragment its layout, recycler id and a HistoryAdapter, with
 * no progress overlay.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.widget.FrameLayout;

import java.util.ArrayList;

import pl.garbevio.m.comboclientmobile.model.HistoryDayData;

import app.driving.list.HistoryAdapter;
import app.driving.list.UndoableAdapter;

import client.mobile.pda.android.shared.R;

public class HistoryDayRecyclerFragment extends ListBaseFragment<HistoryDayData> {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_history_day_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.history_day_list;
    }

    @Override
    protected FrameLayout getProgressContainer() {
        return null;
    }

    @Override
    protected UndoableAdapter<HistoryDayData> createAdapter(ArrayList<HistoryDayData> data, UndoableAdapter.ItemChangeListener<HistoryDayData> listener) {
        // The adapter is built with its flag set to true, and the listener is passed through.
        return new HistoryAdapter(getActivity(), data, true, listener);
    }
}
