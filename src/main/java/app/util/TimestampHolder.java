/*
 * Has one constructor taking a seconds count; instances keep no fields.
 */
package app.util;

import java.util.Date;

public class TimestampHolder {
    public TimestampHolder(int secondsToMark) {
        new Date();
    }
}
