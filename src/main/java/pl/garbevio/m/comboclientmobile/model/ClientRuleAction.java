/*
 * Maps integer rule-action codes to constants and back. GetClientRuleAction returns Alarm, Warning
 * or Virtual for 1, 2 or 3 and falls back to None for any other code. The is-methods compare codes
 * rather than constant identity.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum ClientRuleAction {
    None(0),
    Alarm(1),
    Warning(2),
    Virtual(3);

    private int value;

    ClientRuleAction(int value) {
        this.value = value;
    }

    public static ClientRuleAction GetClientRuleAction(int value) {
        if (value == Alarm.getValue())
            return Alarm;
        else if (value == Warning.getValue())
            return Warning;
        else if (value == Virtual.getValue())
            return Virtual;
        else
            return ClientRuleAction.None;
    }

    public int getValue() {
        return value;
    }

    public boolean isAlarm() {
        return this.getValue() == Alarm.getValue();
    }

    public boolean isVirtual() {
        return this.getValue() == Virtual.getValue();
    }

    public boolean isWarning() {
        return this.getValue() == Warning.getValue();
    }
}
