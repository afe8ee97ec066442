package pl.garbevio.comboclientmobile.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: what the last server call found, and whether the device has a network.
 */
public class NetworkMonitor {

    private static volatile boolean connected = true;

    /**
     * Set true after a server answer and false after a failed connection.
     */
    public static void setConnected(boolean isConnected) {
        connected = isConnected;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
