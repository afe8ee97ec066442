package pl.garbevio.comboclientmobile.engine;

/**
 * Receives exceptions together with an integer value, in two variants.
 */
public interface ErrorHandler {
    /**
     * Both variants take the same exception and attempt arguments.
     */
    void onRetryableError(Exception parameter1, int attempt);
    void onFatalError(Exception parameter1, int attempt);
}
