/*
 * Compresses a cropped bitmap into a JPEG temp file, copies EXIF from the source image when that
 * source is a JPEG, registers the file in the cache and stores the resulting SaveInfo in state.
 * The bitmap's hash code serves as the save id, so a second call with the same bitmap returns the
 * stored info without writing again.
 */
package com.alrivik.feature.aichat.vmodel

import android.graphics.Bitmap
import app.file2.FileUtils3
import app.image3.ImageCompressor2
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.aichat.SaveInfo
import com.alrivik.feature.study.edit.CyleRioUtils
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.cache.CacheManager
import com.alrivik.brivanix.utils.TempImageSaver
import imagetools.ExifImageCopier
import java.io.IOException
import java.util.Locale

internal suspend fun AIChatConfirmationVModel.saveCropImage(bitmap: Bitmap): SaveInfo? {
    val saveInfo = stateFlow.value.saveInfo
    if (saveInfo?.id == "${bitmap.hashCode()}") {
        return stateFlow.value.saveInfo
    }
    ULog.i("AICameraConfirm", "start save crop image (${bitmap.width} * ${bitmap.height})")
    val start = System.currentTimeMillis()
    val tempFile = FileUtils3.createFile(TempImageSaver.forBusiness("common").newTempFilePath())
    try {
        // Compresses at quality 0.8; a write IOException returns null before the state is touched.
        ImageCompressor2.compressJpeg(bitmap, 0.8f, false).apply {
            FileUtils3.writeBytes(tempFile, this, false)
        }
    } catch (e: IOException) {
        return null
    }
    // Any failure here, including a null cache text or extension, is swallowed, so the image is
    // kept without EXIF.
    runCatching {
        val source = CyleRioUtils.resolveCacheText(captureContext().firstFileUrl)!!
        // Extensions temp and imageedit are treated as jpg, so such sources still get their EXIF
        // copied.
        val extension = FileUtils3.getFileExtension(
            source,
            false
        )!!.let { if (it == "temp" || it == "imageedit") "jpg" else it }
        // 源图为 JPEG 时才复制 EXIF 信息
        val isJpeg = extension.isNotEmpty() &&
            extension.lowercase(Locale.ROOT).let { it == "jpg" || it == "jpeg" }
        if (isJpeg) {
            ExifImageCopier.copyExif(
                source,
                tempFile.absolutePath,
                true
            )
        }
    }
    val file = tempFile.absolutePath
    // The cache key of the registered file becomes the shadow key in the SaveInfo.
    val shadowKey = CacheItem.SmartImageCache().let {
        it.path = tempFile.absolutePath
        CacheManager.getInstance().cacher.put(it)
        it.key
    }
    return SaveInfo(
        "${bitmap.hashCode()}",
        shadowKey,
        file
    ).also {
        stateFlow.value = stateFlow.value.copy(
            saveInfo = it
        )
        ULog.i(
            "AICameraConfirm",
            "save crop image finish use ${System.currentTimeMillis() - start}ms path=${file}"
        )
    }
}
