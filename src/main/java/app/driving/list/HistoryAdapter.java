/*
 * Turns a list of HistoryDayData into three kinds of rows: month headers, days with no distance
 * driven (showing the first stop's address), and regular days with distance, working time, stops,
 * gauges, badges and a star rating. getItemViewType sorts each item into a type code, and
 * getLayoutId and createViewHolder map that same code to a layout and a view holder, so the three
 * switches must stay in step. Each holder's bindContent fills its views and resets them when the
 * item is null. All three holders use NoUndo and take their transition name from the item id.
 */
package app.driving.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.base.BaseApplication;
import app.cache.DrawableCache;
import app.util.DateUtils;
import app.util.NumberFormats;

import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.pawelkleczkowski.customgauge.CustomGauge;

import widgets.alerts.AlertCounterView;

public class HistoryAdapter extends UndoableAdapter<HistoryDayData> {

    /**
     * Set once in the constructor and passed only to DayViewHolder, which hands it on to the badge
     * counts.
     */
    private boolean selectable;

    public HistoryAdapter(Context context, List<HistoryDayData> items, boolean selectable, ItemChangeListener<HistoryDayData> itemChangeListener) {
        super(context, items, false, itemChangeListener);
        this.selectable = selectable;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // The codes must match getItemViewType. Any code other than 1 or 2, including 0, gets the
        // regular day layout.
        switch (viewType) {
            case 1:
                return ConstRes.history_month_item;
            case 2:
                return ConstRes.history_stop_item;
        }
        return ConstRes.history_day_item;
    }

    @Override
    protected UndoableViewHolder<HistoryDayData> createViewHolder(Context context, View view, ItemClickListener<HistoryDayData> listener, int viewType) {
        // Uses the same code mapping as getLayoutId. Only regular days receive the adapter's
        // selectable flag.
        switch (viewType) {
            case 1:
                return new MonthHeaderViewHolder(context, view, listener);
            case 2:
                return new DayStopViewHolder(context, view, listener);
        }
        return new DayViewHolder(context, view, selectable, listener);
    }

    // 1: month header, 2: day without driven distance, 0: regular day
    @Override
    public int getItemViewType(int position) {
        // The header test runs first, so an item on the 1st of a month with ObjId 0 is a header
        // even if its distance is 0. A day on the 15th with distance 0 gives 2, and one with
        // distance 12.5 gives 0. A null item, or a negative distance, also gives 0, and
        // DayViewHolder handles both cases.
        final HistoryDayData dayData = items.get(position);
        if (dayData != null && DateUtils.isFirstDayOfMonth(dayData.Date.toDate()) && dayData.ObjId == 0)
            return 1;

        if(dayData != null && dayData.Distance == 0)
            return 2;

        return 0;
    }


    /**
     * Binds a regular day row. Its views and colors are set up once in the constructor, and
     * bindContent only swaps in each day's values.
     */
    public static class DayViewHolder extends UndoableViewHolder<HistoryDayData> {
        private LinearLayout rootLayout;
        private TextView dateText, weekdayText, distanceText, scoreText, durationText, stopsText;
        private LinearLayout statsPanel;
        private View selectionMarker;
        private RatingBar ratingBar;
        private CustomGauge safetyGauge, economyGauge, suspensionGauge;
        private AlertCounterView badges;
        private HistoryDayData day;
        private boolean selectable;

