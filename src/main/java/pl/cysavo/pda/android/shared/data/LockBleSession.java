/*
 * Carries the parameters of one lock operation session: the lock MAC, the operation, start and end
 * dates and a password, set through plain setters.
 */
package pl.cysavo.pda.android.shared.data;

public class LockBleSession {

    private String lockmac;
    private long startDate;
    private long endDate;
    private LockOperation operation;
    private String password;

    /**
     * Sets only the operation and MAC; the dates stay 0 and the password null until their setters
     * are called.
     */
    public static LockBleSession getInstance(LockOperation operation, String lockmac) {

        LockBleSession session = new LockBleSession();
        session.setOperation(operation);
        session.setLockmac(lockmac);

        return session;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getLockmac() {
        return lockmac;
    }

    public LockOperation getOperation() {
        return operation;
    }

    public String getPassword() {
        return password;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setLockmac(String lockmac) {
        this.lockmac = lockmac;
    }

    public void setOperation(LockOperation operation) {
        this.operation = operation;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }
}
