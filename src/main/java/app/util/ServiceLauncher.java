/*
 * Starts and stops Android services by class. Before API 28 a service starts at once; from API 28
 * the start is retried on a per-class main-thread Handler until the process is in the foreground,
 * and stopServiceCompat cancels that class's pending retries before stopping it. The callback
 * receives the Intent only after startService has actually been called.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.maps.PendingResult;

import java.util.HashMap;

public class ServiceLauncher {
    /**
     * One Handler per service class, created on the first delayed start and kept in this static
     * map from then on.
     */
    private static HashMap<Class, Handler> handlersByClass = new HashMap<>();

    public static void startServiceCompat(Context context, Class<?> serviceClass, Bundle extras, PendingResult.Callback<Intent> callback) {
        Intent serviceIntent = new Intent(context, serviceClass);
        if (extras != null) {
            serviceIntent.putExtras(extras);
        }

        // VERSION_CODES.P is API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            context.startService(serviceIntent);
            if (callback != null) {
                callback.onResult(serviceIntent);
            }
        } else {
            startServiceDelayed(context, serviceClass, serviceIntent, callback);
        }
    }

    private static boolean tryStartService(Context context, Intent int_, PendingResult.Callback<Intent> callback) {
        // Treats the first entry returned by getRunningAppProcesses as this app's process.
        ActivityManager.RunningAppProcessInfo myProcess = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses()
                .get(0);

        // Lower importance values mean more important, so foreground or higher passes.
        if (myProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            context.startService(int_);
            if (callback != null) {
                callback.onResult(int_);
            }
            return true;
        }

        return false;
    }

    public static void stopServiceCompat(Context context, Class<?> serviceClass) {
        if (handlersByClass.containsKey(serviceClass)) {
            var handler = handlersByClass.get(serviceClass);
            // A null token removes every pending retry for this class, so a queued start cannot
            // run after the stop.
            handler.removeCallbacksAndMessages(null);
        }

        Intent serviceIntent = new Intent(context, serviceClass);
        context.stopService(serviceIntent);
    }

    // Retries every 300 ms until the app process is in the foreground
    private static void startServiceDelayed(Context context, Class<?> serviceClass, Intent int_, PendingResult.Callback<Intent> callback) {
        if (!handlersByClass.containsKey(serviceClass)) {
            // Bound to the main looper, so each retry and tryStartService run on the main thread.
            handlersByClass.put(serviceClass, new Handler(context.getMainLooper()));
        }
        var handler = handlersByClass.get(serviceClass);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!tryStartService(context, int_, callback)) {
                    // Not in the foreground yet: another attempt is queued, repeating with no
                    // limit until it succeeds or stopServiceCompat clears the handler.
                    startServiceDelayed(context, serviceClass, int_, callback);
                }
            }
        }, 300);
    }
}
