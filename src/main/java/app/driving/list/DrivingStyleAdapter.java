/*
 * Lists driving-style summaries, one card per DrivingStyleData, each with five overload counts, a
 * high-revolution count, a star rating, three score bars and a short note. The adapter passes its
 * showTrend flag to each holder, where it only toggles the header. bindContent formats the counts
 * and colours each by whether it is above zero. It then hands the rating and the bars to
 * RankingAdapter's RatingViewHolder and ProgressBarsHolder, so both lists draw scores the same
 * way. buildNote picks up to two overload kinds whose rate per record passes that kind's
 * threshold.
 */
package app.driving.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.cache.DrawableCache;
import app.driving.list.RankingAdapter.ProgressBarsHolder;
import app.driving.list.RankingAdapter.RatingViewHolder;
import app.util.NumberFormats;
import app.util.ResourceUtils;

import pl.cysavo.pda.android.shared.data.DrivingStyleData;

import res.ids.AttrIds;
import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;

public class DrivingStyleAdapter extends UndoableAdapter<DrivingStyleData> {

    public static class DrivingStyleViewHolder extends UndoableViewHolder<DrivingStyleData> {

        private TextView speedView;
        private TextView accelView;
        private TextView brakeView;
        private TextView sideView;
        private TextView bumpView;
        private TextView titleView;
        private TextView headerView;
        private TextView noteTitleView;
        private TextView noteView;

        private TextView rotaView;
        private ImageView rotaIcon;

        private RatingViewHolder ratingHolder;
        private ProgressBarsHolder scoreBars;

        public DrivingStyleViewHolder(Context context, View view, boolean itemHeader, boolean itemTitle, long dismissTimeOut, ItemClickListener<DrivingStyleData> clickListener) {
            super(context, view, false, dismissTimeOut, clickListener);

            // The title view is null-checked because the layout may lack it, but the header view
            // below is used without a check and must exist.
            titleView = view.findViewById(ViewIds.driving_style_title);
            if (titleView != null)
                titleView.setVisibility(itemTitle ? View.VISIBLE : View.GONE);

            // Both helpers find their own child views by id inside this row, so the row layout
            // must contain the score bars, the average score text and the rating bar.
            scoreBars = new ProgressBarsHolder(context, view);
            ratingHolder = new RatingViewHolder(view);

            speedView = view.findViewById(ViewIds.speed_exceeds);
            accelView = view.findViewById(ViewIds.acceleration_overloads);
            brakeView = view.findViewById(ViewIds.braking_overloads);
            sideView = view.findViewById(ViewIds.side_overloads);
            bumpView = view.findViewById(ViewIds.bumps_overloads);

            rotaView = view.findViewById(ViewIds.rota_overloads);

            headerView = view.findViewById(ViewIds.driving_style_header);
            headerView.setVisibility(itemHeader ? View.VISIBLE : View.GONE);

            noteView = view.findViewById(ViewIds.driving_style_note);
            noteTitleView = view.findViewById(ViewIds.driving_style_note_title);

            rotaIcon = view.findViewById(ViewIds.rota_overloads_icon);
        }

        @Override
        public View getUndoView() {
            return null;
        }

        @Override
        public View getTransitionView() {
            return null;
        }

        @Override
        public UndoMode getUndoMode() {
            return UndoMode.NoUndo;
        }

        @Override
        protected String getTransitionNameFor(DrivingStyleData data) {
            return null;
        }

        @Override
        protected void bindContent(DrivingStyleData data) {
            // With no item, only the five overload counts and the note text are cleared; rota,
            // header, rating and bars keep their previous values.
            if (data == null) {
                speedView.setText(null);
                accelView.setText(null);
                brakeView.setText(null);
                sideView.setText(null);
                bumpView.setText(null);
                noteView.setText(null);
            } else {
                // hasData rests on the max-acceleration flag and the four overload counts, not on
                // the speed count, so a row with only speed exceeds shows "---" in every column,
                // speed included.
                boolean hasData = (data.getObjData().HasMaxAcceleration || 
                        data.getAccelerationOverloads() > 0 || data.getBrakingOverloads() > 0 ||
                        data.getSideOverloads() > 0 || data.getBumpsOverloads() > 0);
                speedView.setText(hasData ? NumberFormats.TWO_DECIMAL.format(data.getSpeedExceeds()) : "---");
                // Colours are set even when the text is "---", so a hidden count above zero still
                // gets the highlight colour.
                speedView.setTextColor(colorFor(data.getSpeedExceeds()));
                accelView.setText(hasData ? NumberFormats.TWO_DECIMAL.format(data.getAccelerationOverloads()) : "---");
                accelView.setTextColor(colorFor(data.getAccelerationOverloads()));
                brakeView.setText(hasData ? NumberFormats.TWO_DECIMAL.format(data.getBrakingOverloads()) : "---");
                brakeView.setTextColor(colorFor(data.getBrakingOverloads()));
                sideView.setText(hasData ? NumberFormats.TWO_DECIMAL.format(data.getSideOverloads()) : "---");
                sideView.setTextColor(colorFor(data.getSideOverloads()));
                bumpView.setText(hasData ? NumberFormats.TWO_DECIMAL.format(data.getBumpsOverloads()) : "---");
                bumpView.setTextColor(colorFor(data.getBumpsOverloads()));

                // The int cast drops the fraction, so 3.7 shows as "3". The count and its icon are
                // shown only when the object's HighRotaValue is above zero.
                rotaView.setText(Integer.toString((int)data.getRotaOverloads()));
                rotaView.setTextColor(colorFor(data.getRotaOverloads()));
                rotaView.setVisibility(data.getObjData().HighRotaValue > 0 ? View.VISIBLE : View.GONE);
                rotaIcon.setVisibility(data.getObjData().HighRotaValue > 0 ? View.VISIBLE : View.GONE);

                String note = buildNote(data);
                noteView.setText(note);
                if (!TextUtils.isEmpty(note)) {
                    noteView.setVisibility(View.VISIBLE);
                    noteTitleView.setVisibility(View.VISIBLE);
                } else {
                    noteView.setVisibility(View.GONE);
                    noteTitleView.setVisibility(View.GONE);
                }
                headerView.setText(context.getString(StringRes.driving_style_header));

                // With a distance of zero or less the average shows "---", but the stars are still
                // set from the score.
                ratingHolder.bindScore(data.getDistance(), data.getAvgSummaryNote());

                scoreBars.bindBars(data.getSafety(),
                        data.getEconomy(),
                        data.getSuspension());
            }
        }

