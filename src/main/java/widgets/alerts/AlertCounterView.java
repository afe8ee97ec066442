package widgets.alerts;

import android.view.View;
import android.widget.TextView;

import res.ids.ViewIds;

/**
 * The counter badges of a history day row: alerts, warnings, high-event records and shipment
 * items, each shown only when its count is above zero.
 */
public class AlertCounterView {

    private final View view;
    private final TextView alerts, warnings, records, shipments;

    public AlertCounterView(View row) {
        view = row.findViewById(ViewIds.alertBadges);
        alerts = row.findViewById(ViewIds.alertCount);
        warnings = row.findViewById(ViewIds.warningCount);
        records = row.findViewById(ViewIds.recordCount);
        shipments = row.findViewById(ViewIds.shipmentCount);
    }

    public View getView() {
        return view;
    }

    public void setCounts(int alertCount, int warningCount, int recordCount, int shipmentCount, boolean selectable) {
        show(alerts, alertCount);
        show(warnings, warningCount);
        show(records, recordCount);
        show(shipments, shipmentCount);
        view.setEnabled(selectable);
    }

    private static void show(TextView badge, int count) {
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(count > 99 ? "99+" : Integer.toString(count));
    }
}
