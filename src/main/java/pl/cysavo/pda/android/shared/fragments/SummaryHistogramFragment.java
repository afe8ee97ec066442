/*
 * Draws a stacked bar chart of a SummaryRow's distance histogram. Each bucket becomes one bar:
 * non-private kilometres at the bottom, private kilometres stacked on top. The holder styles the
 * chart once in its constructor. bindContent rebuilds the data and x-axis labels on every bind.
 * Bars are labelled by hour of day, or by day of month when the row spans more than 24 hours.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.driving.list.UndoableAdapter;
import app.cache.DrawableCache;
import app.util.BlankZeroFormatter;
import app.util.ChartStyler;

import pl.garbevio.m.comboclientmobile.model.InputBitPrivateDistancesRow;
import pl.garbevio.m.comboclientmobile.model.SummaryRow;

public class SummaryHistogramFragment extends BindableFragment<SummaryRow> {
    @Override
    protected int getLayoutRes() {
        return ConstRes.summaryHistogramFragment;
    }

    @Override
    protected UndoableAdapter.UndoableViewHolder<SummaryRow> createBinder(final Context context, final androidx.fragment.app.FragmentManager fragmentManager, final View staticView, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener)
    {
        return new HistogramHolder(context, staticView, false, 0, clickListener);
    }

    /**
     * Non-undoable holder with no transition or undo view.
     */
    public static class HistogramHolder extends UndoableAdapter.UndoableViewHolder<SummaryRow>
    {
        /**
         * Field initializers run after the super constructor, so the inherited context is already
         * set here. Each holder loads its own copy of the font asset.
         */
        protected Typeface chartTypeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        protected com.github.mikephil.charting.charts.BarLineChartBase histogramChart;

        public HistogramHolder(final Context context, final View staticView, final boolean undoable, final long undoTimeout, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener) {
            super(context, staticView, undoable, undoTimeout, clickListener);

            histogramChart = staticView.findViewById(ViewIds.histogramChart);
            // Styling is applied once per holder; bindContent only replaces the data.
            ChartStyler.applyChartStyle(histogramChart, null, chartTypeface, new BlankZeroFormatter(context.getString(StringRes.distanceUnit)), false, null);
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
            // A null item or a missing histogram hides the chart. An empty histogram keeps it
            // visible with no bars.
            if (item != null && !(item.InputBitPrivateDistanceHistogram == null)) {
                histogramChart.setVisibility(View.VISIBLE);

                ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<com.github.mikephil.charting.data.BarEntry> values = new ArrayList<com.github.mikephil.charting.data.BarEntry>();
                // Label buckets by day for ranges over 24 hours, otherwise by hour
                SimpleDateFormat format = new SimpleDateFormat(org.joda.time.Hours.hoursBetween(item.StartTime, item.StopTime).isGreaterThan(org.joda.time.Hours.hours(24)) ? "d" : "H");
                // Always equals i, which keeps each bar's x position matched to its label in
                // xVals.
                int nextIndex = 0;

                for (int i = 0; i < item.InputBitPrivateDistanceHistogram.size(); i++) {
                    InputBitPrivateDistancesRow bucket = item.InputBitPrivateDistanceHistogram.get(i);

                    xVals.add(format.format(bucket.Time));
                    // The stack order of [non-private, private] sets the bar layout. Meters are
                    // divided by 1000, so 1500 m is drawn as 1.5.
                    values.add(new com.github.mikephil.charting.data.BarEntry(nextIndex, new float[]{(float) bucket.NonPrivateDistanceInMeters / 1000f, (float) bucket.PrivateDistanceInMeters / 1000f}));
                    ++nextIndex;
                }

                com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(values, context.getString(StringRes.histogramLabel));
                // The colours are applied in stack order, so the first colour marks the
                // non-private part and the second the private part.
                set.setColors(DrawableCache.getColor(context, ColorRes.nonPrivateDistanceColor), DrawableCache.getColor(context, ColorRes.privateDistanceColor));
                ArrayList dataSets = new ArrayList<>();
                dataSets.add(set);

                com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(dataSets);
                // Value text above the bars is turned off.
                data.setDrawValues(false);

                histogramChart.setData(data);
                // Maps each integer x position to its bucket label in xVals.
                histogramChart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(xVals));
                // Forces a redraw so the new data and labels appear at once.
                histogramChart.invalidate();
            }
            else {
                histogramChart.setVisibility(View.GONE);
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
