/*
 * Shows a SummaryRow's total distance and working time, plus its private distance and time, in a
 * table inside this fragment's layout. The holder finds the text views and table rows in its
 * constructor. bindContent formats the values. The two private rows are shown or hidden together,
 * depending on whether any private distance or time was recorded.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.driving.list.UndoableAdapter;
import app.util.NumberFormats;
import app.util.TimeUtils;

import pl.garbevio.m.comboclientmobile.model.SummaryRow;

public class SummaryDistanceFragment extends BindableFragment<SummaryRow> {
    @Override
    protected int getLayoutRes() {
        return ConstRes.summaryDistanceFragment;
    }

    @Override
    protected UndoableAdapter.UndoableViewHolder<SummaryRow> createBinder(final Context context, final androidx.fragment.app.FragmentManager fragmentManager, final View staticView, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener)
    {
        return new DistanceDetailsHolder(context, staticView, false, 0, clickListener);
    }

    /**
     * Non-undoable holder with no transition or undo view.
     */
    public static class DistanceDetailsHolder extends UndoableAdapter.UndoableViewHolder<SummaryRow> {
        private TextView distanceText;
        private TextView timeText;
        private TextView privateDistanceText;
        private TextView privateTimeText;

        private TableRow privateDistanceRow;
        private TableRow privateTimeRow;

        public DistanceDetailsHolder(final Context context, final View staticView, final boolean undoable, final long undoTimeout, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener) {
            super(context, staticView, undoable, undoTimeout, clickListener);

            // The views are looked up once here and reused on every bind.
            distanceText = staticView.findViewById(ViewIds.summaryDistance);
            privateDistanceText = staticView.findViewById(ViewIds.summaryPrivateDistance);

            timeText = staticView.findViewById(ViewIds.summaryTime);
            privateTimeText = staticView.findViewById(ViewIds.summaryPrivateTime);

            privateDistanceRow = staticView.findViewById(ViewIds.privateDistanceRow);
            privateTimeRow = staticView.findViewById(ViewIds.privateTimeRow);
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
            // A null item leaves the texts and row visibility from the previous bind.
            if(item != null) {
                distanceText.setText(NumberFormats.TWO_DECIMAL.format(item.Distance) + " " + context.getString(StringRes.distanceUnit));
                // Working time already comes in milliseconds; the cast drops any fraction before
                // formatting.
                timeText.setText(TimeUtils.formatDuration((long)item.getWorkingTime().TotalMilliseconds, false));
                privateDistanceText.setText(NumberFormats.TWO_DECIMAL.format(item.InputBitPrivateDistanceInKilometers) + " " + context.getString(StringRes.distanceUnit));
                // The cast is applied before the multiplication, so fractional seconds are dropped
                // first: 90.7 becomes 90 and then 90000 ms.
                privateTimeText.setText(TimeUtils.formatDuration((long)item.InputBitPrivateTimeInSeconds * 1000, false));
                // Both rows use the same condition, so they appear or vanish together. For
                // example, distance 0 and time 120 s still shows both, with the distance reading
                // 0.00.
                privateDistanceRow.setVisibility(item.InputBitPrivateDistanceInKilometers > 0 || item.InputBitPrivateTimeInSeconds > 0 ? View.VISIBLE : View.GONE);
                privateTimeRow.setVisibility(item.InputBitPrivateDistanceInKilometers > 0 || item.InputBitPrivateTimeInSeconds > 0 ? View.VISIBLE : View.GONE);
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
