/*
 * Shows one HistoryDayData in a fragment by building HistoryAdapter's day view holder on the
 * history-day layout.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import res.ids.ConstRes;
import app.driving.list.HistoryAdapter;
import app.driving.list.UndoableAdapter;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;

public class HistoryFragment extends BindableFragment<HistoryDayData> {
    /**
     * Read only in createBinder, so setShowAll takes effect only if it is called before the view
     * is created.
     */
    private boolean showAll = true;

    public HistoryFragment() {
    }

    @Override
    protected UndoableAdapter.UndoableViewHolder<HistoryDayData> createBinder(Context context, FragmentManager manager, View contentView, UndoableAdapter.ItemClickListener<HistoryDayData> listener) {
        return new HistoryAdapter.DayViewHolder(context, contentView, showAll, listener);
    }

    @Override
    protected int getLayoutRes() {
        return ConstRes.fragmentHistoryDay;
    }

    public void setShowAll(boolean value) {
        this.showAll = value;
    }
}
