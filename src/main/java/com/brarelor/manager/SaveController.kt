package com.brarelor.manager

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import app.functions.BooleanCallback
import com.alrivik.ui.base.controller.BaseController
import com.brarelor.BrareLorImageSaver
import com.uc.framework.fileupdown.upload.FileUploadRecord
import message.MessageIds

/**
 * Controller of the AI editor's save flow. The message carries the edited image (a Bitmap):
 * EDITOR_SAVE_FIRST saves it into the gallery's Pictures folder, EDITOR_SAVE_SECOND uploads it to
 * the cloud drive. Both save it as JPG.
 */
class SaveController : BaseController() {

    override fun onMessage(what: Int, msg: Message?) {
        val bitmap = msg?.obj as? Bitmap ?: return
        if (what == MessageIds.EDITOR_SAVE_FIRST) {
            saveToGallery(bitmap)
        } else if (what == MessageIds.EDITOR_SAVE_SECOND) {
            BrareLorImageSaver.saveAndUpload(
                "",
                bitmap,
                "JPG",
                "",
                { Log.i(TAG, "cloud upload started") },
                BooleanCallback<FileUploadRecord, Unit> { Log.i(TAG, "cloud upload done") },
                { Log.e(TAG, "cloud upload failed") },
            )
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
    }

    /** Writes [bitmap] as a JPEG through MediaStore; false when the row or its stream cannot be had. */
    private fun saveToGallery(bitmap: Bitmap): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "${System.currentTimeMillis()}.JPG")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        return try {
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            resolver.openOutputStream(uri).use { out ->
                if (out == null) return false
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "save to gallery failed", e)
            false
        }
    }

    private companion object {
        const val TAG = "SaveController"
    }
}
