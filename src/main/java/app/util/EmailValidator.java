package app.util;

import android.util.Patterns;

public class EmailValidator {
    /**
     * Validate email with regular expression
     *
     * @return true valid email, false invalid email
     */
    public static boolean isValidEmail(String email) {

        // The whole string must match. A null email throws NullPointerException.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();

    }
}
