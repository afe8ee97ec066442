package pl.garbevio.comboclientmobile.engine;

/**
 * Receives exceptions together with the string resource id of their message, in two variants.
 */
public interface ErrorHandler {
    /**
     * Both variants take the same exception and message id arguments.
     */
    void onRetryableError(Exception e, int messageId);
    void onFatalError(Exception e, int messageId);
}
