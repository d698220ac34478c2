/*
 * Shrinks an oversized image file by decoding it, turning it upright from its EXIF rotation and
 * re-encoding it as JPEG at falling quality into a new temp file whose path is returned.
 */
package com.alrivik.startup.impl

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.bririlin.scank.feature.asset.upload.IImageCompressHelper
import com.alrivik.brivanix.utils.TempImageSaver
import app.file2.FileUtils3
import app.image3.ImageCompressor2
import app.image2.ImageUtils2

class ImageCompressor : IImageCompressHelper {
    override fun compressImageFile(
        filePath: String,
        maxSize: Long
    ): String {
        return try {
            // Files at or under maxSize come back as the same path, untouched.
            if (maxSize < FileUtils3.getFileSize(filePath)) {
                var bitmap: Bitmap
                val degree = ImageUtils2.getExifRotation(filePath)
                val sourceBitmap = BitmapFactory.decodeFile(filePath)
                bitmap = if (degree != 0) {
                    val rotate = ImageUtils2.rotateBitmap(sourceBitmap, degree)
                    // The unrotated source is recycled only when a rotated copy replaces it; with
                    // degree 0 the same bitmap is kept.
                    sourceBitmap.recycle()
                    rotate
                } else {
                    sourceBitmap
                }
                var quality = 0.9f
                var compressImageBytes = ImageCompressor2.compressJpeg(bitmap, quality, false)
                var i = 0
                // Lower the quality at most three times until the bytes fit
                while (compressImageBytes.size > maxSize && quality > 0) {
                    i++
                    quality -= 0.15f
                    // Quality steps about 0.9, 0.75, 0.6, 0.45; after three retries the loop
                    // stops, so the written bytes may still exceed maxSize.
                    if (quality > 0) {
                        compressImageBytes = ImageCompressor2.compressJpeg(bitmap, quality, false)
                    }
                    if (i >= 3) break
                }
                val tempFile =
                    FileUtils3.createFile(TempImageSaver.forBusiness("common").newTempFilePath())
                FileUtils3.writeBytes(tempFile, compressImageBytes, false)
                tempFile.absolutePath
            } else {
                filePath
            }
        } catch (e: Throwable) {
            // Any Throwable while decoding, compressing or writing yields the original path.
            filePath
        }
    }
}
