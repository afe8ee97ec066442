package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ViewIds {
    public static final int acceleration_overloads = R.id.acceleration_overloads;
    public static final int avg_score = R.id.avg_score;
    public static final int braking_overloads = R.id.braking_overloads;
    public static final int bumps_overloads = R.id.bumps_overloads;
    public static final int collapsing_toolbar = R.id.collapsing_toolbar;
    public static final int driving_style_header = R.id.driving_style_header;
    public static final int driving_style_note = R.id.driving_style_note;
    public static final int driving_style_note_title = R.id.driving_style_note_title;
    public static final int driving_style_title = R.id.driving_style_title;
    public static final int economy_bar = R.id.economy_bar;
    public static final int exploitation_bar = R.id.exploitation_bar;
    public static final int list_progress_layout = R.id.list_progress_layout;
    public static final int list_toolbar = R.id.list_toolbar;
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
    public static final int ranking_distance = R.id.ranking_distance;
    public static final int ranking_obj_name = R.id.ranking_obj_name;
    public static final int ranking_place = R.id.ranking_place;
    public static final int rating_bar = R.id.rating_bar;
    public static final int recycler_view = R.id.recycler_view;
    public static final int report_email = R.id.report_email;
    public static final int report_end_date = R.id.report_end_date;
    public static final int report_period_spinner = R.id.report_period_spinner;
    public static final int report_progress_layout = R.id.report_progress_layout;
    public static final int report_start_date = R.id.report_start_date;
    public static final int report_submit = R.id.report_submit;
    public static final int report_toolbar = R.id.report_toolbar;
    public static final int report_type_description = R.id.report_type_description;
    public static final int report_type_spinner = R.id.report_type_spinner;
    public static final int rota_overloads = R.id.rota_overloads;
    public static final int rota_overloads_icon = R.id.rota_overloads_icon;
    public static final int safety_bar = R.id.safety_bar;
    public static final int side_overloads = R.id.side_overloads;
    public static final int speed_exceeds = R.id.speed_exceeds;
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
