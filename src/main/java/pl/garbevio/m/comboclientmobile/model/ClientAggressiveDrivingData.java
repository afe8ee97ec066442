/*
 * Per-object driving statistics whose ranks, on a 0 to 100 scale, are converted by the getters to
 * a 0 to 5 scale.
 */
package pl.garbevio.m.comboclientmobile.model;

public class ClientAggressiveDrivingData {
    public int ObjId;
    public String ObjName;
    public double Distance;
    public int AvgRank;
    public int SafetyRank;
    public int EconomyRank;
    public int ExploitationRank;
    public int RankPlace;

    /**
     * Maps rate proportionally from the old range onto the width of the new one and rounds to one
     * decimal: 64 becomes 5 * 64 / 100 = 3.2.
     */
    private float scale(double rate, double oldMin, double oldMax, double newMin, double newMax) {
        return (float) (Math.round(((newMax - newMin) * (rate - oldMin)) / (oldMax - oldMin) * 10.0) / 10.0);
    }

    public float getScaledAvgRank() {
        return scale(AvgRank, 0, 100, 0, 5);
    }

    public float getScaledSafetyRank() {
        return scale(SafetyRank, 0, 100, 0, 5);
    }

    public float getScaledEconomyRank() {
        return scale(EconomyRank, 0, 100, 0, 5);
    }

    public float getScaledExploitationRank() {
        return scale(ExploitationRank, 0, 100, 0, 5);
    }
}
