/*
 * Runs as a Runnable that creates three MediaStore entries named from the constructor's timestamp:
 * a PDF under Downloads, a PNG under Pictures and an MP4 under Movies. The PDF and image rows are
 * opened and filled after insert. Failures in those two steps are caught, so the later entries are
 * still attempted.
 */
package com.alrivik.feature.setting.developer.customize

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.context2.AppContextHolder
import java.io.IOException
import java.io.OutputStream
import java.util.Random
import kotlin.math.min

class TestFileWriter(@JvmField val timestamp: Long) : Runnable {
    override fun run() {
        var resolver: ContentResolver
        var uri: Uri?
        //pdf
        resolver = AppContextHolder.getAppContext().contentResolver
        val fileName = "quark_test_$timestamp.pdf"
        uri = MediaStore.Downloads.getContentUri(
            MediaStore.VOLUME_EXTERNAL_PRIMARY
        )
        val downloadsDetail = ContentValues()
        downloadsDetail.put(MediaStore.Downloads.DISPLAY_NAME, fileName)
        downloadsDetail.put(
            MediaStore.Downloads.RELATIVE_PATH,
            Environment.DIRECTORY_DOWNLOADS + "/QuarkDownloads"
        )
        // insert returns null if the row can't be created. The !! below then throws inside the
        // try, and the catch lets the image step still run.
        uri = resolver.insert(uri, downloadsDetail)
        try {
            val stream =
                AppContextHolder.getAppContext().contentResolver.openOutputStream(uri!!)
            val random = Random()
            val buff = ByteArray(1024)
            // Writes 100 KiB of random bytes. total starts at 102400 and each pass writes
            // min(1024, total), so exactly 100 passes of 1024 bytes bring it to 0.
            var total = 100 * 1024
            while (total > 0) {
                val readLen = min(buff.size, total)
                // The buffer is refilled before every write, so no two chunks repeat.
                random.nextBytes(buff)
                stream!!.write(buff, 0, readLen)
                total -= readLen
            }
            stream!!.close()
        } catch (ex: java.lang.Exception) {
        }

        //image
        val imageName = "quark_test_$timestamp.png"
        val imgMediaCollection: Uri
        // From Android Q, the release that added VOLUME_EXTERNAL_PRIMARY, the named primary volume
        // is used; older versions use EXTERNAL_CONTENT_URI.
        imgMediaCollection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(
                MediaStore.VOLUME_EXTERNAL_PRIMARY
            )
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val imageDetails = ContentValues()
        imageDetails.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
        imageDetails.put(
            MediaStore.Images.Media.RELATIVE_PATH,
            Environment.DIRECTORY_PICTURES + "/QuarkPictures"
        )
        val imageOutputUri = AppContextHolder.getAppContext().contentResolver
            .insert(imgMediaCollection, imageDetails)
        var imageOutputStream: OutputStream? = null
        try {
            // Either insert or openOutputStream may yield null, and the bitmap is written only
            // when both succeed.
            if (null != imageOutputUri) {
                imageOutputStream = AppContextHolder.getAppContext().contentResolver
                    .openOutputStream(imageOutputUri)
            }
            if (null != imageOutputStream) {
                val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).drawColor(Color.RED)
                // PNG is lossless, so the quality value 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, imageOutputStream)
            }
        } catch (exception: IOException) {
            exception.message
        } finally {
            if (null != imageOutputStream) {
                imageOutputStream.close()
            }
        }

        //video
        val videoName = "quark_test_$timestamp.mp4"
        val videoCollection: Uri
        // Uses the same version split as the image collection, with a display name and a subfolder
        // under Movies.
        videoCollection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(
                MediaStore.VOLUME_EXTERNAL_PRIMARY
            )
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val videoDetails = ContentValues()
        videoDetails.put(MediaStore.Video.Media.DISPLAY_NAME, videoName)
        videoDetails.put(
            MediaStore.Video.Media.RELATIVE_PATH,
            Environment.DIRECTORY_MOVIES + "/QuarkVideos"
        )
        AppContextHolder.getAppContext().contentResolver
            .insert(videoCollection, videoDetails)

    }

}
