/*
 * Shows a SummaryRow's fuel figures: average consumption, and fuel fillings when the application
 * has the map feature on. A hint is shown when no average is available. The holder finds the six
 * views once. bindContent shows or hides them for each item and fills in the values. A null item
 * hides every view.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.driving.list.UndoableAdapter;
import app.base.BaseApplication;
import app.util.NumberFormats;

import pl.garbevio.m.comboclientmobile.model.SummaryRow;

public class SummaryFuelFragment extends BindableFragment<SummaryRow> {
    @Override
    protected int getLayoutRes() {
        return ConstRes.summaryFuelFragment;
    }

    @Override
    protected UndoableAdapter.UndoableViewHolder<SummaryRow> createBinder(final Context context, final androidx.fragment.app.FragmentManager fragmentManager, final View staticView, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener)
    {
        return new FuelHolder(context, staticView, false, 0, clickListener);
    }

    /**
     * Non-undoable holder with no transition or undo view.
     */
    public static class FuelHolder extends UndoableAdapter.UndoableViewHolder<SummaryRow>
    {
        private TextView fuelLabel;
        private TextView avgFuelLabel;
        private TextView avgFuelValue;
        private TextView fillingsLabel;
        private TextView fillingsValue;
        private TextView noFuelHint;

        public FuelHolder(final Context context, final View staticView, final boolean undoable, final long undoTimeout, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener) {
            super(context, staticView, undoable, undoTimeout, clickListener);

            // The views are looked up once here and reused on every bind.
            fuelLabel = staticView.findViewById(ViewIds.fuelLabel);
            avgFuelLabel = staticView.findViewById(ViewIds.avgFuelLabel);
            avgFuelValue = staticView.findViewById(ViewIds.avgFuelValue);
            fillingsLabel = staticView.findViewById(ViewIds.fillingsLabel);
            fillingsValue = staticView.findViewById(ViewIds.fillingsValue);
            noFuelHint = staticView.findViewById(ViewIds.noFuelHint);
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
            if(item != null) {
                // The fuel label is shown for every non-null item, even one with no average and no
                // fillings.
                fuelLabel.setVisibility(View.VISIBLE);
                // The average label and value appear only for a positive average; 0 or a negative
                // value hides them.
                avgFuelLabel.setVisibility(item.getFinalAvgFuel() > 0.0 ? View.VISIBLE : View.GONE);
                avgFuelValue.setVisibility(item.getFinalAvgFuel() > 0.0 ? View.VISIBLE : View.GONE);
                // The fillings label and value follow the application-wide map setting, not the
                // item, so they appear even when FuelFillings is 0.
                fillingsLabel.setVisibility(BaseApplication.getInstance().isMapEnabled() ? View.VISIBLE: View.GONE);
                fillingsValue.setVisibility(BaseApplication.getInstance().isMapEnabled() ? View.VISIBLE: View.GONE);

                // A positive average is shown with one decimal and the localized unit. Otherwise
                // "---" is set, although the value view is already hidden in that case.
                avgFuelValue.setText(item.getFinalAvgFuel() > 0.0 ? NumberFormats.ONE_DECIMAL.format(item.getFinalAvgFuel()) + " " + context.getString(StringRes.avgFuelUnit) : "---");
                // The hint is the exact opposite of the average value's visibility, so exactly one
                // of them is shown.
                noFuelHint.setVisibility(item.getFinalAvgFuel() <= 0.0 ? View.VISIBLE : View.GONE);
                // The fillings text is set whether the map setting shows it or not.
                fillingsValue.setText(NumberFormats.TWO_DECIMAL.format(item.FuelFillings) + " " + context.getString(StringRes.fuelFillingsUnit));
            }
            else {
                // A null item hides all six views, so no values from a previous row stay on
                // screen.
                fuelLabel.setVisibility(View.GONE);
                avgFuelLabel.setVisibility(View.GONE);
                avgFuelValue.setVisibility(View.GONE);
                fillingsLabel.setVisibility(View.GONE);
                fillingsValue.setVisibility(View.GONE);
                noFuelHint.setVisibility(View.GONE);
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
