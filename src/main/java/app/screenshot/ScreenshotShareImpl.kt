/*
 * Posts a ShareDialogTask holding the window, bitmap, path and preview flag to ThreadManager with
 * id 2, rather than opening the dialog in the caller.
 */
package app.screenshot

import android.graphics.Bitmap
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.thread.ThreadManager

class ScreenshotShareImpl : ScreenshotWindowListener{
    override fun onScreenshotReady(
        window: AbsWindow?,
        bitmap: Bitmap,
        imagePath: String,
        fromPreview: Boolean
    ) {
        ThreadManager.post(
            2,
            ShareDialogTask(window, fromPreview, bitmap, imagePath)
        )
    }
}
