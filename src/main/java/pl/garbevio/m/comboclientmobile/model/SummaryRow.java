package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

import org.joda.time.DateTime;

import app.filter.Matchable;

/**
 * Dane podsumowania
 */
public class SummaryRow implements Matchable {
    public double InputBitPrivateDistanceInKilometers;
    public double InputBitPrivateTimeInSeconds;
    public ArrayList<InputBitPrivateDistancesRow> InputBitPrivateDistanceHistogram;
    public ClientObjData clientObjData;
    // Identyfikator obiektu
    public int ObjId;
    // Całkowity przejechany dystans, w kilometrach
    public double Distance;
    // Czas startu
    public DateTime StartTime;
    // Czas zatrzymania
    public DateTime StopTime;
    // Srednia predkosc
    public double AvgSpeed;
    // Srednie zuzycie paliwa
    public double AvgFuel;
    // Spalona ilość paliwa
    public double FuelUsed;
    // Czasy aktywności wejść cyfrowych, indeksowane numerem bitu wejścia
    public ArrayList<TimeSpan> InputTime;
    // Stan całkowitego zużycia paliwa na początku
    public double StartTotalFuelConsumption;
    // Stan całkowitego zużycia paliwa na końcu
    public double StopTotalFuelConsumption;
    // procentowe zestawienie a'la DrivingStyle
    public DrivingStyleRow DrivingStyleRow;
    public double FuelFillings;
    public double FuelEmptings;

    public double getCanTotalAvgFuel() {
        // Zero distance returns 0 instead of dividing, which makes getFinalAvgFuel fall back to
        // AvgFuel.
        if (Distance == 0) {
            return 0.0;
        }

        // Fuel per 100 km from the total counters. For example, 1050 − 1000 = 50 over 400 km gives
        // 12.5.
        return ((StopTotalFuelConsumption - StartTotalFuelConsumption) / Distance) * 100;
    }

    public double getFinalAvgFuel() {
        // Uses AvgFuel whenever the counter figure is zero or negative.
        return (getCanTotalAvgFuel() > 0) ? getCanTotalAvgFuel() : AvgFuel;
    }

    /**
     * Index into InputTime, which is ordered by input bit number.
     */
    private static final int COMBO_DIGITAL_INPUT_BIT_ENGINE = 6;

    @Override
    public boolean meetsCondition(final CharSequence charSequence) {
        // Never matches any filter text.
        return false;
    }

    @Override
    public long getId() {
        return ObjId;
    }

    public TimeSpan getWorkingTime() {
        // InputTime needs at least 7 entries to reach bit 6. Otherwise a zero TimeSpan is
        // returned.
        if (InputTime != null && InputTime.size() > COMBO_DIGITAL_INPUT_BIT_ENGINE) {
            return InputTime.get(COMBO_DIGITAL_INPUT_BIT_ENGINE);
        }
        return new TimeSpan();
    }
}
