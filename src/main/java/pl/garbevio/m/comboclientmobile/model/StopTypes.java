/*
 * Classifies a stop by what caused it. Each constant carries its integer code, from Empty (0) to
 * IsStopBySuspension (7), which getValue returns.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum StopTypes {
    Empty(0),
    IsEngineStop(1),
    IsStopWithEngine(2),
    IsStopWithDriver(3),
    IsNightStop(4),
    IsRFIDClick(5),
    IsStopByUser(6),
    IsStopBySuspension(7);

    private int value;

    StopTypes(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

}
