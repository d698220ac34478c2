/*
 * Decodes an image scaled down towards maxLen and, when enableScale is set, resizes it so its
 * shorter side equals maxLen. It then encodes it as JPEG at the given quality, writes it to a new
 * temp file and copies the source EXIF onto it. The result records the original, decoded and
 * scaled sizes. Any Throwable along the way yields success = false.
 */
package com.alrivik.chat.upload.jpg

import android.graphics.Bitmap
import android.util.Size
import app.chat.core.CompressResult
import app.host.HostLocator
import com.alrivik.brivanix.utils.TempImageSaver
import app.file2.FileUtils3
import imagetools.BitmapDecoder
import imagetools.ExifImageCopier
import java.io.File
import kotlin.math.min

object ImageCompressor {
    fun compressToJpeg(
        originPath: String,
        quality: Float,
        maxLen: Int,
        enableScale: Boolean
    ): CompressResult {
        return try {
            val originSize = IntArray(2)
            // The decoder fills the two-slot array, which is read back below as the source width
            // and height; a null bitmap ends the call at once.
            val bitmap = BitmapDecoder.INSTANCE.decodeSampledBitmap(
                originPath, maxLen, maxLen, originSize
            ) ?: return CompressResult(success = false)

            val compressResult = CompressResult()
            compressResult.originSize = Size(originSize[0], originSize[1])
            compressResult.decodeSize = Size(bitmap.width, bitmap.height)

            // The ratio is taken against the shorter side: a 2000x1500 bitmap with maxLen 1080
            // gives 1080/1500 = 0.72, so it becomes 1440x1080. A ratio of 1 or more leaves the
            // bitmap as is.
            val ratio = maxLen.toFloat() / min(bitmap.width, bitmap.height)
            var b = bitmap
            if (ratio < 1 && enableScale) {
                val newW = Math.round(bitmap.width * ratio)
                val newH = Math.round(bitmap.height * ratio)
                b = Bitmap.createScaledBitmap(bitmap, newW, newH, true)
            }
            compressResult.scaleSize = Size(b.width, b.height)

            val bytes = HostLocator.getInstance().jpeg.compress(
                b, quality, false
            )

            // Without scaling, b is the same bitmap, so it is recycled twice; each recycle is
            // wrapped so a failure there does not stop the write.
            runCatching {
                bitmap.recycle()
            }
            runCatching {
                b.recycle()
            }

            val outputPath = TempImageSaver.getInstance("common")
                .newTempFilePathWithExt("jpg")

            FileUtils3.writeFile(
                File(outputPath), bytes, false
            )

            // A failed EXIF copy does not fail the result; it is only reported through
            // exifCopySuccess.
            val copySuccess = ExifImageCopier.copyExif(originPath, outputPath, false)
            compressResult.success = true
            compressResult.exifCopySuccess = copySuccess
            compressResult.compressPath = outputPath
            return compressResult
        } catch (e: Throwable) {
            CompressResult(success = false)
        }
    }
}
