/*
 * Saves the bitmap confirmed in the avatar edit page and reports it back. For the "group" entry it
 * defers to the parent presenter. Otherwise it writes a JPEG into a cache subfolder and broadcasts
 * the file's path, then sends an uploading-off message. onPickResult must run first, because its
 * PickResult picks the branch and holds the callback that runs at the end.
 */
package com.alrivik.feature.personal.mianpage

import android.content.Context
import android.graphics.Bitmap
import app.context2.Logger2
import message.EventDispatcher
import message.MessageIds
import app.io2.IoUtils2
import java.io.File
import java.io.FileOutputStream

class AvatarEditPresenter(private val context2: Context) :
    PersonalEditAvatarPresenter(context2) {
    private val tempDirName = "/avatar_tmp"
    private var editParam: PickResult? = null
    override fun setAvatarBitmap(bitmap: Bitmap?) {
        // Holds the entry tag that the controller stores through setFilePath, not a file path. It
        // is null before onPickResult, and a null tag takes the JPEG branch.
        val entry: String? = editParam?.getFilePath()
        if (ImPersonalAvatarController.CROP_AVATAR_ENTRY_GROUP == entry) {
            super.setAvatarBitmap(bitmap)
        } else {
            var localFile: File? = null
            if (bitmap != null) {
                var out: FileOutputStream? = null
                try {
                    localFile = File(getAvatarTempDir().absolutePath.plus(File.separator).plus("avatar.jpeg"))
                    out = FileOutputStream(localFile)
                    bitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        (1.0f * 100).toInt(),
                        out
                    )
                } catch (ex: Exception) {
                    Logger2.logError("", ex)
                    // A failed save then broadcasts an empty path, which the controller's
                    // MSG_AVATAR_PATH branch skips.
                    localFile = null
                } finally {
                    IoUtils2.closeQuietly(out)
                }
                EventDispatcher.getInstance().send(
                    MessageIds.MSG_AVATAR_PATH, 0, 0, localFile?.absolutePath.orEmpty()
                )
            }
            // Also runs for a null bitmap. The controller's MSG_SET_UPLOADING branch then closes
            // the edit page if it is the top window.
            setUploading(false)
        }
        if (editParam?.getCallback() != null) {
            editParam?.getCallback()?.onReceiveValue(null)
        }
    }

    fun getAvatarTempDir(): File {
        val appCacheDir = File(context2.cacheDir, tempDirName)
        return if (!appCacheDir.exists()) {
            if (appCacheDir.mkdirs()) {
                appCacheDir
            } else {
                // When the subfolder cannot be created, the cache root itself is used, so
                // avatar.jpeg lands there.
                context2.cacheDir
            }
        } else appCacheDir
    }

    override fun setUploading(uploading: Boolean) {
        EventDispatcher.getInstance().send(MessageIds.MSG_SET_UPLOADING, 0, 0, uploading)
    }

    override fun onPickResult(personalAvatarEditPageParam: PickResult) {
        editParam = personalAvatarEditPageParam
    }
}
