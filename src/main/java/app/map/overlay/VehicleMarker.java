/*
 * Shows a vehicle's latest record as a marker whose icon encodes stopped or moving and the
 * heading, labelled with its speed and unit. The marker's selected flag switches the icon variant,
 * raises the z-index to Integer.MAX_VALUE - 1 and makes the marker visible at every zoom, while
 * unselected vehicles appear only from zoom 13 or 14 depending on lowerZoomThreshold. It also
 * offers a GPS accuracy area under its own conditions.
 */
package app.map.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import res.ids.ColorRes;
import res.ids.DrawableIds;
import res.ids.StringRes;
import app.cache.DrawableCache;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;

public class VehicleMarker
extends BaseMapItem {
    protected ClientRecData recData;

    public VehicleMarker(Activity activity, ClientRecData clientRecData) {
        this.recData = clientRecData;
    }

    // Picks the icon for the heading in 45-degree sectors; slow vehicles get the stopped icon.
    private int getIconResId() {
        int iconResId;
        // The threshold is inclusive: a speed of exactly 5 already gets the stopped icon.
        if (this.recData.Speed <= 5) {
            iconResId = this.selected ? DrawableIds.vehicle_stopped_selected : DrawableIds.vehicle_stopped;
        } else {
            // Integer division picks the sector, so Dir 0 to 44 gives case 0 and 350 gives case 7
            // (350 / 45 = 7); the heading 0 icon thus covers 0 to 44 rather than a range centred
            // on 0, and a Dir of 360 or more falls to default and shows the stopped icon.
            switch (this.recData.Dir / 45) {
                default: {
                    iconResId = this.selected ? DrawableIds.vehicle_stopped_selected : DrawableIds.vehicle_stopped;
                    break;
                }
                case 0: {
                    iconResId = this.selected ? DrawableIds.vehicle_heading_0_selected : DrawableIds.vehicle_heading_0;
                    break;
                }
                case 1: {
                    iconResId = this.selected ? DrawableIds.vehicle_heading_45_selected : DrawableIds.vehicle_heading_45;
                    break;
                }
                case 2: {
                    iconResId = this.selected ? DrawableIds.vehicle_heading_90_selected : DrawableIds.vehicle_heading_90;
                    break;
                }
                case 3: {
                    iconResId = this.selected ? DrawableIds.vehicle_heading_135_selected : DrawableIds.vehicle_heading_135;
                    break;
                }
                case 4: {
                    iconResId = this.selected ? DrawableIds.vehicle_heading_180_selected : DrawableIds.vehicle_heading_180;
                    break;
                }
                case 5: {
                    iconResId = this.selected ? DrawableIds.vehicle_heading_225_selected : DrawableIds.vehicle_heading_225;
                    break;
                }
                case 6: {
                    iconResId = this.selected ? DrawableIds.vehicle_heading_270_selected : DrawableIds.vehicle_heading_270;
                    break;
                }
                case 7: {
                    iconResId = this.selected ? DrawableIds.vehicle_heading_315_selected : DrawableIds.vehicle_heading_315;
                }
            }
        }
        return iconResId;
    }

    public ClientRecData getRecData() {
        return this.recData;
    }

    @Override
    public int getAdditionalAreaColorResId() {
        return ColorRes.gps_accuracy_area;
    }

    @Override
    public int getAdditionalAreaRange() {
        // Driven by the record's IsSelected, not the marker's selected field, and only when
        // accuracy exceeds ClientObjDataExtended.MINIMUM_ACCURACY_TO_DRAW; 0 means no area.
        return this.recData.IsSelected && this.recData.GpsAccuracy > ClientObjDataExtended.MINIMUM_ACCURACY_TO_DRAW ? this.recData.GpsAccuracy : 0;
    }

    @Override
    public Bitmap getMapImage(Context context) {
        return DrawableCache.getBitmap(context, this.getIconResId());
    }

    @Override
    public String getName(Context context) {
        // The leading empty string turns the numeric speed into text, followed by a space and the
        // localized unit string.
        return "" + this.recData.Speed + " " + context.getResources().getString(StringRes.speed_unit);
    }

    @Override
    public LatLng getPosition() {
        return new LatLng((double) this.recData.Lat / 1000000.0, (double) this.recData.Lon / 1000000.0);
    }

    @Override
    public int getZIndex() {
        // Unselected vehicles at 10 stack below unselected shipment and track markers at 100.
        return this.selected ? Integer.MAX_VALUE - 1 : 10;
    }

    @Override
    public boolean isVisible(boolean lowerZoomThreshold, int zoom) {
        // Must stay in step with visibleFromZoom: a selected vehicle shows at any zoom (-1 there),
        // otherwise zoom 13 is enough with lowerZoomThreshold and 14 without it.
        return this.selected || (lowerZoomThreshold ? zoom >= 13 : zoom >= 14);
    }

    @Override
    public boolean supportsDynamicMapActions() {
        return true;
    }

    @Override
    public int visibleFromZoom(boolean lowerZoomThreshold) {
        return this.selected ? -1 : (lowerZoomThreshold ? 13 : 14);
    }
}
