/*
 * Grades speeding as none, low or medium, with codes 0 to 2 returned by getValue.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum SpeedingType {
    No(0),
    Low(1),
    Medium(2);

    private int value;

    SpeedingType(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
