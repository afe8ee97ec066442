/*
 * Holds one driving-style summary row: raw counts of medium and high events per category,
 * distance, integer scores, speeding percentages, fuel-use figures and value histograms. Helper
 * methods derive values from these fields on each call. Event rates are the medium and high counts
 * summed and scaled to a per-100 rate of Distance. The scores are integers divided by 20.0 for
 * display.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.HashMap;

public class DrivingStyleRow {

    public int RecCount;
    public int SpeedDifferenceNumber;
    public double Distance;
    public int Exploitation;
    public int Economy;
    public int Safety;
    public double MediumSpeedingCount;
    public double HighSpeedingCount;
    public double MediumAccelerationCount;
    public double HighAccelerationCount;
    public double MediumBrakingCount;
    public double HighBrakingCount;
    public double MediumRotaCount;
    public double HighRotaCount;
    public double MediumSideForceCount;
    public double HighSideForceCount;
    public double MediumBumpsCount;
    public double HighBumpsCount;
    public double AbsCount;
    public double EspCount;
    public double SpeedingPercent;
    public double LowSpeedingPercent;
    public double MediumSpeedingPercent;
    public double HighSpeedingPercent;


    // cost data
    public double ObjFuelUseCity;
    public double ObjFuelUseHighway;
    public double ObjFuelUseMixed;
    public double ObjFuelUseNormCity;
    public double ObjFuelUseNormMixed;
    public double ObjFuelUseNormHighway;

    public HashMap<Double, Double> SpeedingHistogram;
    public HashMap<Double, Double> SpeedHistogram;
    public HashMap<Double, Double> AccelerationHistogram;
    public HashMap<Double, Double> BrakingHistogram;
    public HashMap<Double, Double> RotaHistogram;
    public HashMap<Double, Double> SideForceHistogram;
    public HashMap<Double, Double> BumpsHistogram;
    public HashMap<Double, Double> SpeedDifferenceHistogram;

    public int SummaryNote;
    public boolean IsMinMaxSpeedDataPresent;

    /**
     * Sums only the medium and high speeding counts. Low speeding has a percentage field but no
     * count field here, so it is not included.
     */
    public double SpeedingCount() {
        return MediumSpeedingCount + HighSpeedingCount;
    }

    /**
     * Returns 0 when Distance is zero or negative, which avoids division by zero. Example: 3
     * medium plus 2 high over Distance 250 gives 5 / 250 * 100 = 2.0.
     */
    public double SpeedingsPer100km() {
        return Distance > 0 ? SpeedingCount() / Distance * 100 : 0;
    }

    /**
     * Uses the same zero-distance guard and scaling as SpeedingsPer100km. The accelerations,
     * brakings, rota, side forces and bumps methods below follow the same pattern.
     */
    public double AccelerationsPer100km() {
        return Distance > 0 ? (MediumAccelerationCount + HighAccelerationCount) / Distance * 100 : 0;
    }

    public double BrakingsPer100km() {
        return Distance > 0 ? (MediumBrakingCount + HighBrakingCount) / Distance * 100 : 0;
    }

    public double RotaPer100km() {
        return Distance > 0 ? (MediumRotaCount + HighRotaCount) / Distance * 100 : 0;
    }

    public double SideForcesPer100km() {
        return Distance > 0 ? (MediumSideForceCount + HighSideForceCount) / Distance * 100 : 0;
    }

    public double BumpsPer100km() {
        return Distance > 0 ? (MediumBumpsCount + HighBumpsCount) / Distance * 100 : 0;
    }

    /**
     * Complement of SpeedingPercent on a 0–100 scale, for example 12.5 gives 87.5. No clamping is
     * applied, so an out-of-range SpeedingPercent passes straight through.
     */
    public double NoSpeedingPercent() {
        return 100 - SpeedingPercent;
    }


    /**
     * Dividing by 20.0 forces floating-point division, so a note of 70 becomes 3.5 rather than
     * being truncated to 3. The three score methods below use the same divisor.
     */
    public double SummaryNoteDouble() {
        return SummaryNote / 20.0;
    }

    public double ExploitationDouble() {
        return Exploitation / 20.0;
    }

    public double EconomyDouble() {
        return Economy / 20.0;
    }

    public double SafetyDouble() {
        return Safety / 20.0;
    }

}
