/*
 * Base for preferences-backed key-value stores whose file name comes from a subclass via
 * getStoreName. get first checks that the key exists, then chooses a typed reader from the runtime
 * type of the default; put chooses a typed writer from the value's type. Failures to open the
 * preferences yield an empty map or the default instead of an exception.
 */
package app.supplier

import app.context2.AppContextHolder
import app.prefs2.PrefsUtil
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils

abstract class SettingsStore(configId: String) {

    protected abstract fun getStoreName(): String

    /**
     * Lazy because subclass constructor properties such as agentId are still unset while this base
     * constructor runs; an eager call would read them as null.
     */
    private val settingsId: String by lazy {
        getStoreName()
    }

    /**
     * Null preferences or any exception both give an empty map.
     */
    open fun getAll(): Map<String, Any?> {
        val context = AppContextHolder.getContext()
        val name = settingsId
        return runCatching {
            SharedPreferencesUtils.getSharedPreferences(context, name)?.all ?: emptyMap()
        }.getOrDefault(emptyMap())
    }

    /** 仅在 key 已存在时，按默认值的类型读取；否则直接返回默认值 */
    open fun get(key: String, defValue: Any?): Any? {
        val context = AppContextHolder.getContext()
        val name = settingsId
        // Any exception during this check counts as a missing key, which returns the default.
        val exists = runCatching {
            SharedPreferencesUtils.getSharedPreferences(context, name)?.contains(key) == true
        }.getOrDefault(false)
        if (!exists) return defValue
        return try {
            // A null default matches String? first, so get(k, null) reads a string. An unlisted
            // default type, such as a Double, reads the string form and returns that String, or
            // the default when it is null.
            when (defValue) {
                is String? -> PrefsUtil.getStringIn(
                    AppContextHolder.getContext(),
                    settingsId,
                    key,
                    defValue as String?
                )
                is Int -> PrefsUtil.getIntIn(
                    AppContextHolder.getContext(),
                    settingsId,
                    key,
                    defValue
                )
                is Long -> PrefsUtil.getLongIn(
                    AppContextHolder.getContext(),
                    settingsId,
                    key,
                    defValue
                )
                is Boolean -> PrefsUtil.getBooleanIn(
                    AppContextHolder.getContext(),
                    settingsId,
                    key,
                    defValue
                )
                is Float -> {
                    // Reads the float directly from the preferences, falling back to the default
                    // on any exception.
                    val floatContext = AppContextHolder.getContext()
                    val floatName = settingsId
                    runCatching {
                        SharedPreferencesUtils.getSharedPreferences(floatContext, floatName)
                            ?.getFloat(key, defValue) ?: defValue
                    }.getOrDefault(defValue)
                }
                else ->
                    PrefsUtil.getStringIn(
                        AppContextHolder.getContext(),
                        settingsId,
                        key,
                        null
                    ) ?: return defValue
            }
        } catch (e: ClassCastException) {
            // A typed read that meets a different stored type and throws ClassCastException yields
            // the default.
            defValue
        }
    }

    /**
     * Types other than the five listed, including null, are stored as toString text; Double 1.5 is
     * saved as "1.5" and later read back by get's else branch as that String.
     */
    open fun put(key: String, value: Any?) {
        when (value) {
            is String -> PrefsUtil.putStringIn(
                AppContextHolder.getContext(),
                settingsId,
                key,
                value
            )
            is Int -> PrefsUtil.putIntIn(
                AppContextHolder.getContext(),
                settingsId,
                key,
                value
            )
            is Long -> PrefsUtil.putLongIn(
                AppContextHolder.getContext(),
                settingsId,
                key,
                value
            )
            is Float -> PrefsUtil.putFloatIn(
                AppContextHolder.getContext(),
                settingsId,
                key,
                value
            )
            is Boolean -> PrefsUtil.putBooleanIn(
                AppContextHolder.getContext(),
                settingsId,
                key,
                value
            )
            else -> PrefsUtil.putStringIn(
                AppContextHolder.getContext(),
                settingsId,
                key,
                value?.toString()
            )
        }
    }
}
