/*
 * Opens a PictureEditDialog with the screenshot share title for the given bitmap and path, and
 * attaches a ScreenshotDismissListener.
 */
package app.screenshot

import android.graphics.Bitmap
import app.context2.AppContextHolder
import com.bririlin.browser.R
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import pictureedit.PictureEditDialog

class ShareDialogTask(val window: AbsWindow?, val fromPreview: Boolean, val bitmap: Bitmap, val imagePath: String) :
    Runnable {
    override fun run() {
        val context = AppContextHolder.getContext()
        val title = ResourceUtil.getString(R.string.text_screenshot_share)
        val dialog = PictureEditDialog(context, window, title, fromPreview, bitmap, imagePath, "screenshot")
        val dismissListener = ScreenshotDismissListener()
        dialog.setOnDismissListener(dismissListener)
        // Sets the shared CropContext flag before the dialog is shown.
        CropContext.dialogShowing = true
        dialog.show()
    }
}
