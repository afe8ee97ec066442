/*
 * Draws a SummaryRow's working time split into private and non-private parts as two progress bars
 * with duration texts. The holder finds the views once. bindContent computes both parts in seconds
 * and scales each bar against the larger one, so the larger part always fills its bar.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import res.ids.ConstRes;
import res.ids.ViewIds;
import app.driving.list.UndoableAdapter;
import app.util.TimeUtils;

import pl.garbevio.m.comboclientmobile.model.SummaryRow;

public class SummaryTimeChartFragment extends BindableFragment<SummaryRow> {
    @Override
    protected int getLayoutRes() {
        return ConstRes.summaryTimeChartFragment;
    }

    @Override
    protected UndoableAdapter.UndoableViewHolder<SummaryRow> createBinder(final Context context, final androidx.fragment.app.FragmentManager fragmentManager, final View staticView, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener)
    {
        return new TimeChartHolder(context, staticView, false, 0, clickListener);
    }

    /**
     * Non-undoable holder with no transition or undo view.
     */
    public static class TimeChartHolder extends UndoableAdapter.UndoableViewHolder<SummaryRow>
    {
        private ProgressBar nonPrivateTimeBar;
        private ProgressBar privateTimeBar;
        private TextView nonPrivateTimeText;
        private TextView privateTimeText;
        private ImageView icon;

        public TimeChartHolder(final Context context, final View staticView, final boolean undoable, final long undoTimeout, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener) {
            super(context, staticView, undoable, undoTimeout, clickListener);

            // The views are looked up once here and reused on every bind.
            privateTimeText = staticView.findViewById(ViewIds.privateTimeText);
            nonPrivateTimeText = staticView.findViewById(ViewIds.nonPrivateTimeText);

            privateTimeBar = staticView.findViewById(ViewIds.privateTimeBar);
            nonPrivateTimeBar = staticView.findViewById(ViewIds.nonPrivateTimeBar);

            icon = staticView.findViewById(ViewIds.timeChartIcon);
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

            // A null item leaves the previous texts and bars in place.
            if(item != null) {
                // Non-private time is the working time minus the private seconds. For example,
                // 3600 and 900 give 2700 and 900.
                final double nonPrivateVal = item.getWorkingTime().TotalSeconds - item.InputBitPrivateTimeInSeconds;
                final double privateVal = item.InputBitPrivateTimeInSeconds;
                final double maxVal = Math.max(nonPrivateVal, privateVal);

                // The cast comes before the multiplication, so fractional seconds are dropped
                // before the value is converted to milliseconds.
                privateTimeText.setText(TimeUtils.formatDuration((long)privateVal * 1000, false));
                nonPrivateTimeText.setText(TimeUtils.formatDuration((long)nonPrivateVal * 1000, false));

                // Scaled against the larger value: 900 and 2700 give 33 and 100. If both are 0,
                // the NaN result casts to 0, so both bars are empty.
                privateTimeBar.setProgress((int) (privateVal / maxVal * 100f));
                nonPrivateTimeBar.setProgress((int) (nonPrivateVal / maxVal * 100f));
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
