package com.bririlin.browser.free

import android.content.Context
import android.os.Build
import android.util.Log

/**
 * Lifts the hidden-API restrictions for this process so that framework internals (such as the
 * Looper observer) can be reached. The attempt is made once; later calls return the cached result.
 */
class HiddenAPIUtils private constructor() {

    @Volatile
    private var attempted = false

    @Volatile
    private var available = false

    /**
     * Returns true when hidden APIs may be used: always below Android P (no restrictions there),
     * otherwise only when the runtime accepted the exemption.
     */
    @Synchronized
    fun isAvailable(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true
        }
        if (!attempted) {
            attempted = true
            available = exemptAll()
        }
        return available
    }

    private fun exemptAll(): Boolean {
        return try {
            // Meta-reflection: the lookups go through Class's own methods so the caller seen by the
            // runtime is the framework, which may reach VMRuntime.
            val forName = Class::class.java.getDeclaredMethod("forName", String::class.java)
            val getDeclaredMethod = Class::class.java.getDeclaredMethod(
                "getDeclaredMethod", String::class.java, arrayOf<Class<*>>()::class.java
            )
            val vmRuntimeClass = forName.invoke(null, "dalvik.system.VMRuntime") as Class<*>
            val getRuntime = getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null) as java.lang.reflect.Method
            val setExemptions = getDeclaredMethod.invoke(
                vmRuntimeClass, "setHiddenApiExemptions", arrayOf<Class<*>>(Array<String>::class.java)
            ) as java.lang.reflect.Method
            val runtime = getRuntime.invoke(null)
            setExemptions.invoke(runtime, arrayOf("L") as Any)
            true
        } catch (e: Throwable) {
            Log.e(TAG, "hidden api exemption failed", e)
            false
        }
    }

    companion object {
        private const val TAG = "HiddenAPIUtils"

        @JvmStatic
        val instance: HiddenAPIUtils by lazy { HiddenAPIUtils() }
    }
}
