/*
 * Loads and saves login and map preferences for one shared LoginSettings object through
 * SharedPreferences. The init block loads stored values into mutable fields as soon as the object
 * is created. Callers then change those fields, and the editor action from createEditorAction
 * writes them all back. When rememberMe is off, a save clears the stored credentials, while
 * remembered company and user names build up into semicolon-joined suggestion lists. The password
 * is encrypted with a key built from a string resource and stored Base64-encoded, but an entry
 * under encryptedPasswordKey is read first whenever one is present.
 */
package app.prefs

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.base.BaseApplication
import pl.garbevio.comboclientmobile.tools.EncryptionHelper
import res.ids.StringRes
import java.util.Arrays

class LoginSettings private constructor() : SettingsStore() {
    companion object {
        /**
         * With lazy's default synchronized mode, concurrent first calls to instance share one
         * object.
         */
        private val instanceHolder = lazy { LoginSettings() }

        private const val rememberMeKey = "rememberMeKey"
        private const val autoLoginPreferencesKey = "autoLoginPreferencesKey"
        private const val suggestedCompanyNamesKey = "suggestedCompanyNamesKey"
        private const val suggestedUserNamesKey = "suggestedUserNamesKey"
        private const val separator = ";"
        private const val companyNameKey = "companyNameKey"
        private const val userNameKey = "uUserNameKey"
        private const val foreignCompanyNameKey = "foreignCompanyNameKey"
        private const val foreignUserNameKey = "foreignUserNameKey"
        private const val encryptedPasswordKey = "encryptedPasswordKey"
        private const val googleKey = "googleKey"
        private const val mapTypeKey = "mapTypeKey"
        private const val googleMapTypeKey = "googleMapTypeKey"
        private const val isMapTrafficEnabledKey = "isMapTrafficEnabledKey"
        private const val loadAlarmForKey = "loadAlarmForKey"
        private const val historyToolTipClosedKey = "isHistoryToolTipClosedKey"

        val instance get() = instanceHolder.value
    }

    @get:JvmName("isRememberMe")
    var rememberMe: Boolean = true
    @get:JvmName("isAutoLogin")
    var autoLogin: Boolean = true
    var suggestedCompanyNames: ArrayList<String> = arrayListOf()
    var suggestedUserNames: ArrayList<String> = arrayListOf()
    var companyName: String = ""
    var userName: String = ""
    var password: String = ""
    var foreignCompanyName: String? = null
    var foreignUserName: String? = null
    var mapType: Int = 0
    var googleMapType: Int = 0
    @get:JvmName("isMapTrafficEnabled")
    var mapTrafficEnabled: Boolean = false
    var loadAlarmFor: Int = 0
    @get:JvmName("isHistoryToolTipClosed")
    var historyToolTipClosed: Boolean = false

    /**
     * The property initializers above run before this block, so a value read during loading, such
     * as autoLogin = true, is already set.
     */
    init {
        loadPreferences()
    }

    /**
     * Saving and loading both build this key, so both must see the same resource text or the
     * stored password cannot be decrypted.
     */
    private fun buildKey(): String = "K10${BaseApplication.getInstance().getString(StringRes.y2)}400"

    /**
     * Debug builds always count as Google maps; otherwise only mapType 1 does, which is also the
     * stored default.
     */
    val isGoogleMaps: Boolean get() = BaseApplication.getInstance().isDebugBuild || mapType == 1

    override fun createEditorAction(): (SharedPreferences.Editor) -> Unit = { it.putValues() }

