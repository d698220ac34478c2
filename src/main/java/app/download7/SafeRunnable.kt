/*
 * Wraps a Runnable so that any Exception it throws is logged through ULog instead of propagating.
 */
package app.download7

import com.uc.sdk.ulog.ULog

class SafeRunnable(
    private val task: Runnable
) : Runnable {

    override fun run() {
        try {
            task.run()
        } catch (e: Exception) {
            ULog.e(
                "FileDownloadExecutor", "post error: $e"
            )
        }
    }
}
