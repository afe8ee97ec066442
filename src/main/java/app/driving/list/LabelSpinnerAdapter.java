/*
 * Adapts a list of string labels for a Spinner. getView and getDropDownView inflate different
 * layouts and fill android.R.id.text1 through getLabel. Each inflated view is tagged with its
 * kind, so a recycled view of the other kind is never reused. getItem returns the label itself and
 * the item id is simply the position.
 */
package app.driving.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LabelSpinnerAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> labels;
    private int layoutResId;
    private int dropDownResId;

    public LabelSpinnerAdapter(Activity activity, ArrayList<String> labels, ArrayList<Object> items, int layoutRes, int dropDownRes) {
        this.activity = activity;
        this.layoutResId = layoutRes;
        this.dropDownResId = dropDownRes;

        this.labels = labels;
    }

    private String getLabel(int position) {
        // An out-of-range position, such as -1, yields an empty label instead of throwing.
        return position >= 0 && position < labels.size() ? labels.get(position).toString() : "";
    }

    /**
     * Matches with String.equals and returns -1 when the label is absent.
     */
    public int indexOfLabel(String label) {
        return this.labels.indexOf(label);
    }

    @Override
    public int getCount() {
        return this.labels.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The tag tells drop-down rows from closed-spinner rows, so a view of the wrong kind is
        // inflated anew rather than refilled.
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(dropDownResId, parent, false);
            convertView.setTag("DROPDOWN");
        }

        TextView nameText = convertView.findViewById(android.R.id.text1);
        nameText.setText(getLabel(position));
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }

        TextView nameText = convertView.findViewById(android.R.id.text1);
        nameText.setText(getLabel(position));

        return convertView;
    }
}
