/*
 * Array adapter that shows one option per row as a single TextView.
 */
package app.ui.rules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.cysavo.pda.android.shared.data.Option;

/**
 * Rows of the options list: each option's label with its icon before it.
 */
public class OptionAdapter extends ArrayAdapter<Option> {
    public OptionAdapter(Context context, List<Option> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 has a TextView as its root, so the cast holds and the recycled view
        // is reused.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).Name);
        // Icon is a drawable resource id placed on the left at its own size; the zeros leave the
        // other three sides without a drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).Icon, 0, 0, 0);
        return view;
    }
}
