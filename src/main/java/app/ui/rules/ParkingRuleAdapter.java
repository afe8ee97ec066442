package app.ui.rules;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import app.driving.list.UndoableAdapter;
import res.ids.ConstRes;
import res.ids.ViewIds;
import ui.rows.RuleRowHolder;
import pl.cysavo.pda.android.shared.data.ParkingRuleData;
import pl.cysavo.pda.android.shared.data.RuleData;

/**
 * Rule rows for the parking rules: the name and the action icon.
 */
public class ParkingRuleAdapter extends UndoableAdapter<ParkingRuleData> {
    public ParkingRuleAdapter(Context context, List<ParkingRuleData> items, ItemChangeListener<ParkingRuleData> listener) {
        super(context, items, false, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return ConstRes.ruleRowLayout;
    }

    @Override
    protected ParkingRuleViewHolder createViewHolder(Context context, View view, ItemClickListener<ParkingRuleData> clickListener, int viewType) {
        return new ParkingRuleViewHolder(context, view, 100, clickListener);
    }

    public static class ParkingRuleViewHolder extends RuleRowHolder<ParkingRuleData> {
        private ImageView icon;

        public ParkingRuleViewHolder(Context context, View itemView, long delay, ItemClickListener clickListener) {
            super(context, itemView, delay, clickListener);
            icon = (ImageView) itemView.findViewById(ViewIds.ruleIcon);
        }

        @Override
        public View getUndoView() {
            return container;
        }

        @Override
        public UndoMode getUndoMode() {
            return UndoMode.Standard;
        }

        protected void bindContent(Object item) {
            super.bindContent(item);
            RuleData rule = (RuleData) item;
            if (rule == null) return;
            icon.setImageBitmap(RuleData.getBitmap(context, rule.getAction().getValue(),
                    rule.getRuleType(), rule.getEventSpeedRelation(),
                    rule.getEventSpeed(), rule.IsCorridorInside(), true));
        }

        protected int getLayoutResId() {
            return ViewIds.ruleRowRoot;
        }

        @Override
        protected String getTitleText(ParkingRuleData item) {
            return item.getName();
        }

        @Override
        protected String getSubtitleText(ParkingRuleData item) {
            return null;
        }

        @Override
        protected String getDetailText(ParkingRuleData item) {
            return null;
        }

        @Override
        protected String getNoteText(ParkingRuleData item) {
            return null;
        }
    }
}