        public DayViewHolder(Context context, View view, boolean selectable, ItemClickListener<HistoryDayData> listener) {
            super(context, view, true, 100, listener);
            this.selectable = selectable;
            rootLayout = view.findViewById(ViewIds.item_root);
            statsPanel = view.findViewById(ViewIds.stats_panel);
            // The stats panel's visibility is read from the remote-log setting only here.
            // Rebinding the holder to another item does not change it.
            statsPanel.setVisibility(BaseApplication.getInstance().isRemoteLogEnabled() ? View.VISIBLE : View.GONE);
            selectionMarker = view.findViewById(ViewIds.selection_marker);
            dateText = view.findViewById(ViewIds.day_number);
            weekdayText = view.findViewById(ViewIds.weekday);
            distanceText = view.findViewById(ViewIds.distance);
            scoreText = view.findViewById(ViewIds.score);
            durationText = view.findViewById(ViewIds.working_time);
            stopsText = view.findViewById(ViewIds.stops);
            ratingBar = view.findViewById(ViewIds.rating_bar);
            // With a 0.1 step over 5 stars, an average note of 3.7 fills three and seven-tenths
            // stars instead of snapping to whole stars.
            ratingBar.setStepSize(0.1f);
            ratingBar.setNumStars(5);
            ratingBar.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // The cast needs a layered progress drawable. In a RatingBar, layer 0 is the
            // background, 1 is secondary progress and 2 is progress, so empty stars get the empty
            // color and both filled layers get the fill color.
            LayerDrawable drawable = (LayerDrawable)ratingBar.getProgressDrawable();
            drawable.getDrawable(2).setColorFilter(selectionMarker.getResources().getColor(ColorRes.rating_fill), PorterDuff.Mode.SRC_ATOP);
            drawable.getDrawable(1).setColorFilter(selectionMarker.getResources().getColor(ColorRes.rating_fill), PorterDuff.Mode.SRC_ATOP);
            drawable.getDrawable(0).setColorFilter(selectionMarker.getResources().getColor(ColorRes.rating_empty), PorterDuff.Mode.SRC_ATOP);
            safetyGauge = view.findViewById(ViewIds.safety_gauge);
            economyGauge = view.findViewById(ViewIds.economy_gauge);
            suspensionGauge = view.findViewById(ViewIds.suspension_gauge);
            badges = new AlertCounterView(view);
        }

        // Scales the alpha channel of the color by the given ratio
        private int withAlpha(final int color, final float ratio) {
            // For an opaque color, an alpha of 255 times 0.1 is 25.5, which rounds to 26. Red,
            // green and blue pass through unchanged.
            int adjustedAlpha = Math.round(Color.alpha(color) * ratio);
            return Color.argb(adjustedAlpha, Color.red(color), Color.green(color), Color.blue(color));
        }

        @Override
        public View getUndoView() {
            return rootLayout;
        }

        @Override
        public View getTransitionView() {
            return rootLayout;
        }

        @Override
        public UndoMode getUndoMode() {
            return UndoMode.NoUndo;
        }

        @Override
        protected String getTransitionNameFor(HistoryDayData data) {
            // The id is written as a decimal string. Null data gives no transition name.
            return (data != null) ? Long.toString(data.getId()) : null;
        }

