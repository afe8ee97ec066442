/*
 * Alarm kinds, each with an integer code from 0 to 8 matching its declaration order, read back
 * through getValue.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum ClientAlarmType {

    None(0),
    Alarmed(1),
    AlarmDigital(2),
    AlarmAnalog(3),
    Shipment(4),
    AlarmRange(5),
    AlarmCorridor(6),
    RFIDIcon(7),
    AlarmSchedule(8);

    private int value;

    ClientAlarmType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
