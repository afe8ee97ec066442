/*
 * Serves as the abstract Application base: it installs a crash handler at construction, fills
 * DataEngine with app and device details in onCreate, and gives the whole app an EventBus and two
 * providers that subclasses build. The constructor publishes the singleton through instance and
 * wraps whichever uncaught-exception handler was set before, so reportCrash runs ahead of that
 * earlier handler. getDataProvider and getServiceProvider return null until onCreate has run the
 * abstract factory methods. Subclasses pick features by overriding the boolean flags, and
 * direction icons and markers come from an object's last sample record.
 */
package app.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.google.common.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.analytics.DataEngine;
import app.analytics.ApiEngine.SuccessCallback;
import app.error.ExceptionHandler;
import app.contracts.SessionManager.LoginParams;
import app.util.AppVersion;
import app.util.DateUtils;
import app.util.MapObjectImageLoader;
import app.util.ObjIconHelper;
import res.ids.DrawableIds;
import res.ids.StringRes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.garbevio.comboclientmobile.tools.DeviceInfo;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;

public abstract class BaseApplication extends Application implements LoginParams {
    /**
     * Set in the constructor, so it is available as soon as the framework constructs the
     * application, before onCreate runs.
     */
    protected static BaseApplication instance;

    public BaseApplication() {
        instance = this;
        // The earlier handler is captured before the replacement below is installed, and the
        // replacement forwards to it, so the process still ends through the earlier handling.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // getPreferenceMap and isCrashReportEnabled are overridable and run here, inside the base
        // constructor, before any subclass field initializers, so overrides must not rely on
        // subclass instance state.
        DataEngine.init(getPreferenceMap(), ExceptionHandler.getInstance(this), isCrashReportEnabled());
        // Logs the stack trace, lets the subclass report the crash, then hands over to the previous handler
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The stack trace is printed into an in-memory buffer so the whole trace reaches
                // the logger as a single error entry.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(os);
                ex.printStackTrace(ps);
                ps.close();
                logger.error(os.toString());
                reportCrash(thread, ex, new SuccessCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Runs only when reportCrash calls back; a reportCrash override that never
                        // calls onSuccess keeps the earlier handler from running.
                        defaultHandler.uncaughtException(thread, ex);
                    }
                });

            }
        });
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public String getServerUrl() {
        return getString(StringRes.server_url);
    }

    public String getAppName() {
        return getString(StringRes.app_name);
    }

    /**
     * Picks a heading icon only for a moving object with a recent sample: speed must be above 5
     * and DateUtils.isRecent must accept the record. Only the exact headings 0, 45, 90 and so on
     * up to 315 have icons, so a heading of 10 or 360, or a speed of exactly 5, gives the
     * no-direction icon.
     */
    public int getDirectionIcon(ClientObjDataExtended objDataExtended) {
        ClientRecData rec = objDataExtended.LastSampleRec;
        if (rec.Speed > 5 && DateUtils.isRecent(rec)) {
            int n = objDataExtended.LastSampleRec.Dir;
            switch (n) {
                default:
                    return DrawableIds.ic_object_no_direction;
                case 0:
                    return DrawableIds.ic_object_dir_0;
                case 45:
                    return DrawableIds.ic_object_dir_45;
                case 90:
                    return DrawableIds.ic_object_dir_90;
                case 135:
                    return DrawableIds.ic_object_dir_135;
                case 180:
                    return DrawableIds.ic_object_dir_180;
                case 225:
                    return DrawableIds.ic_object_dir_225;
                case 270:
                    return DrawableIds.ic_object_dir_270;
                case 315:
                    return DrawableIds.ic_object_dir_315;
            }
        } else {
            return DrawableIds.ic_object_no_direction;
        }
    }

    /**
     * Makes the same choice as getDirectionIcon but returns map marker drawables; a heading of 90
     * at speed 6 on a recent record gives marker_object_dir_90.
     */
    public int getDirectionMarker(ClientObjDataExtended objDataExtended) {
        ClientRecData rec = objDataExtended.LastSampleRec;
        if (rec.Speed > 5 && DateUtils.isRecent(rec)) {
            int n = objDataExtended.LastSampleRec.Dir;
            switch (n) {
                default:
                    return DrawableIds.marker_object_no_direction;
                case 0:
                    return DrawableIds.marker_object_dir_0;
                case 45:
                    return DrawableIds.marker_object_dir_45;
                case 90:
                    return DrawableIds.marker_object_dir_90;
                case 135:
                    return DrawableIds.marker_object_dir_135;
                case 180:
                    return DrawableIds.marker_object_dir_180;
                case 225:
                    return DrawableIds.marker_object_dir_225;
                case 270:
                    return DrawableIds.marker_object_dir_270;
                case 315:
                    return DrawableIds.marker_object_dir_315;
            }
        } else {
            return DrawableIds.marker_object_no_direction;
        }
    }

    public int getDefaultIcon() {
        return DrawableIds.ic_object_default;
    }

    public int getNoDataIcon() {
        return DrawableIds.marker_object_no_data;
    }

    public boolean isDebugBuild() {
        return false;
    }

    /**
     * The default null goes to DataEngine.init from the constructor; subclasses override this to
     * supply a map.
     */
    public HashMap<String, ArrayList<String>> getPreferenceMap() {
        return null;
    }

    protected Logger logger = LoggerFactory.getLogger(getClass());

    private EventBus eventBus = new EventBus();

    public EventBus getEventBus() {
        return eventBus;
    }

    private ObjIconHelper dataProvider;

    public ObjIconHelper getDataProvider() {
        return dataProvider;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        logger.info("Aplikacja: " + getString(StringRes.app_name) + ", wersja: " + AppVersion.getVersionName(this));
        logger.info("Android wersja: " + Build.VERSION.SDK_INT + " / " + Build.VERSION.RELEASE + " / "
                + System.getProperty("os.version"));
        logger.info("Urządzenie: " + DeviceInfo.getFingerprint());

        DataEngine.userAgentName = getAppName() + ", " + AppVersion.getVersionName(this);
        // Builds a semicolon-separated descriptor; for version name 1.2 and version code 12 it
        // reads android;<app name>;1.2;12.
        DataEngine.applicationName = "android;" + getAppName() + ";" + AppVersion.getVersionName(this) + ";" + AppVersion.getVersionCode(this);
        DataEngine.phoneName = DeviceInfo.getFingerprint();
        DataEngine.systemName = "Android " + Build.VERSION.RELEASE;
        // Both providers are built after DataEngine is configured, and until this point their
        // getters return null.
        dataProvider = createDataProvider(instance);
        serviceProvider = createServiceProvider(instance);


    }

    protected abstract ObjIconHelper createDataProvider(Context instance);

    private MapObjectImageLoader serviceProvider;


    public MapObjectImageLoader getServiceProvider() {
        return serviceProvider;
    }

    protected abstract MapObjectImageLoader createServiceProvider(Context instance);

    public boolean isTablet() {
        return false;
    }

    public int getTitleRes() {
        // Resolves to title_tablet only when a subclass overrides isTablet to return true.
        return isTablet() ? StringRes.title_tablet : StringRes.title_default;
    }

    public boolean isLocationEnabled() {
        return true;
    }

    public boolean isSyncEnabled() {
        return true;
    }

    public abstract boolean isPremium();

    public boolean isRemoteLogEnabled() {
        return true;
    }

    public boolean isMapEnabled() {
        return true;
    }

    public boolean isCrashReportEnabled() {
        return true;
    }


    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * The default reports nothing and calls back at once, so the earlier handler runs immediately;
     * overrides must call callback.onSuccess once reporting finishes.
     */
    protected void reportCrash(Thread t, Throwable th, SuccessCallback callback) {
        callback.onSuccess(null);
    }

}
