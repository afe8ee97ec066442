package pl.cysavo.pda.android.shared.data;

/**
 * The operation a LockBleSession performs on its lock. The app only opens locks
 * (DeviceCommand.TTLOCK_OPEN).
 */
public enum LockOperation {
    UNLOCK
}
