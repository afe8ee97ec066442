/*
 * Keeps four app settings in memory in one shared instance and maps them to SharedPreferences
 * keys. The base store receives stored values through onPreferencesLoaded and writes through the
 * action from createEditorAction, so both must use the same keys and types.
 */
package settings;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SettingsStore extends app.prefs.SettingsStore {

    private static SettingsStore instance;
    private int objId;
    private String reportEmail;
    private boolean tutorialPassed;
    private boolean mainToolTipClosed;

    protected SettingsStore() {
    }

    /**
     * Creates the instance on first call. The method is synchronized so two threads cannot each
     * create one.
     */
    public static synchronized SettingsStore getInstance() {
        if (instance == null) instance = new SettingsStore();
        return instance;
    }

    private Unit writeToEditor(SharedPreferences.Editor sEdit) {
        // These key names must match the ones read in onPreferencesLoaded, or a saved value is
        // read back as its default.
        sEdit.putInt("objIdKey", getObjId());
        sEdit.putString("reportEmailKey", getReportEmail());
        sEdit.putBoolean("isTutorialPassedKey", isTutorialPassed());
        sEdit.putBoolean("isMainToolTipClosedKey", isMainToolTipClosed());
        // Kotlin's Function1 signature needs a Unit result, and null is returned in its place.
        return null;
    }

    @Override
    protected Function1<SharedPreferences.Editor, Unit> createEditorAction() {
        return this::writeToEditor;
    }

    @Override
    protected void onPreferencesLoaded(SharedPreferences sPref) {
        // Missing keys give these defaults: object id 0, no report email, tutorial not passed,
        // tooltip not closed.
        setObjId(sPref.getInt("objIdKey", 0));
        setReportEmail(sPref.getString("reportEmailKey", null));
        setTutorialPassed(sPref.getBoolean("isTutorialPassedKey", false));
        setMainToolTipClosed(sPref.getBoolean("isMainToolTipClosedKey", false));
     }

    public int getObjId() {
        return this.objId;
    }

    public boolean isTutorialPassed() {
        return tutorialPassed;
    }

    public String getReportEmail() {
        return reportEmail;
    }
    public boolean isMainToolTipClosed() {
        return mainToolTipClosed;
    }

    public void setReportEmail(String reportEmail) {
        this.reportEmail = reportEmail;
    }

    public void setTutorialPassed(boolean tutorialPassed) {
        this.tutorialPassed = tutorialPassed;
    }

    /**
     * This setter and setObjId return the store for chaining; the other two setters return
     * nothing.
     */
    public SettingsStore setMainToolTipClosed(boolean mainToolTipClosed) {
        this.mainToolTipClosed = mainToolTipClosed;
        return this;
    }

    public SettingsStore setObjId(int objId) {
        this.objId = objId;
        return this;
    }
}
