/*
 * Binds one tracking record (ClientRecData) to a list row that shows three lines: time and
 * distance with an optional fuel or temperature reading, then an address or a GPS or deletion
 * status, then speed colored against the road limit. Some layouts also carry an odometer panel,
 * which is filled only when its views are present. The constructor looks up every view once, and
 * bindContent fills them from the record plus the session's object for record.ObjId. A static time
 * format and a static drawable map are shared by every holder. Addresses that are not cached are
 * filled in later by a delayed callback, which writes only if the holder still shows the same
 * coordinates.
 */
package app.driving.list;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import app.R;
import app.cache.DrawableCache;
import app.contracts.GeoDataSource;
import app.contracts.SessionManager;
import app.util.DateUtils;
import app.util.HandlerUtils;
import app.util.NumberFormats;
import app.util.ResourceUtils;
import app.util.UnitValueFormatter;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.VehicleType;

public class ClientRecordViewHolder extends UndoableAdapter.UndoableViewHolder<ClientRecData> {
    private LinearLayout rowLayout;
    private View selectionIndicator;
    private View statusBadge;
    private TextView timeDistanceText;
    private TextView addressText;
    private TextView speedText;
    private TextView sensorText;
    private ImageView vehicleIcon;
    private int defaultSpeedColor;
    private ViewGroup sensorContainer;
    /**
     * Shared by every holder; the pattern prints the hour without a leading zero, so nine past
     * five and seven seconds in the morning becomes 9:05:07.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm:ss");

    /**
     * These panel views may be missing from a layout; bindContent treats a null headerText as "no
     * panel" and skips all six.
     */
    public TextView headerText;
    public TextView label2Text;
    public TextView odometerText;
    public TextView value2Text;
    public TextView label3Text;
    public TextView value3Text;

    public ClientRecordViewHolder(Context context, View itemView, boolean clickable, long undoTimeoutDuration,
                                  UndoableAdapter.ItemClickListener<ClientRecData> listener) {
        super(context, itemView, clickable, undoTimeoutDuration, listener);
        selectionIndicator = itemView.findViewById(R.id.selection_indicator);
        rowLayout = itemView.findViewById(R.id.row_layout);
        statusBadge = itemView.findViewById(R.id.status_badge);
        vehicleIcon = itemView.findViewById(R.id.vehicle_icon);
        timeDistanceText = itemView.findViewById(R.id.time_distance_text);
        sensorText = itemView.findViewById(R.id.sensor_text);
        addressText = itemView.findViewById(R.id.address_text);
        speedText = itemView.findViewById(R.id.speed_text);
        // Captures the layout's normal speed color so a recycled row that showed an over-limit
        // color can be reset when the next record is within the limit.
        defaultSpeedColor = speedText.getTextColors().getDefaultColor();
        sensorContainer = itemView.findViewById(R.id.sensor_container);
        sensorContainer.setBackground(DrawableCache.getColorDrawableRes(context, R.color.list_item_base));

        headerText = itemView.findViewById(R.id.header_text);
        label2Text = itemView.findViewById(R.id.label2_text);
        label3Text = itemView.findViewById(R.id.label3_text);
        odometerText = itemView.findViewById(R.id.odometer_text);
        value2Text = itemView.findViewById(R.id.value2_text);
        value3Text = itemView.findViewById(R.id.value3_text);

        setClickListener(listener);
    }

    /**
     * Uses the invalid-GPS color only when the record has a location whose GPS is not valid; a
     * null record or one without a location gets the base color.
     */
    private void applyAddressColor(ClientRecData record) {
        if (record != null && record.hasLocation() && !record.isGpsValid())
            addressText.setTextColor(DrawableCache.getColor(context, R.color.invalid_gps));
        else
            addressText.setTextColor(DrawableCache.getColor(context, R.color.list_item_base));
    }

    /**
     * Passes extraChecks as false, so the badge color depends only on 3D GPS validity. The object
     * must exist in the session, because obj is dereferenced without a check.
     */
    private void updateStatusAndIcon(ClientRecData record) {
        // The badge background must be a GradientDrawable; any other drawable makes this cast
        // throw.
        GradientDrawable circle = (GradientDrawable)statusBadge.getBackground();
        circle.setColor(statusColor(context, record, false));
        ClientObjDataExtended obj = SessionManager.getInstance().getObj(record.ObjId);
        int resId = obj.getListImageResourceId(context);
        vehicleIcon.setImageDrawable(getCachedDrawable(resId));
    }

