package app.ui.rules;

import android.content.Context;

import java.util.List;

import pl.cysavo.pda.android.shared.data.ParkingRuleData;

/**
 * Rule rows for the parking rules: the name and the action icon.
 */
public class ParkingRuleAdapter extends ExceedRuleAdapter<ParkingRuleData> {
    public ParkingRuleAdapter(Context context, List<ParkingRuleData> items, ItemChangeListener<ParkingRuleData> listener) {
        super(context, items, listener);
    }
}
