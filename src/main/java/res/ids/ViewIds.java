package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ViewIds {
    public static final int A7 = R.id.A7;
    public static final int B1 = R.id.B1;
    public static final int H4 = R.id.H4;
    public static final int I4 = R.id.I4;
    public static final int VIEW_ID_BASIC_ROOT_FRAME = R.id.VIEW_ID_BASIC_ROOT_FRAME;
    public static final int bluetooth_device_address = R.id.bluetooth_device_address;
    public static final int bluetooth_distance = R.id.bluetooth_distance;
    public static final int bluetooth_id = R.id.bluetooth_id;
    public static final int bluetooth_obj_name = R.id.bluetooth_obj_name;
    public static final int buttonClearLog = R.id.buttonClearLog;
    public static final int buttonStart = R.id.buttonStart;
    public static final int buttonStop = R.id.buttonStop;
    public static final int buttonSync = R.id.buttonSync;
    public static final int buttonUpload = R.id.buttonUpload;
    public static final int encryptionKeyInputId = R.id.encryptionKeyInputId;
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
    public static final int pc_name = R.id.pc_name;
    public static final int q4 = R.id.q4;
    public static final int s5 = R.id.s5;
    public static final int street_view_image = R.id.street_view_image;
    public static final int text_cli = R.id.text_cli;
    public static final int text_distance = R.id.text_distance;
    public static final int text_status = R.id.text_status;
    public static final int undoButton = R.id.undoButton;
    public static final int undoContainer = R.id.undoContainer;
    public static final int undoText = R.id.undoText;

    private ViewIds() {
    }
}
