package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ViewIds {
    public static final int A7 = pl.cysavo.pda.android.online.R.id.A7;
    public static final int B5 = pl.cysavo.pda.android.online.R.id.B5;
    public static final int H6 = pl.cysavo.pda.android.online.R.id.H6;
    public static final int J1 = pl.cysavo.pda.android.online.R.id.J1;
    public static final int K2 = pl.cysavo.pda.android.online.R.id.K2;
    public static final int M = pl.cysavo.pda.android.online.R.id.M;
    public static final int N = pl.cysavo.pda.android.online.R.id.N;
    public static final int Q = pl.cysavo.pda.android.online.R.id.Q;
    public static final int R = pl.cysavo.pda.android.online.R.id.R;
    public static final int acc_container = pl.cysavo.pda.android.online.R.id.acc_container;
    public static final int acc_text = pl.cysavo.pda.android.online.R.id.acc_text;
    public static final int actionButton = pl.cysavo.pda.android.online.R.id.actionButton;
    public static final int b4 = pl.cysavo.pda.android.online.R.id.b4;
    public static final int battery_container = pl.cysavo.pda.android.online.R.id.battery_container;
    public static final int battery_icon = pl.cysavo.pda.android.online.R.id.battery_icon;
    public static final int battery_info = pl.cysavo.pda.android.online.R.id.battery_info;
    public static final int battery_text = pl.cysavo.pda.android.online.R.id.battery_text;
    public static final int c4 = pl.cysavo.pda.android.online.R.id.c4;
    public static final int cancelButton = pl.cysavo.pda.android.online.R.id.cancelButton;
    public static final int checkAutoGearbox = pl.cysavo.pda.android.online.R.id.checkAutoGearbox;
    public static final int checkDippedBeam = pl.cysavo.pda.android.online.R.id.checkDippedBeam;
    public static final int checkDoors = pl.cysavo.pda.android.online.R.id.checkDoors;
    public static final int checkEngine = pl.cysavo.pda.android.online.R.id.checkEngine;
    public static final int checkHazardLights = pl.cysavo.pda.android.online.R.id.checkHazardLights;
    public static final int checkHood = pl.cysavo.pda.android.online.R.id.checkHood;
    public static final int checkIgnition = pl.cysavo.pda.android.online.R.id.checkIgnition;
    public static final int checkInput102 = pl.cysavo.pda.android.online.R.id.checkInput102;
    public static final int checkInput53 = pl.cysavo.pda.android.online.R.id.checkInput53;
    public static final int checkInput76 = pl.cysavo.pda.android.online.R.id.checkInput76;
    public static final int checkInput77 = pl.cysavo.pda.android.online.R.id.checkInput77;
    public static final int checkInput79 = pl.cysavo.pda.android.online.R.id.checkInput79;
    public static final int checkInput8388608 = pl.cysavo.pda.android.online.R.id.checkInput8388608;
    public static final int checkLocks = pl.cysavo.pda.android.online.R.id.checkLocks;
    public static final int checkStarterLock = pl.cysavo.pda.android.online.R.id.checkStarterLock;
    public static final int checkWindows = pl.cysavo.pda.android.online.R.id.checkWindows;
    public static final int contentLayout = pl.cysavo.pda.android.online.R.id.contentLayout;
    public static final int distanceText = pl.cysavo.pda.android.online.R.id.distanceText;
    public static final int driver_text = pl.cysavo.pda.android.online.R.id.driver_text;
    public static final int extraInput = pl.cysavo.pda.android.online.R.id.extraInput;
    public static final int fuel_container = pl.cysavo.pda.android.online.R.id.fuel_container;
    public static final int fuel_gauge = pl.cysavo.pda.android.online.R.id.fuel_gauge;
    public static final int fuel_text = pl.cysavo.pda.android.online.R.id.fuel_text;
    public static final int gauge = pl.cysavo.pda.android.online.R.id.gauge;
    public static final int hint = pl.cysavo.pda.android.online.R.id.hint;
    public static final int icon = pl.cysavo.pda.android.online.R.id.icon;
    public static final int infoLayout = pl.cysavo.pda.android.online.R.id.infoLayout;
    public static final int j5 = pl.cysavo.pda.android.online.R.id.j5;
    public static final int mapBottomPanel = pl.cysavo.pda.android.online.R.id.mapBottomPanel;
    public static final int mapContainer = pl.cysavo.pda.android.online.R.id.mapContainer;
    public static final int mapControlsButton = pl.cysavo.pda.android.online.R.id.mapControlsButton;
    public static final int mapControlsPanel = pl.cysavo.pda.android.online.R.id.mapControlsPanel;
    public static final int mapTrafficButton = pl.cysavo.pda.android.online.R.id.mapTrafficButton;
    public static final int mapTypeNormalButton = pl.cysavo.pda.android.online.R.id.mapTypeNormalButton;
    public static final int mapTypeSatelliteButton = pl.cysavo.pda.android.online.R.id.mapTypeSatelliteButton;
    public static final int mapTypeTerrainButton = pl.cysavo.pda.android.online.R.id.mapTypeTerrainButton;
    public static final int map_control_image = pl.cysavo.pda.android.online.R.id.map_control_image;
    public static final int map_control_text = pl.cysavo.pda.android.online.R.id.map_control_text;
    public static final int message = pl.cysavo.pda.android.online.R.id.message;
    public static final int myLocationButton = pl.cysavo.pda.android.online.R.id.myLocationButton;
    public static final int o7 = pl.cysavo.pda.android.online.R.id.o7;
    public static final int objName = pl.cysavo.pda.android.online.R.id.objName;
    public static final int odometer_label = pl.cysavo.pda.android.online.R.id.odometer_label;
    public static final int odometer_text = pl.cysavo.pda.android.online.R.id.odometer_text;
    public static final int rota_container = pl.cysavo.pda.android.online.R.id.rota_container;
    public static final int rota_gauge = pl.cysavo.pda.android.online.R.id.rota_gauge;
    public static final int rota_text = pl.cysavo.pda.android.online.R.id.rota_text;
    public static final int s1 = pl.cysavo.pda.android.online.R.id.s1;
    public static final int secondIcon = pl.cysavo.pda.android.online.R.id.secondIcon;
    public static final int sendButton = pl.cysavo.pda.android.online.R.id.sendButton;
    public static final int side_panel = pl.cysavo.pda.android.online.R.id.side_panel;
    public static final int speed_gauge = pl.cysavo.pda.android.online.R.id.speed_gauge;
    public static final int speed_text = pl.cysavo.pda.android.online.R.id.speed_text;
    public static final int statusText = pl.cysavo.pda.android.online.R.id.statusText;
    public static final int street_view_image = pl.cysavo.pda.android.online.R.id.street_view_image;
    public static final int t3 = pl.cysavo.pda.android.online.R.id.t3;
    public static final int temperature_text = pl.cysavo.pda.android.online.R.id.temperature_text;
    public static final int thermometer = pl.cysavo.pda.android.online.R.id.thermometer;
    public static final int u3 = pl.cysavo.pda.android.online.R.id.u3;
    public static final int u6 = pl.cysavo.pda.android.online.R.id.u6;

    private ViewIds() {
    }
}
