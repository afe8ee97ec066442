/*
 * Binds a SummaryRow through the shared summary-row holder inside this fragment's layout, with
 * undo turned off.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;

import res.ids.ConstRes;
import app.driving.list.SummaryRowViewHolder;
import app.driving.list.UndoableAdapter;

import pl.garbevio.m.comboclientmobile.model.SummaryRow;

@Deprecated
public class SummaryDetailsFragment extends BindableFragment<SummaryRow> {
    @Override
    protected int getLayoutRes() {
        return ConstRes.summaryDetailsFragment;
    }

    /**
     * Passed to each new holder as it stands when createBinder runs.
     */
    private String filter;

    @Override
    protected UndoableAdapter.UndoableViewHolder<SummaryRow> createBinder(final Context context, final androidx.fragment.app.FragmentManager fragmentManager, final View staticView, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener)
    {
        // The false and 0 arguments match the non-undoable setup the other summary holders pass.
        return new SummaryRowViewHolder(context, staticView, false, 0, true, filter, clickListener);
    }
}