    private fun SharedPreferences.Editor.putValues() {
        putBoolean(rememberMeKey, rememberMe)
        putBoolean(autoLoginPreferencesKey, autoLogin)
        // With rememberMe off, each credential is written as null, which SharedPreferences treats
        // as removing the key, so the next load falls back to "".
        putString(companyNameKey, if (rememberMe) companyName else null)
        putString(userNameKey, if (rememberMe) userName else null)
        putString(foreignCompanyNameKey, if (rememberMe) foreignCompanyName else null)
        putString(foreignUserNameKey, if (rememberMe) foreignUserName else null)

        try {
            // Removing this entry leaves googleKey as the only stored password after a save, so
            // the next load takes the keyed branch.
            remove(encryptedPasswordKey)
            putString(
                googleKey,
                if (rememberMe) Base64.encodeToString(EncryptionHelper.encryptString(password, buildKey()), Base64.NO_WRAP) else null
            )
        } catch (ex: Exception) {
            // A failed encryption is only logged, and the values after this block are still
            // written.
            Log.w("Settings", ex)
        }

        // Only remembered, non-empty names are added, once each, so saving "acme" twice leaves a
        // single entry.
        if (rememberMe) {
            if (companyName.isNotEmpty() && !suggestedCompanyNames.contains(companyName)) {
                suggestedCompanyNames.add(companyName)
            }

            if (userName.isNotEmpty() && !suggestedUserNames.contains(userName)) {
                suggestedUserNames.add(userName)
            }
        }

        // The lists are written even with rememberMe off, so earlier suggestions stay stored.
        putString(suggestedCompanyNamesKey, TextUtils.join(LoginSettings.separator, suggestedCompanyNames))
        putString(suggestedUserNamesKey, TextUtils.join(LoginSettings.separator, suggestedUserNames))

        putInt(mapTypeKey, mapType)
        putBoolean(isMapTrafficEnabledKey, mapTrafficEnabled)
        putInt(googleMapTypeKey, googleMapType)
        putInt(loadAlarmForKey, loadAlarmFor)
        putBoolean(historyToolTipClosedKey, historyToolTipClosed)
    }

    override fun onPreferencesLoaded(preferences: SharedPreferences) {
        rememberMe = preferences.getBoolean(rememberMeKey, true)
        // The default is the field's current value, which is true on a first load.
        autoLogin = preferences.getBoolean(autoLoginPreferencesKey, autoLogin)
        // For example, "a;b;" splits into "a", "b" and "", and dropLastWhile trims the empty tail;
        // a stored "" gives an empty list.
        suggestedCompanyNames =
            ArrayList(Arrays.asList(*preferences.getString(suggestedCompanyNamesKey, "")!!.split(LoginSettings.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()))
        companyName = preferences.getString(companyNameKey, "")!!
        suggestedUserNames =
            ArrayList(Arrays.asList(*preferences.getString(suggestedUserNamesKey, "")!!.split(LoginSettings.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()))
        userName = preferences.getString(userNameKey, "")!!
        // A missing key returns "", so !! does not throw, and the foreign names load as "" rather
        // than null.
        foreignCompanyName = preferences.getString(foreignCompanyNameKey, "")!!
        foreignUserName = preferences.getString(foreignUserNameKey, "")!!
        try {
            val encryptedPasswordValue = preferences.getString(encryptedPasswordKey, "")
            val googleValue = preferences.getString(googleKey, "")

            // A password stored without the app key takes precedence over the keyed one
            if (!encryptedPasswordValue.isNullOrEmpty()) {
                password = EncryptionHelper.decryptEcbToString(Base64.decode(encryptedPasswordValue, Base64.NO_WRAP), null)!!
            } else if (!googleValue.isNullOrEmpty()) {
                password = EncryptionHelper.decryptEcbToString(Base64.decode(googleValue, Base64.NO_WRAP), buildKey())!!
            }
        } catch (ex: Exception) {
            // If decoding or decryption fails, password keeps its earlier value.
            Log.w("Settings", ex)
        }

        // These defaults are 1, unlike the 0 field initializers, so a fresh install reads mapType
        // as 1.
        mapType = preferences.getInt(mapTypeKey, 1)
        mapTrafficEnabled = preferences.getBoolean(isMapTrafficEnabledKey, false)
        googleMapType = preferences.getInt(googleMapTypeKey, 1)
        loadAlarmFor = preferences.getInt(loadAlarmForKey, 1)
        historyToolTipClosed = preferences.getBoolean(historyToolTipClosedKey, false)
    }
}
