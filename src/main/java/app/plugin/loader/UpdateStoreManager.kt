/*
 * Chooses a vendor app-store handler from the device manufacturer and launches its update page.
 * The caller's callback is wrapped so that each launch result is also sent as a statistics event.
 * A lazily created singleton holds the fixed handler list, and hasSupportedStore tells whether
 * openStoreUpdate would find a handler.
 */
package app.plugin.loader

import android.content.Context
import android.os.Build
import com.alrivik.business.stat.StatAgent
import java.util.Locale

class UpdateStoreManager private constructor() {
    companion object {
        @Volatile
        private var instance: UpdateStoreManager? = null

        /**
         * Double-checked locking: the volatile field and the second read inside synchronized
         * ensure that only one instance is created across threads.
         */
        fun getInstance(): UpdateStoreManager {
            var result = instance
            if (result == null) {
                synchronized(this) {
                    result = instance
                    if (result == null) {
                        val newInstance = UpdateStoreManager()
                        instance = newInstance
                        result = newInstance
                    }
                }
            }
            return result!!
        }
    }

    private val handlers: MutableList<PluginInstaller> = ArrayList()
    
    /**
     * Order matters because openStoreUpdate takes the first match, so vivo is tested before oppo.
     */
    init {
        handlers.add(VivoStoreHandler())
        handlers.add(OppoMarketHandler())
    }
    
    fun hasSupportedStore(): Boolean {
        val manufacturer = (if (Build.MANUFACTURER.isNullOrEmpty()) Build.BRAND else Build.MANUFACTURER)!!
        return handlers.any { it.isInstalled(manufacturer) }
    }
    
    fun openStoreUpdate(context: Context, packageName: String, callback: InstallCallback) {
        val manufacturer = (if (Build.MANUFACTURER.isNullOrEmpty()) Build.BRAND else Build.MANUFACTURER)!!
            .lowercase(Locale.getDefault())
        // If no handler matches, nothing is launched and the callback is never invoked; callers
        // that need an answer can check hasSupportedStore first.
        val store = handlers.find { it.isInstalled(manufacturer) }
        store?.install(context, packageName, StatReportingCallback(callback))
    }
    
    /**
     * Forwards each outcome to the wrapped callback before reporting, then sends
     * update_step/jump_result with result "1" on success or "0" on failure.
     */
    private class StatReportingCallback(private val callback: InstallCallback) : InstallCallback {
        override fun onFailure(throwable: Throwable) {
            callback.onFailure(throwable)
            val errorMsg = throwable.message
            val stats = hashMapOf<String, String>().apply {
                put("ev_ct", "update_step")
                put("event_type", "jump_result")
                put("result", "0")
                // error_msg is added only when the throwable has a message, so an exception
                // without a message is reported without that key.
                if (errorMsg != null) put("error_msg", errorMsg)
            }
            stats.toString()
            StatAgent.t(
                null,
                19999,
                "link_web_core_native_performance",
                "",
                null,
                null,
                stats
            )
        }

        override fun onSuccess() {
            callback.onSuccess()
            val stats = hashMapOf(
                "ev_ct" to "update_step",
                "event_type" to "jump_result",
                "result" to "1"
            )
            stats.toString()
            StatAgent.t(
                null,
                19999,
                "link_web_core_native_performance",
                "",
                null,
                null,
                stats
            )
        }
    }
}
