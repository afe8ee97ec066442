/*
 * Binds a SummaryRow into a row showing distance, working time and, for fuel vehicles, average
 * fuel and fuel fillings. The holder has no undo view, uses NoUndo and has no transition view. The
 * UndoableViewHolder base therefore skips the undo-view toggle and transition naming in bind, and
 * bindUndo does nothing. The constructor only looks up views. bindContent sets every fuel view's
 * visibility on each bind, so a recycled row never keeps the fuel state of its previous item.
 */
package app.driving.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import res.ids.StringRes;
import res.ids.ViewIds;
import app.util.NumberFormats;
import app.util.TimeUtils;
import pl.garbevio.m.comboclientmobile.model.SummaryRow;

@Deprecated
public class SummaryRowViewHolder extends UndoableAdapter.UndoableViewHolder<SummaryRow> {
    private TextView distanceText;
    private TextView workingTimeText;

    private TextView fuelIcon;

    private TextView fuelLabel;
    private TextView avgFuelText;
    private TextView fuelVolumeLabel;
    private TextView fuelFillingsText;
    private TextView fuelRow;

    protected String getTransitionNameFor(SummaryRow item) {
        return null;
    }

    @Override
    public View getTransitionView() {
        return null;
    }

    @Override
    public View getUndoView() {
        return null;
    }

    @Override
    public UndoMode getUndoMode() {
        return UndoMode.NoUndo;
    }

    protected void bindContent(SummaryRow item) {
        if (item == null) return;
        distanceText.setText(NumberFormats.ONE_DECIMAL.format(item.Distance) + " " + context.getString(StringRes.distanceUnit));
        // TotalMilliseconds is cast to long, dropping any fraction before the duration is
        // formatted.
        workingTimeText.setText(TimeUtils.formatDuration((long)item.getWorkingTime().TotalMilliseconds, false));

        // The five fuel views are shown or hidden together; fuelRow follows its own rule below and
        // is hidden for non-fuel vehicles.
        if (item.clientObjData.IsFuelVehicle) {
            fuelIcon.setVisibility(View.VISIBLE);
            fuelLabel.setVisibility(View.VISIBLE);
            avgFuelText.setVisibility(View.VISIBLE);
            fuelVolumeLabel.setVisibility(View.VISIBLE);
            fuelFillingsText.setVisibility(View.VISIBLE);

            // A non-positive average prints "---". For example, 0 gives "---" with fuelRow
            // visible, while 7.5 gives the formatted value with its unit and hides fuelRow.
            avgFuelText.setText(item.getFinalAvgFuel() > 0 ? NumberFormats.ONE_DECIMAL.format(item.getFinalAvgFuel()) + " " + context.getString(StringRes.avgFuelUnit) : "---");
            fuelRow.setVisibility(item.getFinalAvgFuel() <= 0 ? View.VISIBLE : View.GONE);
            fuelFillingsText.setText(NumberFormats.ONE_DECIMAL.format(item.FuelFillings) + " " + context.getString(StringRes.fuelFillingsUnit));
        }
        else {
            fuelIcon.setVisibility(View.GONE);
            fuelLabel.setVisibility(View.GONE);
            avgFuelText.setVisibility(View.GONE);
            fuelVolumeLabel.setVisibility(View.GONE);
            fuelFillingsText.setVisibility(View.GONE);
            fuelRow.setVisibility(View.GONE);
        }
    }

    /**
     * clickable and delay go to the base; a positive delay makes the click handlers postpone
     * delivery by that many milliseconds.
     */
    public SummaryRowViewHolder(Context context, View itemView, boolean clickable, long delay, boolean dateOnly, String locale, final UndoableAdapter.ItemClickListener<SummaryRow> clickListener) {
        super(context, itemView, clickable, delay, clickListener);

        fuelIcon = itemView.findViewById(ViewIds.summaryFuelIcon);
        distanceText = itemView.findViewById(ViewIds.summaryDistance);
        workingTimeText = itemView.findViewById(ViewIds.summaryWorkingTime);

        fuelLabel = itemView.findViewById(ViewIds.summaryFuelLabel);
        avgFuelText = itemView.findViewById(ViewIds.summaryAvgFuel);
        fuelVolumeLabel = itemView.findViewById(ViewIds.summaryFuelVolumeLabel);
        fuelFillingsText = itemView.findViewById(ViewIds.summaryFuelFillings);
        fuelRow = (TextView) itemView.findViewById(ViewIds.summaryFuelRow);
    }
}
