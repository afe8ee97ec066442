package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ViewIds {
    public static final int mapBottomPanel = R.id.mapBottomPanel;
    public static final int mapContainer = R.id.mapContainer;
    public static final int mapControlsButton = R.id.mapControlsButton;
    public static final int mapControlsPanel = R.id.mapControlsPanel;
    public static final int mapTrafficButton = R.id.mapTrafficButton;
    public static final int mapTypeNormalButton = R.id.mapTypeNormalButton;
    public static final int mapTypeSatelliteButton = R.id.mapTypeSatelliteButton;
    public static final int mapTypeTerrainButton = R.id.mapTypeTerrainButton;
    public static final int map_control_image = R.id.map_control_image;
    public static final int map_control_text = R.id.map_control_text;
    public static final int myLocationButton = R.id.myLocationButton;
    public static final int report_email = R.id.report_email;
    public static final int report_end_date = R.id.report_end_date;
    public static final int report_period_spinner = R.id.report_period_spinner;
    public static final int report_progress_layout = R.id.report_progress_layout;
    public static final int report_start_date = R.id.report_start_date;
    public static final int report_submit = R.id.report_submit;
    public static final int report_toolbar = R.id.report_toolbar;
    public static final int report_type_description = R.id.report_type_description;
    public static final int report_type_spinner = R.id.report_type_spinner;
    public static final int street_view_image = R.id.street_view_image;
    public static final int summaryAvgFuel = R.id.summaryAvgFuel;
    public static final int summaryDistance = R.id.summaryDistance;
    public static final int summaryFuelFillings = R.id.summaryFuelFillings;
    public static final int summaryFuelIcon = R.id.summaryFuelIcon;
    public static final int summaryFuelLabel = R.id.summaryFuelLabel;
    public static final int summaryFuelRow = R.id.summaryFuelRow;
    public static final int summaryFuelVolumeLabel = R.id.summaryFuelVolumeLabel;
    public static final int summaryWorkingTime = R.id.summaryWorkingTime;
    public static final int undoButton = R.id.undoButton;
    public static final int undoContainer = R.id.undoContainer;
    public static final int undoText = R.id.undoText;

    private ViewIds() {
    }
}
