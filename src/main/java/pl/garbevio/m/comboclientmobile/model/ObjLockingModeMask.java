/*
 * Defines two locking-mode bits and a helper that tests whether a given bit is set in an int mode.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum ObjLockingModeMask {
    CanBeLockedUsingApplication(0x1),
    CanBeLockedUsingKey(0x2),
    ;


    private int value;

    private ObjLockingModeMask(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Example: mode 3 & CanBeLockedUsingKey (2) = 2 > 0, so it returns true. Mode 1 & 2 = 0, so it
     * returns false.
     */
    public static boolean isPresent(int mode, ObjLockingModeMask modeMask) {
        if ((mode & modeMask.getValue()) > 0)
            return true;
        return false;
    }
}
