/*
 * Exposes one process-wide key-value store. The KeyValueStore reads and writes, and setBoolean, go
 * to a single SharedPrefsStore with the scene argument passed through untouched. getString and
 * setString skip that delegate and use the platform SharedPreferences file named
 * FlutterSharedPreferences directly.
 */
package airship.storage

import android.content.Context
import app.network2.AppContextProvider

object PrefsFacade : KeyValueStore {
    /**
     * Created once with the object and shared by every caller; setBoolean depends on it being a
     * SharedPrefsStore.
     */
    private val delegate: KeyValueStore = SharedPrefsStore()
    override fun putStringValue(key: String, value: String, ftscene: String?) {
        return delegate.putStringValue(key, value, ftscene)
    }

    override fun getBooleanValue(key: String, defaultValue: Boolean, ftscene: String?): Boolean {
        return delegate.getBooleanValue(key, defaultValue, ftscene)
    }

    override fun getStringValue(key: String, defaultValue: String, ftscene: String?): String {
        return delegate.getStringValue(key, defaultValue, ftscene)
    }

    /** The short forms the cloud player calls: no scene, and an empty default for strings. */
    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean = getBooleanValue(key, defaultValue, null)

    fun getStringValue(key: String): String = getStringValue(key, "", null)

    fun putString(key: String, value: String) = putStringValue(key, value, null)

    override fun getLongValue(key: String, defaultValue: Long, ftscene: String?): Long {
        return delegate.getLongValue(key, defaultValue, ftscene)
    }

    override fun putLongValue(key: String, value: Long, ftscene: String?) {
        return delegate.putLongValue(key, value, ftscene)
    }

    /**
     * Fetches the Context on every call and reads the named file; when the key is absent it
     * returns defaultValue, which may be null.
     */
    fun getString(key: String, defaultValue: String?): String? {
        val context = AppContextProvider.getContext()
        val sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        return sharedPreferences?.getString(key, defaultValue)
    }

    /**
     * Boolean writes are not part of KeyValueStore, so this reaches the delegate's own putBoolean
     * through a cast.
     */
    fun setBoolean(key: String, value: Boolean, ftscene: String?) {
        (delegate as SharedPrefsStore).putBoolean(key, value, ftscene)
    }

    /**
     * A null value is passed to putString as is; if prefs or the editor come back null, nothing is
     * written.
     */
    fun setString(key: String, value: String?) {
        val context = AppContextProvider.getContext()
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val editor = prefs?.edit()
        editor?.putString(key, value)
        if (editor != null) {
            // apply is tried first, and commit runs only if apply throws.
            try {
                editor.apply()
            } catch (t: Throwable) {
                editor.commit()
            }
        }
    }
}
