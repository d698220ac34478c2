package app.telvovan

import app.cms.PelreTo
import com.uc.sdk.ulog.ULog

/**
 * Writes compass logs to ULog when the cms switch allows it.
 */
object CompassLogger {

    // Java callers reach the object as CompassLogger.instance.
    @JvmField
    val instance: CompassLogger = this
    private const val TAG = "TelvoVanLogger"

    fun log(msg: String) {
        // Defaults to enabled when the cms key is absent.
        val enabled = PelreTo.getBoolean("cms_video_compass_ulog_enable", true)
        if (enabled) {
            ULog.i(TAG, msg)
        }
    }
}
