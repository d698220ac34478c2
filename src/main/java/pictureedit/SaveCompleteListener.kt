/*
 * Takes the path of a written bitmap and uploads it to the cloud drive with CloudUploadListener,
 * but only when that path names an existing, non-empty file; otherwise it shows a failure toast.
 */
package pictureedit

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import java.io.File

/**
 * 保存
 */
class SaveCompleteListener(val presenter: SavePresenter) : BitmapWriter.BitmapSaveCallback {
    override fun onComplete(path: String) {
        val file = File(path)
        if (file.exists() && file.isFile && file.length() > 0) {
            CloudDriveUploader.upload(arrayOf(path), CloudUploadListener())
        } else {
            ToastManager.getInstance()
                .showToast(ResourceUtil.getString(R.string.pic_edit_save_to_cloud_drive_fail), 0)
        }
    }
}
