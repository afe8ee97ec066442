/*
 * Draws a SummaryRow's distance split into private and non-private parts as two labelled progress
 * bars. The fragment supplies the layout and a holder that finds the bars and texts once, in its
 * constructor. bindContent fills them for each item. Both bars are scaled against the larger of
 * the two distances, so the larger part always fills its bar.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.driving.list.UndoableAdapter;
import app.util.NumberFormats;

import pl.garbevio.m.comboclientmobile.model.SummaryRow;

public class SummaryDistanceChartFragment extends BindableFragment<SummaryRow> {
    @Override
    protected int getLayoutRes() {
        return ConstRes.summaryDistanceChartFragment;
    }

    @Override
    protected UndoableAdapter.UndoableViewHolder<SummaryRow> createBinder(final Context context, final androidx.fragment.app.FragmentManager fragmentManager, final View staticView, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener)
    {
        return new DistanceChartHolder(context, staticView, false, 0, clickListener);
    }

    /**
     * Non-undoable holder with no transition or undo view; it exists only to fill the two distance
     * bars.
     */
    public static class DistanceChartHolder extends UndoableAdapter.UndoableViewHolder<SummaryRow>
    {
        private ProgressBar nonPrivateDistanceBar;
        private ProgressBar privateDistanceBar;
        private TextView nonPrivateDistanceText;
        private TextView privateDistanceText;
        private ImageView icon;

        public DistanceChartHolder(final Context context, final View staticView, final boolean undoable, final long undoTimeout, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener) {
            super(context, staticView, undoable, undoTimeout, clickListener);

            // The views are looked up once here and reused on every bind.
            nonPrivateDistanceBar = staticView.findViewById(ViewIds.nonPrivateDistanceBar);
            privateDistanceBar = staticView.findViewById(ViewIds.privateDistanceBar);

            nonPrivateDistanceText = staticView.findViewById(ViewIds.nonPrivateDistanceText);
            privateDistanceText = staticView.findViewById(ViewIds.privateDistanceText);

            icon = staticView.findViewById(ViewIds.distanceChartIcon);
        }

        @Override
        public UndoMode getUndoMode()
        {
            // Summary rows cannot be swiped away or undone.
            return UndoMode.NoUndo;
        }

        @Override
        protected void bindContent(final SummaryRow item)
        {
            // The icon is hidden on every bind, including a null item.
            icon.setVisibility(View.GONE);

            // A null item leaves the texts and bars showing their previous values.
            if(item != null) {
                // Non-private distance is the total minus the private part. For example, Distance
                // 30 and private 10 give 20 and 10.
                final double nonPrivateVal = item.Distance - item.InputBitPrivateDistanceInKilometers;
                final double privateVal = item.InputBitPrivateDistanceInKilometers;
                final double maxVal = Math.max(nonPrivateVal, privateVal);

                // Both values are shown with two decimals followed by the localized distance unit.
                nonPrivateDistanceText.setText(NumberFormats.TWO_DECIMAL.format(nonPrivateVal) + " " + context.getString(StringRes.distanceUnit));
                privateDistanceText.setText(NumberFormats.TWO_DECIMAL.format(privateVal) + " " + context.getString(StringRes.distanceUnit));

                // Each bar is a percentage of the larger value: 20 and 10 give 100 and 50. If both
                // are 0, the division is NaN and the int cast gives 0, so both bars are empty.
                nonPrivateDistanceBar.setProgress((int) (nonPrivateVal / maxVal * 100f));
                privateDistanceBar.setProgress((int) (privateVal / maxVal * 100f));
            }
        }

        @Override
        public View getTransitionView()
        {
            // No shared-element transition is used.
            return null;
        }

        @Override
        protected String getTransitionNameFor(final SummaryRow item)
        {
            return null;
        }

        @Override
        public View getUndoView()
        {
            // No undo view is needed, because undo is off.
            return null;
        }
    }
}
