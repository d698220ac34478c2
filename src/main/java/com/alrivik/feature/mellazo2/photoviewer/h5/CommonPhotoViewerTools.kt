/*
 * Downloads an image through Glide on the IO dispatcher and copies it into app-private storage,
 * retrying after failures. It returns the absolute path of the copy, or null when the url is null
 * or every attempt fails.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import app.context2.AppContextHolder
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

object CommonPhotoViewerTools {

    suspend fun downloadImage(url: String?, maxRetries: Int = 3, delayMillis: Long = 1000L): String? =
        withContext(Dispatchers.IO) {
            if (url == null) return@withContext null
            // maxRetries of zero or less skips the loop and returns null. With the defaults there
            // are up to 3 attempts and at most 2 waits of 1000 ms.
            for (i in 0 until maxRetries) {
                try {
                    val futureTarget = Glide.with(AppContextHolder.getContext())
                        .asFile()
                        .load(url)
                        .submit()
                    try {
                        // Blocks this IO thread until Glide has produced its file, or throws,
                        // which counts as a failed attempt.
                        val targetFile = futureTarget.get()

                        // A random name gives each call a new file, so earlier copies are never
                        // overwritten.
                        val file = File(AppContextHolder.getContext().filesDir, "saved_images/${UUID.randomUUID()}.jpg")
                        targetFile!!.copyTo(file, overwrite = true)
                        return@withContext file.absolutePath
                    } finally {
                        // Releases the Glide request whether the copy succeeded or threw.
                        Glide.with(AppContextHolder.getContext()).clear(futureTarget)
                    }
                } catch (e: Exception) {
                    // The final failure returns null at once instead of waiting again.
                    if (i == maxRetries - 1) return@withContext null
                    delay(delayMillis)
                }
            }
            null
        }
}
