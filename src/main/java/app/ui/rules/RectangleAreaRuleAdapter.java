package app.ui.rules;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import app.driving.list.UndoableAdapter;
import res.ids.ConstRes;
import res.ids.ViewIds;
import ui.rows.RuleRowHolder;
import pl.cysavo.pda.android.shared.data.RectangleAreaRuleData;
import pl.cysavo.pda.android.shared.data.RuleData;

/**
 * Rule rows for the rectangle area rules: the entering name, the leaving name and the action icon.
 */
public class RectangleAreaRuleAdapter extends UndoableAdapter<RectangleAreaRuleData> {
    public RectangleAreaRuleAdapter(Context context, List<RectangleAreaRuleData> items, ItemChangeListener<RectangleAreaRuleData> listener) {
        super(context, items, false, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return ConstRes.ruleRowLayout;
    }

    @Override
    protected RectangleAreaRuleViewHolder createViewHolder(Context context, View view, ItemClickListener<RectangleAreaRuleData> clickListener, int viewType) {
        return new RectangleAreaRuleViewHolder(context, view, 100, clickListener);
    }

    public static class RectangleAreaRuleViewHolder extends RuleRowHolder<RectangleAreaRuleData> {
        private ImageView icon;

        public RectangleAreaRuleViewHolder(Context context, View itemView, long delay, ItemClickListener clickListener) {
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
        protected String getTitleText(RectangleAreaRuleData item) {
            return item.getInName();
        }

        @Override
        protected String getSubtitleText(RectangleAreaRuleData item) {
            return item.getOutName();
        }

        @Override
        protected String getDetailText(RectangleAreaRuleData item) {
            return null;
        }

        @Override
        protected String getNoteText(RectangleAreaRuleData item) {
            return null;
        }
    }
}
