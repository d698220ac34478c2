package app.safemode.recovery

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import java.io.File

/**
 * Crash-loop guard. The safe-mode process is the app process named "<package>:safemode" (where the recovery
 * service runs). The monitor counts crashes that happen soon after a process start; after
 * [CRASH_LIMIT] such crashes in a row it starts the recovery service for the crashing process. A process that
 * lives past [EARLY_CRASH_WINDOW_MS] resets the count.
 */
object SafeModeManager {
    const val SAFE_MODE_PROCESS_SUFFIX = ":safemode"
    const val CRASH_LIMIT = 3
    const val EARLY_CRASH_WINDOW_MS = 10_000L
    private const val PREFS = "safe_mode_monitor"
    private const val KEY_EARLY_CRASHES = "early_crashes"

    @Volatile
    private var monitoring = false

    @JvmStatic
    fun currentProcessName(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName() ?: ""
        }
        return try {
            File("/proc/self/cmdline").readText().trim { it <= ' ' || it == '\u0000' }
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun isSafeModeProcess(): Boolean = currentProcessName().endsWith(SAFE_MODE_PROCESS_SUFFIX)

    @JvmStatic
    fun startSafeModeMonitor(context: Context) {
        if (monitoring) {
            return
        }
        monitoring = true
        val appContext = context.applicationContext ?: context
        val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val startTime = SystemClock.elapsedRealtime()
        val processName = currentProcessName()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (SystemClock.elapsedRealtime() - startTime < EARLY_CRASH_WINDOW_MS) {
                val crashes = prefs.getInt(KEY_EARLY_CRASHES, 0) + 1
                prefs.edit().putInt(KEY_EARLY_CRASHES, crashes).commit()
                if (crashes >= CRASH_LIMIT && !isSafeModeProcess()) {
                    startRecovery(appContext, processName, crashes - CRASH_LIMIT)
                }
            }
            previous?.uncaughtException(thread, throwable)
        }
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            prefs.edit().putInt(KEY_EARLY_CRASHES, 0).apply()
        }, EARLY_CRASH_WINDOW_MS)
    }

    private fun startRecovery(context: Context, processName: String, policyIndex: Int) {
        try {
            val intent = Intent()
            intent.setClassName(context, "com.uc.sdk.safemode.component.SafeModeService")
            intent.putExtra("processname", processName)
            intent.putExtra("policy_index", policyIndex)
            context.startService(intent)
        } catch (e: Exception) {
            // the service cannot be started from a dying process in the background
        }
    }
}
