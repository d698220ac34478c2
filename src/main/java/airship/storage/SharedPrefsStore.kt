/*
 * Implements KeyValueStore over SharedPreferences obtained from SharedPreferencesUtils, one store
 * per scene name, with a fixed constant scene whenever the caller passes null. Each call fetches
 * the preferences afresh through the app Context. Writes go through an editor and are applied
 * asynchronously with apply, so nothing reports whether they were persisted.
 */
package airship.storage

import app.network2.AppContextProvider
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils

class SharedPrefsStore : KeyValueStore {
    companion object {
        /**
         * Scene used whenever ftscene is null, so null-scene reads and writes from any caller
         * share one store.
         */
        private const val DEFAULT_FTSCENE1 = "9664302A405DA1820E68DD54BE1E9868"
    }

    override fun putStringValue(key: String, value: String, ftscene: String?) {
        val scene = ftscene ?: DEFAULT_FTSCENE1
        val editor = SharedPreferencesUtils.getSharedPreferences(AppContextProvider.getContext(), scene).edit()
        if (editor != null) {
            editor.putString(key, value)
            editor.apply()
        }
    }

    override fun getBooleanValue(key: String, defaultValue: Boolean, ftscene: String?): Boolean {
        val scene = ftscene ?: DEFAULT_FTSCENE1
        val prefs = SharedPreferencesUtils.getSharedPreferences(AppContextProvider.getContext(), scene)
        // The ?. and ?: operators return defaultValue if the preferences object comes back null,
        // not only when the key is missing.
        return prefs?.getBoolean(key, defaultValue) ?: defaultValue
    }

    override fun getStringValue(key: String, defaultValue: String, ftscene: String?): String {
        val scene = ftscene ?: DEFAULT_FTSCENE1
        val prefs = SharedPreferencesUtils.getSharedPreferences(AppContextProvider.getContext(), scene)
        // The ?: keeps the non-null String return type even if getString yields null.
        return prefs.getString(key, defaultValue) ?: defaultValue
    }

    override fun getLongValue(key: String, defaultValue: Long, ftscene: String?): Long {
        val scene = ftscene ?: DEFAULT_FTSCENE1
        val prefs = SharedPreferencesUtils.getSharedPreferences(AppContextProvider.getContext(), scene)
        return prefs.getLong(key, defaultValue)
    }

    override fun putLongValue(key: String, value: Long, ftscene: String?) {
        val scene = ftscene ?: DEFAULT_FTSCENE1
        val editor = SharedPreferencesUtils.getSharedPreferences(AppContextProvider.getContext(), scene).edit()
        if (editor != null) {
            editor.putLong(key, value)
            editor.apply()
        }
    }

    /**
     * Not part of KeyValueStore; PrefsFacade.setBoolean reaches it through a cast. It uses the
     * same scene fallback and apply path as the other writers.
     */
    fun putBoolean(key: String, value: Boolean, ftscene: String?) {
        val scene = ftscene ?: DEFAULT_FTSCENE1
        val editor = SharedPreferencesUtils.getSharedPreferences(AppContextProvider.getContext(), scene).edit()
        if (editor != null) {
            editor.putBoolean(key, value)
            editor.apply()
        }
    }
}