    /**
     * A null record or one without a 3D fix gives status_no_gps. With extraChecks, a valid fix
     * that is not recent or has the engine off gives status_inactive, and anything else gives
     * status_active. For example, a 3D fix with the engine off gives inactive only when
     * extraChecks is true.
     */
    public static int statusColor(Context context, ClientRecData record, boolean extraChecks) {
        if (record != null && record.isGpsValid3d()) {
            if (extraChecks && (!DateUtils.isRecent(record) || !record.isEngineOn())) {
                return DrawableCache.getColor(context, R.color.status_inactive);
            } else {
                return DrawableCache.getColor(context, R.color.status_active);
            }
        } else
            return DrawableCache.getColor(context, R.color.status_no_gps);
    }

    /**
     * With the code as written, the result depends only on the 3D fix: status_active when valid,
     * status_no_gps otherwise, whatever extraChecks is.
     */
    public static int plainStatusColor(Context context, ClientRecData record, boolean extraChecks) {
        if (record != null && record.isGpsValid3d()) {
            if (extraChecks && (!DateUtils.isRecent(record) || !record.isEngineOn())) {
                return DrawableCache.getColor(context, R.color.status_active);
            } else {
                return DrawableCache.getColor(context, R.color.status_active);
            }
        } else
            return DrawableCache.getColor(context, R.color.status_no_gps);
    }

    /**
     * Returns status_active only for a valid 3D fix with extraChecks set and the record either not
     * recent or with the engine off. Every other case, including a null record, gives
     * status_inactive.
     */
    public static int sensorColor(Context context, ClientRecData record, boolean extraChecks) {
        if (record != null && record.isGpsValid3d()) {
            if (extraChecks && (!DateUtils.isRecent(record) || !record.isEngineOn())) {
                return DrawableCache.getColor(context, R.color.status_active);
            } else {
                return DrawableCache.getColor(context, R.color.status_inactive);
            }
        } else
            return DrawableCache.getColor(context, R.color.status_inactive);
    }

    /**
     * Keyed by drawable resource id and static, so every holder reuses the same Drawable instance
     * for a given icon.
     */
    private static HashMap<Integer, Drawable> drawableCache = new HashMap<>();

