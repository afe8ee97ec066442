package common.errors;

/**
 * Thrown when a value of a type the code cannot handle yet is met.
 */
public class UnsupportedTypeException extends RuntimeException {
    public UnsupportedTypeException(String message) {
        super(message);
    }
}
