/*
 * Outcome callback: onSuccess or onError, with no data passed.
 */
package app.monitor.callbacks;

public interface ResultCallback {
    void onSuccess();
    void onError();
}
