/*
 * Reuses the exceed rule rows for rectangle area rules, changing only the two text lines.
 */
package app.ui.rules;

import android.content.Context;
import android.view.View;

import java.util.List;

import pl.cysavo.pda.android.shared.data.RectangleAreaRuleData;

/**
 * Rule rows for the rectangle area rules: the entering name, the leaving name and the action icon.
 */
public class RectangleAreaRuleAdapter extends ExceedRuleAdapter<RectangleAreaRuleData> {
    public RectangleAreaRuleAdapter(Context context, List<RectangleAreaRuleData> items, ItemChangeListener<RectangleAreaRuleData> listener) {
        super(context, items, listener);
    }

    @Override
    protected ExceedRuleViewHolder<RectangleAreaRuleData> createViewHolder(Context context, View view, ItemClickListener<RectangleAreaRuleData> clickListener, int viewType) {
        // This anonymous holder keeps the icon drawing from ExceedRuleViewHolder and swaps only
        // the texts. The title becomes the entering name, the subtitle becomes the leaving name,
        // and the detail and note stay null.
        return new ExceedRuleViewHolder<RectangleAreaRuleData>(context, view, 100, clickListener) {
            @Override
            protected String getTitleText(RectangleAreaRuleData item) {
                return item.getInName();
            }

            @Override
            protected String getSubtitleText(RectangleAreaRuleData item) {
                return item.getOutName();
            }
        };
    }
}