        @Override
        protected void bindContent(HistoryDayData data) {
            day = data;
            if (day == null)
            {
                // A recycled holder would otherwise keep the previous day's text, rating, gauges
                // and badges. The null checks exist because findViewById returns null when the
                // layout lacks that view.
                rootLayout.setBackgroundColor(Color.TRANSPARENT);
                dateText.setText(null);
                weekdayText.setText(null);
                distanceText.setText(null);
                durationText.setText(null);
                scoreText.setText(null);
                selectionMarker.setVisibility(View.INVISIBLE);

                if(stopsText != null) {
                    stopsText.setText(null);
                }
                ratingBar.setRating(0f);
                if(null != safetyGauge) {
                    safetyGauge.setVisibility(View.GONE);
                }
                if(null != economyGauge) {
                    economyGauge.setVisibility(View.GONE);
                }
                if(null != suspensionGauge) {
                    suspensionGauge.setVisibility(View.GONE);
                }

                badges.getView().setVisibility(View.GONE);
            }
            else
            {
                // The marker appears only when the holder is clickable and the item is selected.
                // INVISIBLE keeps its space, so the row does not shift as selection changes.
                if (clickable && data.isSelected())
                    selectionMarker.setVisibility(View.VISIBLE);
                else
                    selectionMarker.setVisibility(View.INVISIBLE);
                // "d" gives the day of the month without padding, e.g. 5. The formatters are built
                // on each bind and use the default locale.
                dateText.setText(new SimpleDateFormat("d").format(day.Date.toDate()));
                // The weekday abbreviation is upper-cased and its dots are removed, e.g. "Mon"
                // becomes "MON", and "NIEDZ" is shortened to "ND".
                weekdayText.setText(new SimpleDateFormat("EEE").format(day.Date.toDate())
                        .toUpperCase()
                        .replace(".", "")
                        .replace("NIEDZ", "ND"));
                // A negative distance shows the placeholder. A distance of zero or more is
                // formatted and followed by the unit string.
                distanceText.setText(day.Distance >= 0
                        ? NumberFormats.TWO_DECIMAL.format(day.Distance) + " " + context.getString(StringRes.distance_unit)
                        : " - ...");
                // WorkingTime is passed as the seconds of a Date whose other fields are zero, and
                // the extra seconds roll over into minutes and hours. For example, 5400 shows as
                // "(1 h 30 min)", and 2700 takes the else branch and shows "(45 min)".
                if(day.WorkingTime >= 3600) {
                    durationText.setText("("+new SimpleDateFormat("H' h 'm' min'").format(new Date(0,0,0,0,0,day.WorkingTime))+")");
                } else {
                    durationText.setText("("+new SimpleDateFormat("m' min'").format(new Date(0,0,0,0,0,day.WorkingTime))+")");
                }

                if(stopsText != null) {
                    // Stop names are shown when the list is non-empty. Otherwise, setText with the
                    // resource id shows the no-stops string.
                    if(day.Stops != null && day.Stops.size() > 0) {
                        stopsText.setText(day.getStopNamesString());
                    } else {
                        stopsText.setText(StringRes.no_stops);
                    }
                }



                // Both point colors use the category color, and the track uses that color at 10%
                // alpha. The value is always set, but the gauge is shown only when RecCount and
                // Distance are both nonzero.
                if(null != safetyGauge) {
                    safetyGauge.setPointStartColor(DrawableCache.getColor(context, ColorRes.safety));
                    safetyGauge.setPointEndColor(DrawableCache.getColor(context, ColorRes.safety));
                    safetyGauge.setValue(day.Safety);
                    safetyGauge.setStrokeColor(withAlpha(DrawableCache.getColor(context, ColorRes.safety), 0.1f));
                    if(day.RecCount != 0 && day.Distance != 0) {
                        safetyGauge.setVisibility(View.VISIBLE);
                    } else {
                        safetyGauge.setVisibility(View.GONE);
                    }
                }
                // Same pattern as the safety gauge, using the economy color and value.
                if(null != economyGauge) {
                    economyGauge.setPointStartColor(DrawableCache.getColor(context, ColorRes.economy));
                    economyGauge.setPointEndColor(DrawableCache.getColor(context, ColorRes.economy));
                    economyGauge.setValue(day.Economy);
                    economyGauge.setStrokeColor(withAlpha(DrawableCache.getColor(context, ColorRes.economy), 0.1f));
                    if(day.RecCount != 0 && day.Distance != 0) {
                        economyGauge.setVisibility(View.VISIBLE);
                    } else {
                        economyGauge.setVisibility(View.GONE);
                    }
                }
                // Same pattern again, using the suspension color and value.
                if(null != suspensionGauge) {
                    suspensionGauge.setPointStartColor(DrawableCache.getColor(context, ColorRes.suspension));
                    suspensionGauge.setPointEndColor(DrawableCache.getColor(context, ColorRes.suspension));
                    suspensionGauge.setValue(day.Suspension);
                    suspensionGauge.setStrokeColor(withAlpha(DrawableCache.getColor(context, ColorRes.suspension), 0.1f));
                    if(day.RecCount != 0 && day.Distance != 0) {
                        suspensionGauge.setVisibility(View.VISIBLE);
                    } else {
                        suspensionGauge.setVisibility(View.GONE);
                    }
                }

                // The hide test ignores the high-event record counts. With no alerts, warnings or
                // shipment items but 3 high-braking records, the badges stay hidden.
                if(day.AlertsCount == 0 && day.WarningsCount == 0 && day.ShipmentItemsCount == 0) {
                    badges.getView().setVisibility(View.GONE);
                } else {
                    badges.getView().setVisibility(View.VISIBLE);
                    // The third count is the sum of the five high-event record counts.
                    badges.setCounts(day.AlertsCount, day.WarningsCount, day.HighAccelerationRecCount + day.HighBrakingRecCount + day.HighBumpsRecCount + day.HighSideForceRecCount + day.HighSpeedingRecCount, day.ShipmentItemsCount, selectable);
                }
                // The text and the stars show the same average note, and the rating is cast to
                // float for the RatingBar.
                scoreText.setText(NumberFormats.ONE_DECIMAL_PADDED.format(day.getAvgSummaryNote()));
                ratingBar.setRating((float)day.getAvgSummaryNote());
            }
        }
    }

