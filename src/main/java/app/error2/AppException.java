/*
 * Checked exception type that adds only a fixed serialization version.
 */
package app.error2;

public class AppException extends Exception {
    private static final long serialVersionUID = 6123952738670802479L;
}
