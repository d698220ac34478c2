/*
 * Runs UploadSpeedReporter.flush on this handler's looper for every message and swallows any
 * exception the flush throws.
 */
package app.clouddrive.backup

import android.os.Handler
import android.os.Looper
import android.os.Message

class UploadSpeedHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        try {
            UploadSpeedReporter.flush()
        } catch (e: Exception) {
            e.message
        }
    }
}
