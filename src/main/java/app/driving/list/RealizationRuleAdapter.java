/*
 * Shows shipment item realization rules in a RecyclerView through UndoableAdapter, with the view
 * cache off and one row layout for every view type. Each row's holder shows the rule's name as its
 * only text, plus an icon built from the rule's action value, rule type, speed relation and
 * corridor flag. The adapter hands each holder the selection-tracking click listener and a delay
 * of 100. Undo uses the standard mode, which swaps the row container for the undo bar.
 */
package app.driving.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import res.ids.ConstRes;
import res.ids.ViewIds;
import ui.rows.RuleRowHolder;
import pl.cysavo.pda.android.shared.data.ExceedRuleData;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.data.ShipmentItemRealizationRuleData;

public class RealizationRuleAdapter extends UndoableAdapter<ShipmentItemRealizationRuleData> {
    public RealizationRuleAdapter(Context context, List<ShipmentItemRealizationRuleData> items, ItemChangeListener<ShipmentItemRealizationRuleData> listener) {
        super(context, items, false, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return ConstRes.ruleRowLayout;
    }

    @Override
    protected RealizationRuleViewHolder createViewHolder(Context context, View view, ItemClickListener<ShipmentItemRealizationRuleData> clickListener, int viewType) {
        // 100 is passed as the holder's delay argument for every row.
        return new RealizationRuleViewHolder(context, view, 100, clickListener);
    }

    public static class RealizationRuleViewHolder extends RuleRowHolder<ShipmentItemRealizationRuleData> {
        private ImageView icon;

        @Override
        public View getUndoView() {
            // In Standard mode, bindUndo hides this container while the undo bar is shown, and
            // bind makes it visible again.
            return container;
        }

        @Override
        public UndoMode getUndoMode() {
            return UndoMode.Standard;
        }

        protected void bindContent(Object item) {
            super.bindContent(item);
            ExceedRuleData exceed = (ExceedRuleData)item;
            // The item is cast first; a null item returns here, leaving the previous icon in
            // place.
            if (exceed == null) return;

            // The fixed 50 and true arguments are the same for every rule; only the rule's own
            // fields vary.
            icon.setImageBitmap(RuleData.getBitmap(context, exceed.getAction().getValue(),
                    exceed.getRuleType(), exceed.getEventSpeedRelation(),
                    50, exceed.IsCorridorInside(), true));
        }

        protected int getContainerViewId() {
            return ViewIds.ruleRowRoot;
        }

        @Override
        protected String getTitleText(ShipmentItemRealizationRuleData item) {
            return item.getName();
        }

        @Override
        protected String getSubtitleText(ShipmentItemRealizationRuleData item) {
            // Subtitle, detail and note all return null, so the name is the only text this holder
            // supplies.
            return null;
        }

        @Override
        protected String getDetailText(ShipmentItemRealizationRuleData item) {
            return null;
        }

        @Override
        protected String getNoteText(ShipmentItemRealizationRuleData item) {
            return null;
        }

        public RealizationRuleViewHolder(Context context, View itemView, long delay, ItemClickListener clickListener) {
            super(context, itemView, delay, clickListener);
            icon = itemView.findViewById(ViewIds.ruleIcon);
        }
    }
}
