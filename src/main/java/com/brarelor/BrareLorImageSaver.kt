/*
 * Writes a bitmap to the app's private files directory under a timestamped name, tags its EXIF
 * user comment, and hands the file to the shared Uploader. The result comes back through a
 * CloudUploadResultListener that is registered before the upload starts and that matches upload
 * records by file path. For a null image or a failed write, onFail runs at once and onStart never
 * runs. Otherwise onStart runs, and onSuccess or onFail follows later from the listener.
 */
package com.brarelor

import android.content.Context
import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import app.context2.AppContextHolder
import app.functions.BooleanCallback
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst
import com.alrivik.feature.clouddrive.upload.Uploader
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object BrareLorImageSaver {

    fun saveAndUpload(
        cloudDriveFid: String,
        image: Bitmap?,
        format: String,
        commentValue: String,
        onStart: () -> Unit,
        onSuccess: BooleanCallback<in FileUploadRecord, Unit>,
        onFail: () -> Unit,
    ) {
        if (image == null) {
            onFail()
            return
        }

        // The name has seconds resolution, so two saves in the same second get the same name, and
        // MODE_PRIVATE overwrites the earlier file.
        val timeFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val time = timeFormat.format(Date())

        // The extension is the format argument exactly as given, with no change of case.
        val fileName = "AI修图_${time}.$format"
        val filePath = try {
            val context = AppContextHolder.getAppContext()
            // Any format except "JPG" (ignoring case) is written as PNG at quality 100. A false
            // compress result yields a null path.
            val written = context.openFileOutput(fileName, Context.MODE_PRIVATE).use { out ->
                image.compress(
                    if (format.uppercase() == "JPG") {
                        Bitmap.CompressFormat.JPEG
                    } else {
                        Bitmap.CompressFormat.PNG
                    }, 100, out
                )
            }
            if (written) context.getFileStreamPath(fileName).absolutePath else null
        } catch (e: Exception) {
            null
        }
        // A null path here means the write threw or compress failed.
        if (filePath.isNullOrEmpty()) {
            onFail()
            return
        }

        /**
         * 在图片的Exif信息里添加标记
         */
        runCatching {
            val eif = ExifInterface(filePath)
            eif.setAttribute(ExifInterface.TAG_USER_COMMENT, commentValue)
            eif.saveAttributes()
        }

        onStart()

        val files = ArrayList<File>().apply {
            add(File(filePath))
        }
        val listener = CloudUploadResultListener(filePath, onFail, onSuccess)
        // The listener is added before uploadJsonFiles so that it is in place for any event about
        // this file.
        Uploader.getInstance().addListener(listener)

        val jsonItem = JSONObject()
        // A failing put is swallowed, which can leave jsonItem partly filled.
        runCatching {
            jsonItem.put("dir_name", "/示例上传文件/AI生图")
            jsonItem.put("relat_fid", cloudDriveFid)
        }

        // The mode key string is parsed with toInt, which throws NumberFormatException if it is
        // not numeric.
        Uploader.getInstance().uploadJsonFiles(
            files,
            listOf(jsonItem),
            CloudDriveUploadModeConst.UPLOAD_MODE_AI_STUDIO.key.toInt()
        )
    }
}
