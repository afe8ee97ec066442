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
    public static final int street_view_image = R.id.street_view_image;

    private ViewIds() {
    }
}