        // Names the (at most two) most frequent overload kinds over their thresholds, one per line
        private String buildNote(DrivingStyleData data) {
            String result = "";
            // Skips all the work when every count is zero or less, leaving an empty note, which
            // hides both note views.
            if ((data.getAccelerationOverloads() > 0 || data.getBrakingOverloads() > 0 ||
                    data.getSideOverloads() > 0 || data.getBumpsOverloads() > 0 || data.getSpeedExceeds() > 0 ||
                    data.getRotaOverloads() > 0)) {
                HashMap<String, Double> map = new HashMap<>();
                // Each count is divided by the record count, and the percentage must reach that
                // kind's threshold: 4 for speed, 5 for rota, 2 for acceleration and braking, 1 for
                // side and bumps. For example, 3 speed exceeds over 50 records is 6 percent, so
                // the speed note goes in with the rate 0.06.
                if (data.getSpeedExceeds() / data.getRecCount() * 100 >= 4)
                    map.put(context.getString(StringRes.speed_exceeds_note), data.getSpeedExceeds() / data.getRecCount());
                if (data.getRotaOverloads() / data.getRecCount() * 100 >= 5)
                    map.put(context.getString(StringRes.rota_overloads_note), data.getRotaOverloads() / data.getRecCount());
                if (data.getAccelerationOverloads() / data.getRecCount() * 100 >= 2)
                    map.put(context.getString(StringRes.acceleration_overloads_note), data.getAccelerationOverloads() / data.getRecCount());
                if (data.getBrakingOverloads() / data.getRecCount() * 100 >= 2)
                    map.put(context.getString(StringRes.braking_overloads_note), data.getBrakingOverloads() / data.getRecCount());
                if (data.getSideOverloads() / data.getRecCount() * 100 >= 1)
                    map.put(context.getString(StringRes.side_overloads_note), data.getSideOverloads() / data.getRecCount());
                if (data.getBumpsOverloads() / data.getRecCount() * 100 >= 1)
                    map.put(context.getString(StringRes.bumps_overloads_note), data.getBumpsOverloads() / data.getRecCount());

                // Sorted by rate in ascending order, so the last entry has the highest rate and
                // the one before it the next highest; map.size() equals the list size here.
                List<Map.Entry<String, Double>> sortedList = sortedEntries(map);

                if (sortedList.size() > 0)
                    result = sortedList.get(map.size() - 1).getKey();
                // %n gives the platform line separator. With rates of 0.06 for speed and 0.03 for
                // braking, the note is the speed text with the braking text on a second line.
                if (sortedList.size() > 1)
                    result += String.format("%n") + sortedList.get(map.size() - 2).getKey();
            }

            return result;
        }

        /**
         * Used for every count, the rota one included: above zero gives the theme's secondary
         * colour, anything else the no_overload colour.
         */
        private int colorFor(double value) {
            return
            (value > 0)
                    ? ResourceUtils.getThemeAttrData(context, AttrIds.attrSecondary)
                    : DrawableCache.getColor(context, ColorRes.no_overload);
        }

        /**
         * Copies the entries into a list so the HashMap's unordered set can be sorted.
         * Collections.sort is stable, so equal rates keep the map's iteration order, which is not
         * fixed.
         */
        private static List<Map.Entry<String, Double>> sortedEntries(Map<String, Double> map) {
            List<Map.Entry<String, Double>> result = new LinkedList<Map.Entry<String, Double>>(map.entrySet());

            Collections.sort(result, new Comparator<Map.Entry<String, Double>>() {
                @Override
                public int compare(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
                    return o1.getValue().compareTo(o2.getValue());
                }
            });

            return result;
        }
    }

    /**
     * Decides whether each card shows its header; it is set once, when the adapter is built.
     */
    private boolean showTrend;

    public DrivingStyleAdapter(Context context, List<DrivingStyleData> frgs, boolean showTrend, ItemChangeListener<DrivingStyleData> undoListener) {
        super(context, frgs, false, undoListener);
        this.showTrend = showTrend;
    }

    @Override
    protected int getLayoutId(int itemType) {
        return ConstRes.driving_style_item;
    }

    @Override
    protected UndoableViewHolder<DrivingStyleData> createViewHolder(Context context, View view, ItemClickListener<DrivingStyleData> itemClickListener, int viewType) {
        // The title is always hidden, because itemTitle is passed as false.
        return new DrivingStyleViewHolder(context,
                view,
                showTrend,
                false,
                100,
                itemClickListener);
    }
}