    /**
     * Binds a month header row, which shows only the month's name.
     */
    public static class MonthHeaderViewHolder extends UndoableViewHolder<HistoryDayData> {
        private LinearLayout rootLayout;
        private TextView monthLabel;

        public MonthHeaderViewHolder(Context context, View view, ItemClickListener<HistoryDayData> listener) {
            super(context, view, true, 100, listener);
            rootLayout = view.findViewById(ViewIds.item_root);
            monthLabel = view.findViewById(ViewIds.month_label);
        }

        @Override
        public View getUndoView() { return rootLayout; }

        @Override
        public View getTransitionView() { return rootLayout; }

        @Override
        public UndoMode getUndoMode() {
            return UndoMode.NoUndo;
        }

        @Override
        protected String getTransitionNameFor(HistoryDayData data) {
            return (data != null) ? Long.toString(data.getId()) : null;
        }

        @Override
        protected void bindContent(HistoryDayData data) {
            if(data != null)
            {
                // getMonth is zero-based, so a March date gives index 2 into the month-name array.
                monthLabel.setText(DateUtils.getStringArrayItem(context, data.Date.toDate().getMonth()));
            }
            else
            {
                monthLabel.setText(null);
            }
        }
    }

    /**
     * Binds a day with no driven distance, showing its date and the first stop's address over at
     * most two lines.
     */
    public static class DayStopViewHolder extends UndoableViewHolder<HistoryDayData> {
        private LinearLayout rootLayout;
        private TextView dayNumber;
        private TextView weekday;
        private TextView addressLine1;
        private TextView addressLine2;


        public DayStopViewHolder(Context context, View view, ItemClickListener<HistoryDayData> listener) {
            super(context, view, true, 100, listener);
            rootLayout = view.findViewById(ViewIds.item_root);
            dayNumber = view.findViewById(ViewIds.day_number);
            weekday = view.findViewById(ViewIds.weekday);
            addressLine1 = view.findViewById(ViewIds.address_line1);
            addressLine2 = view.findViewById(ViewIds.address_line2);
        }

        @Override
        public View getUndoView() {
            return rootLayout;
        }

        @Override
        public View getTransitionView() {
            return rootLayout;
        }

        @Override
        public UndoMode getUndoMode() {
            return UndoMode.NoUndo;
        }

        @Override
        protected String getTransitionNameFor(HistoryDayData data) {
            return (data != null) ? Long.toString(data.getId()) : null;
        }

        @Override
        protected void bindContent(HistoryDayData data) {

            // Defaults are applied before the null check, so a null item, or a recycled row, shows
            // the no-stops text with the second line hidden.
            dayNumber.setText(null);
            weekday.setText(null);
            addressLine1.setText(StringRes.no_stops);
            addressLine2.setText(null);
            addressLine2.setVisibility(View.GONE);

            if (data != null)
            {
                dayNumber.setText(new SimpleDateFormat("d").format(data.Date.toDate()));
                weekday.setText(
                        new SimpleDateFormat("EEE").format(data.Date.toDate())
                                .toUpperCase()
                                .replace(".", "")
                                .replace("NIEDZ", "ND"));

                // Show the first stop's address, split over two lines when available
                if(this.addressLine1 != null && this.addressLine2 != null) {
                    if(data.Stops != null && data.Stops.size() > 0)
                    {
                        if(data.Stops.get(0).AddressParts != null && data.Stops.get(0).AddressParts.size() > 0)
                        {
                            addressLine1.setText(data.Stops.get(0).AddressParts.get(0));
                            if (data.Stops.get(0).AddressParts.size() > 1) {
                                addressLine2.setVisibility(View.VISIBLE);
                                addressLine2.setText(data.Stops.get(0).AddressParts.get(1));
                            }  else {
                                addressLine2.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            addressLine1.setText(StringRes.no_stops);
                        }
                    }
                    else
                    {
                        addressLine1.setText(StringRes.no_stops);
                    }
                }

            }
        }
    }
}
