/*
 * Mutable holder for one int day count. The constructor always overwrites the field's default of
 * 1, and no range check is applied.
 */
package pl.cysavo.pda.android.shared.data.servicecommunication;

public class MaxDaysForUnconfirmedEventsData {

    private int maxDays = 1;

    public MaxDaysForUnconfirmedEventsData(final int maxDays) {

        setMaxDays(maxDays);

    }

    public int getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }

}
