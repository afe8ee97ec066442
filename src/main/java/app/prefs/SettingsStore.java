/*
 * Base class for settings stored in the private SharedPreferences file "settings.xml". The
 * constructor reads that file and hands it to the subclass through onPreferencesLoaded.
 * saveSettings writes through the subclass's editor action inside editPreferences, which commits
 * synchronously.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.BaseApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class SettingsStore {
    private static String settingsFileName = "settings.xml";

    protected final void loadPreferences() {
        final BaseApplication application = BaseApplication.getInstance();
        final SharedPreferences preferences =
                application.getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);

        onPreferencesLoaded(preferences);
    }

    protected abstract void onPreferencesLoaded(SharedPreferences preferences);

    protected abstract Function1<SharedPreferences.Editor, Unit> createEditorAction();

    public final void saveSettings() {
        editPreferences(new Function1<SharedPreferences.Editor, Unit>() {
            @Override
            public Unit invoke(SharedPreferences.Editor edit) {
                // A new action is requested from the subclass on each save.
                createEditorAction().invoke(edit);
                return Unit.INSTANCE;
            }
        });
    }

    protected final void editPreferences(Function1<? super SharedPreferences.Editor, Unit> action) {
        BaseApplication application = BaseApplication.getInstance();
        SharedPreferences settings =
                application.getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // All edits made by the action share this one editor and are written together by commit.
        action.invoke(editor);
        editor.commit();
    }

    /**
     * onPreferencesLoaded runs from this constructor, before the subclass constructor body and its
     * field initializers.
     */
    protected SettingsStore() {
        loadPreferences();
    }
}
