package pl.garbevio.comboclientmobile.tools;

import android.os.Build;

/**
 * Describes the device the app runs on.
 */
public class DeviceInfo {

    /**
     * The build fingerprint, which names the maker, model and system build of the device.
     */
    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }
}
