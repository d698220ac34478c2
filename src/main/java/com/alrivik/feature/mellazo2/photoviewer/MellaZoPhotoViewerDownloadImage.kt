/*
 * Fetches an Image through Glide as a file on the IO dispatcher, copies it into app storage and
 * returns the copy's absolute path, or null. Each attempt loads the first non-null of bigPicCache,
 * url and cdnUrl, and a failed attempt waits before the next one.
 */
package com.alrivik.feature.mellazo2.photoviewer

import app.context2.AppContextHolder
import com.bumptech.glide.Glide
import com.alrivik.feature.mellazo2.bean.Image
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun Image?.downloadImage(maxRetries: Int = 2, delayMillis: Long = 1000): String? =
    withContext(Dispatchers.IO) {
        val image = this@downloadImage
        if (image == null) return@withContext null
        // With the defaults there are at most two attempts and one delay. A maxRetries of 0 skips
        // the loop and reaches the final null.
        repeat(maxRetries) { attempt ->
            try {
                val target = Glide.with(AppContextHolder.getContext())
                    .asFile()
                    .load(image.bigPicCache ?: image.url ?: image.cdnUrl)
                    .submit()
                try {
                    val file = target.get()
                    // copyTo creates saved_images when it is missing, and the random name means
                    // each successful call writes a new file.
                    val savedFile = File(AppContextHolder.getContext().filesDir, "saved_images/${UUID.randomUUID()}.jpg")
                    file.copyTo(savedFile, overwrite = true)
                    return@withContext savedFile.absolutePath
                } finally {
                    // Runs whether the copy succeeds or throws, so the Glide request is released
                    // before any retry.
                    Glide.with(AppContextHolder.getContext()).clear(target)
                }
            } catch (e: Exception) {
                if (attempt == maxRetries - 1) {
                    return@withContext null // 到达最大重试次数，返回null
                }
                delay(delayMillis) // 延迟后重试
            }
        }
        null
    }
