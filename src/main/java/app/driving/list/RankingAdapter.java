/*
 * Shows the driving-style ranking as a RecyclerView list, one row per ClientAggressiveDrivingData
 * with place, name, distance, an average score with stars, and three score bars. The star and bar
 * parts live in two static holders, RatingViewHolder and ProgressBarsHolder, which
 * DrivingStyleAdapter also uses. onCreateViewHolder inflates the row and builds both holders.
 * onBindViewHolder fills them and forwards row clicks to the listener given at construction.
 */
package app.driving.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.NumberFormats;

import pl.cysavo.pda.android.shared.fragments.DrivingStyleRankingItemFragment;
import pl.garbevio.m.comboclientmobile.model.ClientAggressiveDrivingData;

import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.DrawableIds;
import res.ids.ViewIds;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.RankingItemViewHolder> {

    /**
     * Passed to each row's ProgressBarsHolder to load the bar drawable, while the rows themselves
     * are inflated with the parent's context.
     */
    private Context context;
    private final List<ClientAggressiveDrivingData> items;
    private final DrivingStyleRankingItemFragment.OnListFragmentInteractionListener listener;

    public RankingAdapter(Context context, List<ClientAggressiveDrivingData> items, DrivingStyleRankingItemFragment.OnListFragmentInteractionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Finds the safety, economy and exploitation bars under root and gives each the
     * score_progress_bar drawable, so the root must contain all three ids.
     */
    public static class ProgressBarsHolder {

        private View root;
        private Context context;

        public ProgressBarsHolder(Context context, View root) {
            this.context = context;
            this.root = root;

            safetyBar = root.findViewById(ViewIds.safety_bar);
            applyStyle(safetyBar);
            economyBar = this.root.findViewById(ViewIds.economy_bar);
            applyStyle(economyBar);
            exploitationBar = this.root.findViewById(ViewIds.exploitation_bar);
            applyStyle(exploitationBar);
        }

        private ProgressBar safetyBar;
        private ProgressBar economyBar;
        private ProgressBar exploitationBar;

        protected void applyStyle(ProgressBar bar) {
            bar.setProgressDrawable(androidx.core.content.ContextCompat.getDrawable(context, DrawableIds.score_progress_bar));
        }

        /**
         * Max is set before progress, so the value is checked against the new range; ProgressBar
         * clamps progress to 0..max.
         */
        protected void setBarValue(ProgressBar bar, int value, int maxValue) {
            bar.setMax(maxValue);
            bar.setProgress(value);
        }

        /**
         * Scores use a 0 to 100 scale: 73 fills 73 percent of a bar, and values outside the range
         * are clamped.
         */
        public void bindBars(int safetyScore, int economyScore, int exploitationScore) {
            setBarValue(safetyBar, safetyScore, 100);
            setBarValue(economyBar, economyScore, 100);
            setBarValue(exploitationBar, exploitationScore, 100);
        }
    }

    public static class RatingViewHolder {

        private View view;
        private TextView nameView;
        private RatingBar ratingBar;

        public RatingViewHolder(View view) {
            this.view = view;

            nameView = view.findViewById(ViewIds.avg_score);
            ratingBar = this.view.findViewById(ViewIds.rating_bar);
            // A 0.1 step with 5 stars draws the rating in tenths of a star, so 3.46 shows as 3.5
            // stars.
            ratingBar.setStepSize(0.1f);
            ratingBar.setNumStars(5);
            ratingBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The progress drawable must be a LayerDrawable with at least three layers. Layers 2
            // and 1 (filled and secondary progress) are tinted rating_star, and layer 0, the empty
            // background, rating_star_empty.
            LayerDrawable ratingStarsDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
            ratingStarsDrawable.getDrawable(2).setColorFilter(this.view.getResources().getColor(ColorRes.rating_star), PorterDuff.Mode.SRC_ATOP);
            ratingStarsDrawable.getDrawable(1).setColorFilter(this.view.getResources().getColor(ColorRes.rating_star), PorterDuff.Mode.SRC_ATOP);
            ratingStarsDrawable.getDrawable(0).setColorFilter(this.view.getResources().getColor(ColorRes.rating_star_empty), PorterDuff.Mode.SRC_ATOP);
        }

        public void bindScore(double distance, double avgScore) {
            // Only a positive distance shows the number, for example "4.2"; otherwise "---"
            // appears in the empty colour, though the stars are still set from avgScore.
            if (distance > 0) {
                nameView.setText(NumberFormats.ONE_DECIMAL_PADDED.format(avgScore));
                nameView.setTextColor(view.getResources().getColor(ColorRes.avg_score));
            } else {
                nameView.setText("---");
                nameView.setTextColor(view.getResources().getColor(ColorRes.avg_score_empty));
            }

            ratingBar.setRating((float) avgScore);
        }
    }

    @Override
    public void onBindViewHolder(final RankingItemViewHolder viewHolder, int position) {

        // The item is stored on the holder, so the click listener set below reads the row's
        // current item even after the holder is rebound.
        viewHolder.item = items.get(position);

        // The rank place is shown only for objects with a positive distance; others show "-".
        if (viewHolder.item.Distance > 0) {
            viewHolder.rankView.setText("" + viewHolder.item.RankPlace);
        } else
            viewHolder.rankView.setText("-");

        viewHolder.nameView.setText(viewHolder.item.ObjName);
        // Rounded to whole kilometres in the default locale, so 12.6 becomes "13 km".
        viewHolder.distanceView.setText(String.format("%.0f km", (double) viewHolder.item.Distance));

        viewHolder.scoreView.bindScore(viewHolder.item.Distance, viewHolder.item.getScaledAvgRank());

        viewHolder.scoreBars.bindBars(viewHolder.item.SafetyRank, viewHolder.item.EconomyRank, viewHolder.item.ExploitationRank);

        // A new listener is set on every bind, and a click does nothing when no listener was
        // given.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onRankingItemSelected(viewHolder.item);
            }
        });
    }

    @Override
    public RankingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ConstRes.driving_style_ranking_item, parent, false);
        return new RankingItemViewHolder(context, view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RankingItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Refers to the same view as the base class's itemView.
         */
        public final View itemView;
        public final TextView rankView;
        public final TextView nameView;
        public final TextView distanceView;

        public RatingViewHolder scoreView;
        public ProgressBarsHolder scoreBars;

        public ClientAggressiveDrivingData item;

        public RankingItemViewHolder(Context context, View view) {
            super(view);
            itemView = view;
            nameView = view.findViewById(ViewIds.ranking_obj_name);
            distanceView = view.findViewById(ViewIds.ranking_distance);
            rankView = view.findViewById(ViewIds.ranking_place);

            scoreBars = new ProgressBarsHolder(context, view);
            scoreView = new RatingViewHolder(view);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
