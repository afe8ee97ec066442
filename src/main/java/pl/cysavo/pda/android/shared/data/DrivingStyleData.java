/*
 * Holds one driving-style summary for an object over a time span: distance, speeding counts,
 * counts of rota, side, bump, acceleration and braking overloads, the number of records, and four
 * score values. The constructor that takes a row adds the medium and high counts of each category
 * together and always marks the data as SUMMARY. The full constructor sets every field through its
 * setter. Filtering never selects an instance, because getId returns 0 and meetsCondition returns
 * false for any text.
 */
package pl.cysavo.pda.android.shared.data;

import java.io.Serializable;

import org.joda.time.DateTime;

import app.filter.Matchable;

import pl.garbevio.m.comboclientmobile.model.DrivingStyleRow;

public class DrivingStyleData implements Serializable, Matchable
{
    public static final double MIN_SPEEDING_PERCENT_TO_REPORT = 4;
    public static final double MIN_ROTA_PERCENT_TO_REPORT = 5;
    public static final double MIN_SIDE_PERCENT_TO_REPORT = 1;
    public static final double MIN_BUMPS_PERCENT_TO_REPORT = 1;
    public static final double MIN_ACCELERATION_PERCENT_TO_REPORT = 2;
    public static final double MIN_BRAKING_PERCENT_TO_REPORT = 2;

    /**
     * Values for dataType; only SUMMARY is assigned by the constructors here, and other values
     * arrive only through the full constructor or setDataType.
     */
    public static final int SUMMARY = 1;
    public static final int URBAN = 2;
    public static final int HIGHWAY = 3;

    /**
     * The object the figures belong to; it is stored as given and never checked for null.
     */
    private ClientObjDataExtended objData;
    private int dataType;
    private DateTime startTime;
    private DateTime stopTime;
    private double distance;
    private double speedExceeds;
    private double rotaOverloads;
    private double sideOverloads;
    private double bumpsOverloads;
    private double accelerationOverloads;
    private double brakingOverloads;
    private int recCount;
    private int safety;
    private int economy;
    private int suspension;
    private int summaryNote;
    @SuppressWarnings("unused")
    private int note;

    /**
     * Forwards to the full constructor with the type fixed to SUMMARY, the distance taken from
     * row.Distance, and the row's Exploitation score stored as suspension. Each overload figure is
     * a sum, e.g. MediumSpeedingCount 3 plus HighSpeedingCount 2 gives speedExceeds 5.0.
     */
    public DrivingStyleData(ClientObjDataExtended objData, DrivingStyleRow row, double distance, DateTime startTime, DateTime stopTime)
    {
        this(objData, SUMMARY,
                row.Distance,
                startTime,
                stopTime,
                row.MediumSpeedingCount + row.HighSpeedingCount,
                row.MediumRotaCount + row.HighRotaCount,
                row.MediumSideForceCount + row.HighSideForceCount,
                row.MediumBumpsCount + row.HighBumpsCount,
                row.MediumAccelerationCount + row.HighAccelerationCount,
                row.MediumBrakingCount + row.HighBrakingCount,
                row.RecCount,
                row.Safety,
                row.Economy,
                row.Exploitation,
                row.SummaryNote);
    }

    /**
     * Takes every field in declaration order, so swapping two neighbouring double arguments would
     * compile without error and silently store the wrong figures.
     */
    public DrivingStyleData(ClientObjDataExtended objData, int dataType, double distance, DateTime startTime, DateTime stopTime, double speedExceeds, double rotaOverloads, double sideOverloads, double bumpsOverloads, double accelerationOverloads, double brakingOverloads, int recCount, int safety, int economy, int suspension, int summaryNote)
    {
        this.setObjData(objData);
        this.setDataType(dataType);
        this.setDistance(distance);
        this.setStartTime(startTime);
        this.setStopTime(stopTime);
        this.setSpeedExceeds(speedExceeds);
        this.setRotaOverloads(rotaOverloads);
        this.setSideOverloads(sideOverloads);
        this.setBumpsOverloads(bumpsOverloads);
        this.setAccelerationOverloads(accelerationOverloads);
        this.setBrakingOverloads(brakingOverloads);
        this.setRecCount(recCount);
        this.setSafety(safety);
        this.setEconomy(economy);
        this.setSuspension(suspension);
        this.setSummaryNote(summaryNote);
    }

    public double getAccelerationOverloads()
    {
        return this.accelerationOverloads;
    }

    /**
     * Divides by 20.0 so the division is done in floating point, e.g. a summaryNote of 90 gives
     * 4.5 rather than a truncated 4.
     */
    public double getAvgSummaryNote()
    {
        return (this.summaryNote / 20.0);
    }

    public double getBrakingOverloads()
    {
        return this.brakingOverloads;
    }

    public double getBumpsOverloads()
    {
        return this.bumpsOverloads;
    }

    public int getDataType()
    {
        return this.dataType;
    }

    public double getDistance()
    {
        return this.distance;
    }

    public int getEconomy()
    {
        return this.economy;
    }

    public ClientObjDataExtended getObjData()
    {
        return this.objData;
    }

    public int getRecCount()
    {
        return this.recCount;
    }

    public double getRotaOverloads()
    {
        return this.rotaOverloads;
    }

    public int getSafety()
    {
        return this.safety;
    }

    public double getSideOverloads()
    {
        return this.sideOverloads;
    }

    public double getSpeedExceeds()
    {
        return this.speedExceeds;
    }

    public DateTime getStartTime()
    {
        return this.startTime;
    }

    public DateTime getStopTime()
    {
        return this.stopTime;
    }

    public int getSummaryNote()
    {
        return this.summaryNote;
    }

    public int getSuspension()
    {
        return this.suspension;
    }

    public void setAccelerationOverloads(double accelerationOverloads)
    {
        this.accelerationOverloads = accelerationOverloads;
    }

    public void setBrakingOverloads(double brakingOverloads)
    {
        this.brakingOverloads = brakingOverloads;
    }

    public void setBumpsOverloads(double bumpsOverloads)
    {
        this.bumpsOverloads = bumpsOverloads;
    }

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    public void setDistance(double distance)
    {
        this.distance = distance;
    }

    public void setEconomy(int economy)
    {
        this.economy = economy;
    }

    public void setObjData(ClientObjDataExtended objData)
    {
        this.objData = objData;
    }

    public void setRecCount(int recCount)
    {
        this.recCount = recCount;
    }

    public void setRotaOverloads(double rotaOverloads)
    {
        this.rotaOverloads = rotaOverloads;
    }

    public void setSafety(int safety)
    {
        this.safety = safety;
    }

    public void setSideOverloads(double sideOverloads)
    {
        this.sideOverloads = sideOverloads;
    }

    public void setSpeedExceeds(double speedExceeds)
    {
        this.speedExceeds = speedExceeds;
    }

    public void setStartTime(DateTime startTime)
    {
        this.startTime = startTime;
    }

    public void setStopTime(DateTime stopTime)
    {
        this.stopTime = stopTime;
    }

    public void setSummaryNote(int summaryNote)
    {
        this.summaryNote = summaryNote;
    }

    public void setSuspension(int suspension)
    {
        this.suspension = suspension;
    }

    /**
     * Every instance reports the same id 0, so id-based lookups cannot tell instances apart.
     */
    @Override
    public long getId()
    {
        return 0;
    }

    /**
     * Always returns false, whatever the constraint, so text filters match no instance.
     */
    @Override
    public boolean meetsCondition(CharSequence charSequence)
    {
        return false;
    }
}
