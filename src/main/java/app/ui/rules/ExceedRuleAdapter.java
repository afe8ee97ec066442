/*
 * Binds RuleData items into one row layout, with undo support coming from UndoableAdapter. The
 * adapter supplies the layout id and a view holder. The holder, through RuleRowHolder, fills the
 * texts from the get...Text hooks and draws the action icon in bindContent. Subclasses change only
 * the text hooks, as RectangleAreaRuleAdapter does.
 */
package app.ui.rules;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import app.driving.list.UndoableAdapter;
import res.ids.ConstRes;
import res.ids.ViewIds;
import ui.rows.RuleRowHolder;
import pl.cysavo.pda.android.shared.data.RuleData;

/**
 * Rule rows for the limit rules (speed, speeding, acceleration, braking, side forces, bumps, rota,
 * sensor): the name and the action icon with the rule's own speed. The parking and rectangle-area
 * rule lists use the same rows.
 */
public class ExceedRuleAdapter<T extends RuleData> extends UndoableAdapter<T> {
    public ExceedRuleAdapter(Context context, List<T> items, ItemChangeListener<T> listener) {
        super(context, items, false, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // One layout serves every view type, so viewType is ignored here and in createViewHolder.
        return ConstRes.ruleRowLayout;
    }

    @Override
    protected ExceedRuleViewHolder<T> createViewHolder(Context context, View view, ItemClickListener<T> clickListener, int viewType) {
        // Every holder gets 100 as its delay, which is passed on unchanged to RuleRowHolder.
        return new ExceedRuleViewHolder<>(context, view, 100, clickListener);
    }

    public static class ExceedRuleViewHolder<T extends RuleData> extends RuleRowHolder<T> {
        private ImageView icon;

        public ExceedRuleViewHolder(Context context, View itemView, long delay, ItemClickListener clickListener) {
            super(context, itemView, delay, clickListener);
            // The icon view is looked up once per holder and reused on every bind.
            icon = itemView.findViewById(ViewIds.ruleIcon);
        }

        @Override
        public View getUndoView() {
            // Undo acts on the row's container, which comes from RuleRowHolder.
            return container;
        }

        @Override
        public UndoMode getUndoMode() {
            return UndoMode.Standard;
        }

        protected void bindContent(Object item) {
            // super runs first, so the texts are set before the icon; a null item stops right
            // after that.
            super.bindContent(item);
            RuleData rule = (RuleData) item;
            if (rule == null) return;
            // The icon is rebuilt on each bind from the rule's action value, type, speed relation,
            // speed and corridor flag.
            icon.setImageBitmap(RuleData.getBitmap(context, rule.getAction().getValue(),
                    rule.getRuleType(), rule.getEventSpeedRelation(),
                    rule.getEventSpeed(), rule.IsCorridorInside(), true));
        }

        protected int getContainerViewId() {
            return ViewIds.ruleRowRoot;
        }

        @Override
        protected String getTitleText(T item) {
            // Rows show only the name; the other three texts are null here, and subclasses may
            // supply them.
            return item.getName();
        }

        @Override
        protected String getSubtitleText(T item) {
            return null;
        }

        @Override
        protected String getDetailText(T item) {
            return null;
        }

        @Override
        protected String getNoteText(T item) {
            return null;
        }
    }
}