    private Drawable getCachedDrawable(int resId) {
        Drawable drawable = drawableCache.get(resId);
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resId);
            drawableCache.put(resId, drawable);
        }
        // Because the instance is shared, a color filter set through any row would otherwise carry
        // over into this one.
        drawable.clearColorFilter();
        return drawable;
    }

    /**
     * Runs last in bindContent, so its visibility settings override the earlier ones. The sensor
     * container ends up visible for every object that is not a SIM card. Sensor text stays visible
     * only for fuel or first-temperature objects.
     */
    private void updateSensorVisibility(ClientObjDataExtended obj) {
        statusBadge.setVisibility(View.VISIBLE);
        vehicleIcon.setVisibility(View.VISIBLE);
        sensorText.setVisibility(obj.IsFuelVehicle || obj.IsTempFirstSensor ? View.VISIBLE : View.GONE);
        addressText.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.VISIBLE);
        sensorContainer.setVisibility(View.VISIBLE);

        // SIM-card objects show neither speed nor the sensor container.
        if (obj.IsSIMCard) {
            hideSensorViews(obj);
        }

        if (obj.ObjType == VehicleType.Building.getValue()) {
            updateBuildingInfo(obj);
        }
        if (obj.ObjType == VehicleType.Bike.getValue())
            updateBikeInfo(obj);
    }

    private void updateBikeInfo(ClientObjDataExtended obj) {
    }

    private void updateBuildingInfo(ClientObjDataExtended obj) {
    }

    private void hideSensorViews(ClientObjDataExtended obj) {
        speedText.setVisibility(View.GONE);
        sensorContainer.setVisibility(View.GONE);
    }


    @Override
    protected void bindContent(final ClientRecData record) {
        // A null record leaves the row exactly as the previous binding left it.
        if (record == null)
            return;
        // A virtual row collapses to a 24dp stripe and returns early, so updateSensorVisibility
        // never runs for it. The selection indicator and vehicle icon keep their previous state.
        if (record.IsVirtual) {
            rowLayout.setBackgroundColor(DrawableCache.getColor(context, R.color.virtual_row_background));
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
            param.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24,
                    context.getResources().getDisplayMetrics());
            rowLayout.setLayoutParams(param);
            statusBadge.setVisibility(View.GONE);
            timeDistanceText.setVisibility(View.GONE);
            sensorText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
            sensorContainer.setVisibility(View.GONE);
            return;
        }

        // The height is set back to 72dp on every normal bind, because a recycled holder may last
        // have shown a 24dp virtual row.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
        param.height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                72,
                context.getResources().getDisplayMetrics());
        rowLayout.setLayoutParams(param);

        // Rows that are not clickable never show the selection highlight, even when IsSelected is
        // set.
        if (clickable && record.IsSelected) {
            selectionIndicator.setVisibility(View.VISIBLE);
            rowLayout.setBackgroundColor(DrawableCache.getColor(context, R.color.selected_row_background));
        } else {

            selectionIndicator.setVisibility(View.INVISIBLE);
            rowLayout.setBackgroundResource(ResourceUtils.getThemeAttrResourceId(context, R.attr.rowBackground));
        }

        // Restores views that an earlier virtual or sensor-less binding may have hidden.
        statusBadge.setVisibility(View.VISIBLE);
        timeDistanceText.setVisibility(View.VISIBLE);
        sensorText.setVisibility(View.VISIBLE);
        addressText.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.VISIBLE);
        sensorContainer.setVisibility(View.VISIBLE);

        // first line
        ClientObjDataExtended obj = SessionManager.getInstance().getObj(record.ObjId);
        updateStatusAndIcon(record);
        // Gives the formatted time, " - ", the distance through NumberFormats.TWO_DECIMAL, and the
        // distance unit string.
        timeDistanceText.setText(
                timeFormat.format(record.RecTime.toDate())
                        + " - " + NumberFormats.TWO_DECIMAL.format(record.CalcDist) + " "
                        + context.getString(R.string.distance_unit));

        // Fuel wins when both flags are set; the temperature goes through UnitValueFormatter using
        // the object's unit and the bounds given here.
        if (obj.IsFuelVehicle || obj.IsTempFirstSensor) {
            String data = obj.IsFuelVehicle ?
                    NumberFormats.TWO_DECIMAL.format(record.SensorFuel) + " "
                            + context.getString(R.string.fuel_unit)
                :
                    new UnitValueFormatter(obj.Temp1Unit, -126, +126, true)
                            .formatValue(record.SensorTemp1);
            sensorText.setText (data);
            sensorContainer.setVisibility(View.VISIBLE);
        } else {
            sensorText.setVisibility(View.GONE);
            sensorContainer.setVisibility(View.GONE);
        }

        // second line
        timeDistanceText.setPaintFlags(addressText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // Priority is no GPS, then deleted, then address; only the deleted case strikes through
        // the time and distance line.
        if (!record.isGpsValid())
            addressText.setText(R.string.no_gps);
        else if (record.isCalcDeleted()) {
            addressText.setText(R.string.record_deleted);
            timeDistanceText.setPaintFlags(addressText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Tries the geocoder's cache first; on a miss the row shows "..." until the delayed
            // callback resolves it.
            String fastAddress = GeoDataSource.getInstance().getCached(record.Lat, record.Lon);
            if (fastAddress != null) {
                addressText.setText(ClientRecData.getShortAddress(fastAddress));
            } else {
                addressText.setText("...");
                // resolve the address later, only if the row still shows the same position
                HandlerUtils.postDelayedWithArg(new HandlerUtils.ObjectCallback() {
                    @Override
                    public void onResult(final Object obj) {
                        // Lat and Lon are stored as degrees times 1e6. They are divided for the
                        // LatLng and rounded back here: 52229676 becomes 52.229676 and then
                        // 52229676 again, so the values match only if the holder still shows this
                        // position.
                        final LatLng lng = (LatLng) obj;
                        if (getItem() != null && getItem().Lat == Math.round(lng.latitude * 1e6)
                                && getItem().Lon == Math.round(lng.longitude * 1e6)) {
                            // A short address already stored on the record avoids a geocoder
                            // request.
                            String shortStored = record.getShortAddress();
                            if (shortStored != null && shortStored.length() > 0)
                                addressText.setText(shortStored);
                            else
                                GeoDataSource.getInstance().locate(record.Lat, record.Lon, false, new GeoDataSource.GeoCallback() {
                                @Override
                                public void onDone() {
                                }
                                @Override
                                public void onResult(final String address) {
                                    // The lookup finishes later, so the holder may have been
                                    // rebound in between; the same coordinate check runs again
                                    // before writing.
                                    if (getItem() != null && getItem().Lat == Math.round(lng.latitude * 1e6)
                                            && getItem().Lon == Math.round(lng.longitude * 1e6))
                                        addressText.setText(ClientRecData.getShortAddress(address));
                                }
                                @Override
                                public void onError(int errorPropertySuffix, Exception ie) {
                                    // errorPropertySuffix is passed to setText as a string
                                    // resource id.
                                    if (getItem() != null && getItem().Lat == Math.round(lng.latitude * 1e6)
                                            && getItem().Lon == Math.round(lng.longitude * 1e6))
                                        addressText.setText(errorPropertySuffix);
                                }
                            });
                        }

                    }
                }, 1000, new LatLng(record.Lat / 1e6D, record.Lon / 1e6D));
            }
        }

        //third line
        String speedString = record.Speed + " " + context.getResources().getString(R.string.speed_unit);
        speedText.setText(speedString);
        // color speed text when over maxspeed
        int speedRegulation = 0;
        // The difference is computed only when a limit is known; otherwise it stays 0 and the
        // default color is used. Examples: speed 78 with limit 50 gives 28, above 20, so far-over
        // color; 57 gives 7, over color; 55 gives 5, default color.
        if (record.RoadSpeedLimit > 0)
            speedRegulation = record.Speed - record.RoadSpeedLimit;
        speedText.setTextColor(
                speedRegulation > 20 ? DrawableCache.getColor(context, R.color.speed_far_over_limit) :
                        speedRegulation > 5 ? DrawableCache.getColor(context, R.color.speed_over_limit)
                                :
                        defaultSpeedColor);
        sensorContainer.setVisibility(View.VISIBLE);
        if (headerText != null) {
            headerText.setText(R.string.odometer);
            String text = NumberFormats.TWO_DECIMAL.format(record.CalcOdometer) + " "
                    + context.getString(R.string.distance_unit);
            odometerText.setText(text);
            if (obj.IsSensorRota) {
                label2Text.setText(R.string.rotation);
                value2Text.setText(new UnitValueFormatter(context.getString(R.string.rotation_unit)).formatValue(record.SensorRota));
            }
            else {
                label2Text.setText(R.string.battery);
                value2Text.setText(obj.HasBattery ? record.BatteryLevel : "---");
            }
            // The third value shows temperature only when fuel also exists, because line one then
            // shows fuel instead of temperature; otherwise it shows the GSM signal.
            if (obj.IsFuelVehicle && obj.IsTempFirstSensor) {
                label3Text.setText(obj.Temp1InputName);
                value3Text.setText(new UnitValueFormatter(obj.Temp1Unit).formatValue(record.SensorTemp1));
            }
            else {
                label3Text.setText(R.string.gsm_signal);
                value3Text.setText(record.GsmSignalLevel);
            }
        }

        // The address color is applied after the text, and updateSensorVisibility comes last so
        // its visibility rules win.
        applyAddressColor(record);
        updateSensorVisibility(obj);
    }

    /**
     * The undo and transition views are both the whole row layout.
     */
    @Override
    public View getUndoView() {
        return rowLayout;
    }

    @Override
    public View getTransitionView() {
        return rowLayout;
    }

    @Override
    public UndoableAdapter.UndoableViewHolder.UndoMode getUndoMode() {
        // This holder opts out of undo.
        return UndoableAdapter.UndoableViewHolder.UndoMode.NoUndo;
    }

    @Override
    protected String getTransitionNameFor(ClientRecData record) {
        // The transition name is the record id as a string; a null record gives null.
        return record != null ? Long.toString(record.RecId) : null;
    }
}
