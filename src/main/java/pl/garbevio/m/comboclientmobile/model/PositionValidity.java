/*
 * Pairs each position-validity level with an integer code from 0 (No) to 3 (Valid3d).
 */
package pl.garbevio.m.comboclientmobile.model;

public enum PositionValidity {
    No(0),
    Invalid(1),
    Valid2d(2),
    Valid3d(3),
    ;

    private int value;

    private PositionValidity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
