/*
 * Reports errors by logging them and showing their message resource as a long toast, posted
 * through a Handler made when the singleton is built. Retryable errors mark the network as
 * disconnected and show the toast only for connection and unknown-host failures; any other
 * retryable error goes on to onFatalError, which logs it again and shows the same toast.
 */
package app.error;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.UnknownHostException;

import app.monitor.log.Logger2;
import pl.garbevio.comboclientmobile.engine.ErrorHandler;
import pl.garbevio.comboclientmobile.tools.NetworkMonitor;

public class ExceptionHandler implements ErrorHandler {

    private static ExceptionHandler instance;

    private Context context = null;
    private Handler handler = null;

    private ExceptionHandler(Context context) {
        this.context = context;
        // The Handler binds to the looper of the thread that first calls getInstance, so toasts
        // are shown on that thread.
        this.handler = new Handler();
    }

    /**
     * Only the Context from the first call is kept; later arguments are ignored.
     */
    public static synchronized ExceptionHandler getInstance(Context context) {
        if (ExceptionHandler.instance == null) {
            ExceptionHandler.instance = new ExceptionHandler(context);
        }

        return ExceptionHandler.instance;
    }

    @Override
    public void onRetryableError(final Exception e, final int messageId) {
        NetworkMonitor.setConnected(false);

        Logger2.info("ExceptionHandler", e.toString());

        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            onFatalError(e, messageId);
        }
    }

    @Override
    public void onFatalError(Exception e, final int messageId) {
        Logger2.info("ExceptionHandler", e.toString());

        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
            }
        });
    }
}
