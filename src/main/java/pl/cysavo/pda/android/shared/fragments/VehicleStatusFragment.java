/*
 * Shows one vehicle's live status as gauges and labels: engine speed, speed, fuel, odometer,
 * temperature, accumulator voltage, battery level and driver. setData stores the data and binds it
 * once the view exists. onCreateView finds every widget and binds any data stored before it ran.
 * Gauge values, accumulator and battery are shown only when the last record is at most 3 minutes
 * old; older data shows zeros and "-". Rows for features the vehicle lacks are hidden.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.DrawableIds;
import res.ids.ViewIds;
import app.cache.DrawableCache;
import app.monitor.log.Logger2;
import app.util.DateUtils;
import app.util.NumberFormats;
import app.util.UnitValueFormatter;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.view.ThermometerView;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.pawelkleczkowski.customgauge.CustomGauge;

public class VehicleStatusFragment extends Fragment {

    private ClientObjDataExtended data;
    private View rootView;
    private TextView rotaText, speedText, odometerText, odometerLabel, fuelText, accText, tempText, batteryText, driverText;
    private CustomGauge rotaGauge, speedGauge, fuelGauge;
    private ThermometerView thermometer;
    private FrameLayout sensorRotaContainer, fuelContainer;
    private LinearLayout accContainer, batteryContainer;
    private ImageView batteryIcon;
    private View batteryInfo;

    /**
     * One static formatter is shared by all instances to format the odometer value.
     */
    private static UnitValueFormatter odometerFormatter = new UnitValueFormatter(null);

    /**
     * Strips "%" and parses the rest, so "72%" becomes 72 and maps to battery_level_4, the band
     * below 85. A null or unparsable level is logged and treated as 50, which gives
     * battery_level_2.
     */
    private int getBatteryIconRes(String level) {
        int levelInt;
        try {
            levelInt = Integer.parseInt(level.replace("%", ""));
        } catch (Exception exc) {
            Logger2.warnWithCause("BatteryLevel", exc);
            levelInt = 50;
        }
        if (levelInt < 25) {
            return DrawableIds.battery_level_0;
        } else if (levelInt < 40) {
            return DrawableIds.battery_level_1;
        } else if (levelInt < 55) {
            return DrawableIds.battery_level_2;
        } else if (levelInt < 70) {
            return DrawableIds.battery_level_3;
        } else if (levelInt < 85) {
            return DrawableIds.battery_level_4;
        } else if (levelInt < 95) {
            return DrawableIds.battery_level_5;
        } else {
            return DrawableIds.battery_level_6;
        }
    }

    private void bindData(ClientObjDataExtended data, boolean force) {

        // Set when the data object changed, so gauges start from zero instead of the previous
        // vehicle's values.
        if(force) {
            rotaGauge.setValue(0);
            speedGauge.setValue(0);
            fuelGauge.setValue(0);
        }

        if (data != null && data.getClientRecData() != null) {

            // Live values are shown only when the last record is at most 3 minutes old
            final long minutesFromLastRec = DateUtils.getMinutesBetween(DateUtils.now(), data.getClientRecData().RecTime.toDate());
            // For example, a record 5 minutes old gives false: the gauges show 0 and the texts
            // show "-".
            boolean showGauge = minutesFromLastRec <= 3;

            if (data.getClientRecData() != null) {

                if (data.IsSensorRota) {
                    sensorRotaContainer.setVisibility(View.VISIBLE);
                    rotaGauge.setValue(showGauge ? data.getClientRecData().SensorRota : 0);
                    rotaText.setText(showGauge ? Integer.toString(data.getClientRecData().SensorRota) : "-");
                } else {
                    sensorRotaContainer.setVisibility(View.GONE);
                }

                speedGauge.setValue(showGauge ? data.getClientRecData().Speed : 0);
                speedText.setText(showGauge ? Integer.toString(data.getClientRecData().Speed) : "-");

                // The odometer value and its label appear only for a positive calculated odometer.
                if (data.getClientRecData().CalcOdometer > 0) {
                    odometerText.setText(odometerFormatter.formatValue((float) data.getClientRecData().CalcOdometer));
                    odometerText.setVisibility(View.VISIBLE);
                    odometerLabel.setVisibility(View.VISIBLE);
                } else {
                    odometerText.setVisibility(View.GONE);
                    odometerLabel.setVisibility(View.GONE);
                }

                // A positive tank size shows the fuel gauge, scaled to the tank size. The value is
                // truncated for the gauge but rounded for the text, so 41.6 shows as 41 on the
                // gauge and "42" as text.
                if (data.FuelTank > 0) {
                    fuelContainer.setVisibility(View.VISIBLE);
                    fuelGauge.setValue((int) data.getStandarizedSensorFuel());
                    fuelGauge.setEndValue((int) data.FuelTank);
                    fuelText.setText(Integer.toString((int) Math.round(data.getStandarizedSensorFuel())));
                } else {
                    fuelContainer.setVisibility(View.GONE);
                }

                driverText.setText(data.getClientRecData().DriverName);
                // The driver row is hidden when the name is null or empty.
                driverText.setVisibility(data.getClientRecData().DriverName != null && !data.getClientRecData().DriverName.equals("") ? View.VISIBLE : View.GONE);

            } else {

                if (data.IsSensorRota) {
                    sensorRotaContainer.setVisibility(View.VISIBLE);
                    rotaGauge.setValue(0);
                } else {
                    sensorRotaContainer.setVisibility(View.GONE);
                }

                speedGauge.setValue(0);

                if (data.FuelTank > 0) {
                    fuelContainer.setVisibility(View.VISIBLE);
                    fuelGauge.setValue(0);
                } else {
                    fuelContainer.setVisibility(View.GONE);
                }

                driverText.setVisibility(View.GONE);
            }

            // Temperature appears only for vehicles flagged with a first temperature sensor, with
            // a sample present and a reading above -126.
            if (data.IsTempFirstSensor && data.LastSampleRec != null && data.LastSampleRec.SensorTemp1 > -126) {
                tempText.setVisibility(View.VISIBLE);
                thermometer.setVisibility(View.VISIBLE);
                thermometer.setTemperature(data.LastSampleRec.SensorTemp1);
                tempText.setText(data.LastSampleRec.SensorTemp1 + " " + data.Temp1Unit);

                // Colour bands are below 0 cold, below 25 normal, below 35 warm, else hot; for
                // example, 30 degrees gives warm.
                if (data.LastSampleRec.SensorTemp1 < 0f) {
                    thermometer.setThermometerColor(DrawableCache.getColor(getContext(), ColorRes.temperature_cold));
                } else if (data.LastSampleRec.SensorTemp1 < 25f) {
                    thermometer.setThermometerColor(DrawableCache.getColor(getContext(), ColorRes.temperature_normal));
                } else if (data.LastSampleRec.SensorTemp1 < 35f) {
                    thermometer.setThermometerColor(DrawableCache.getColor(getContext(), ColorRes.temperature_warm));
                } else {
                    thermometer.setThermometerColor(DrawableCache.getColor(getContext(), ColorRes.temperature_hot));
                }
            } else {
                tempText.setVisibility(View.GONE);
                thermometer.setVisibility(View.GONE);
            }

            // Accumulator and battery rows need both a sample and a fresh record; otherwise all
            // three battery-related views are hidden.
            if (data.LastSampleRec != null && showGauge) {
                if (data.HasSensorAcc) {
                    accContainer.setVisibility(View.VISIBLE);
                    accText.setText(NumberFormats.TWO_DECIMAL.format(data.LastSampleRec.SensorAcc) + " V");
                } else {
                    accContainer.setVisibility(View.GONE);
                }
                if (data.isAtina()) {
                    batteryContainer.setVisibility(View.VISIBLE);
                    batteryText.setText(data.LastSampleRec.BatteryLevel);
                    batteryIcon.setImageResource(getBatteryIconRes(data.LastSampleRec.BatteryLevel));
                } else {
                    batteryContainer.setVisibility(View.GONE);
                }
                // This view needs both the accumulator sensor and the battery flag.
                batteryInfo.setVisibility(data.HasSensorAcc && data.HasBattery ? View.VISIBLE : View.GONE);
            } else {
                accContainer.setVisibility(View.GONE);
                batteryContainer.setVisibility(View.GONE);
                batteryInfo.setVisibility(View.GONE);
            }
        } else {
            // Without data or a record, gauges are zeroed and texts cleared, but visibilities are
            // left as they were.
            rotaGauge.setValue(0);
            speedGauge.setValue(0);
            fuelGauge.setValue(0);
            speedText.setText(null);
            fuelText.setText(null);
            rotaText.setText(null);
            odometerText.setText(null);
        }

    }

    public void setData(ClientObjDataExtended data) {
        // Compares references, so rebinding the same object keeps the gauges as they are, while a
        // new object resets them.
        boolean force = this.data != data;
        this.data = data;
        // Before onCreateView the data is only stored; onCreateView binds it later.
        if (rootView != null) {
            bindData(data, force);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ConstRes.vehicle_status_fragment, container, false);

        FrameLayout sidePanel = rootView.findViewById(ViewIds.side_panel);
        fuelContainer = rootView.findViewById(ViewIds.fuel_container);
        sensorRotaContainer = rootView.findViewById(ViewIds.rota_container);
        rotaGauge = rootView.findViewById(ViewIds.rota_gauge);
        speedGauge = rootView.findViewById(ViewIds.speed_gauge);
        fuelGauge = rootView.findViewById(ViewIds.fuel_gauge);
        odometerText = rootView.findViewById(ViewIds.odometer_text);
        odometerLabel = rootView.findViewById(ViewIds.odometer_label);
        tempText = rootView.findViewById(ViewIds.temperature_text);
        speedText = rootView.findViewById(ViewIds.speed_text);
        fuelText = rootView.findViewById(ViewIds.fuel_text);
        rotaText = rootView.findViewById(ViewIds.rota_text);
        thermometer = rootView.findViewById(ViewIds.thermometer);

        accContainer = rootView.findViewById(ViewIds.acc_container);
        accText = rootView.findViewById(ViewIds.acc_text);

        batteryContainer = rootView.findViewById(ViewIds.battery_container);
        batteryText = rootView.findViewById(ViewIds.battery_text);
        batteryIcon = rootView.findViewById(ViewIds.battery_icon);

        driverText = rootView.findViewById(ViewIds.driver_text);
        batteryInfo = rootView.findViewById(ViewIds.battery_info);

        if (data != null) {
            // Always forced, since the freshly inflated gauges have no previous values to keep.
            bindData(data, true);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
