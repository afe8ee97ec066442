/*
 * Runs callbacks after a delay on a new Handler tied to the calling thread's Looper, so they
 * execute on that thread.
 */
package app.util;

import android.os.Handler;

public class HandlerUtils {

    public static void postDelayedWithArg(final ObjectCallback callback, long delay, Object arg) {
        // A Handler built with no arguments needs a Looper on the current thread, otherwise
        // construction throws.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onResult(arg);
            }
        }, delay);
    }

    public static Handler postDelayed(final VoidCallback callback, long delay) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onDelayed();
            }
        }, delay);
        // Returned so callers can cancel with removeCallbacksAndMessages; postDelayedWithArg
        // returns nothing, so its post cannot be cancelled.
        return h;
    }

    public interface VoidCallback  {
        void onDelayed();
    }

    public interface ObjectCallback  {
        public void onResult(Object result);
    }
}
