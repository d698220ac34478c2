/*
 * Produces a smaller recompressed copy of an image file. compressImage runs decodeSampledBitmap
 * for the original size and a subsampled bitmap, optionally scales it so its short side matches
 * tg, encodes it with the host jpeg compressor, writes it to a path from buildOutputPath and then
 * copies EXIF tags with copyExif. Any exception yields a CompressResult with success false.
 */
package com.alrivik.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import app.context2.Logger2
import com.alrivik.config.PathConfig
import app.file2.FileUtils3
import app.host.HostLocator
import java.io.File
import kotlin.math.max
import kotlin.math.min

class ImageCompressor2 {

    private val tempSuffix = ".temp"

    /**
     * exifCopySuccess may be false while success is true, because a failed EXIF copy does not fail
     * the compression.
     */
    data class CompressResult(
            var success: Boolean = false,
            var compressPath: String? = null,
            var exifCopySuccess: Boolean = false,
            var originSize: Size = Size(0, 0),
            var decodeSize: Size = Size(0, 0),
            var scaleSize: Size = Size(0, 0)
    )

    /**
     * Decodes twice: a bounds-only pass stores the original width and height in size[0] and
     * size[1], then a real decode uses the smaller of the two integer ratios as sample size.
     * Returns null if the file is missing or anything throws.
     */
    fun decodeSampledBitmap(path: String?, width: Int, height: Int, size: IntArray?): Bitmap? {
        return try {
            if (!FileUtils3.exists(path)) return null
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            size?.apply {
                this[0] = options.outWidth
                this[1] = options.outHeight
            }
            // Example: 4000x3000 with both bounds 1080 gives ratios 3 and 2, so inSampleSize is 2
            // and the decode is about 2000x1500, its short side still at least 1080.
            options.inSampleSize = if (options.outHeight > height || options.outWidth > width) {
                max(1, min((options.outHeight.toFloat() / height).toInt(), (options.outWidth.toFloat() / width).toInt()))
            } else {
                1
            }
            options.inJustDecodeBounds = false
            BitmapFactory.decodeFile(path, options)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * qu质量系数
     * tg输出短边长度
     * sf是输出文件后缀，不带".", 如"jpg"
     */
    fun compressImage(originPath: String, qu: Float, tg: Int, sf: String, scaleDownOnly: Boolean): CompressResult {
        return try {
            val originSize = IntArray(2)
            val decodeBitmap = decodeSampledBitmap(originPath, tg, tg, originSize)
                    ?: return CompressResult(success = false)
            val finalResult = CompressResult()
            finalResult.originSize = Size(originSize[0], originSize[1])
            finalResult.decodeSize = Size(decodeBitmap.width, decodeBitmap.height)
            // For that 2000x1500 decode and tg 1080, scale is 0.72, giving a 1440x1080 bitmap.
            val scale = tg.toFloat() / min(decodeBitmap.width, decodeBitmap.height)    //缩放比例

            var scaleBitmap = decodeBitmap
            // Scaling needs scaleDownOnly true and a decode larger than tg; otherwise the decoded
            // bitmap is encoded as is.
            if (scale < 1 && scaleDownOnly) {
                //缩放
                scaleBitmap = Bitmap.createScaledBitmap(decodeBitmap, Math.round(decodeBitmap.width * scale), Math.round(decodeBitmap.height * scale), true)
            }
            finalResult.scaleSize = Size(scaleBitmap.width, scaleBitmap.height)
            val finalData = HostLocator.getInstance().jpeg.compress(scaleBitmap, qu, false)
            // With no scaling both names refer to one bitmap, so the second recycle is guarded as
            // well.
            runCatching { decodeBitmap.recycle() }
            runCatching { scaleBitmap.recycle() }
            val path = buildOutputPath(sf)
            FileUtils3.writeFile(File(path), finalData, false)
            val copyResult = copyExif(originPath, path)
            finalResult.success = true
            finalResult.exifCopySuccess = copyResult
            finalResult.compressPath = path
            finalResult
        } catch (e: Throwable) {
            CompressResult(success = false)
        }
    }

    private fun buildOutputPath(sf: String): String {
        val outputParentPath = PathConfig.getPrivateFilesPath() + "/search_pic"
        // Names the file by the current millisecond; sf "jpg" gives <millis>.jpg, while an empty
        // sf gives tempSuffix.
        return "$outputParentPath/${System.currentTimeMillis()}${if (TextUtils.isEmpty(sf)) tempSuffix else ".$sf"}"
    }

    /**
     * 把原始文件的Exif属性考到新的文件中
     */
    private fun copyExif(originPath: String, targetPath: String, noOrientation: Boolean = false): Boolean {
        return try {
            val originExifInterface = ExifInterface(originPath)
            val newFileExifInterface = ExifInterface(targetPath)
            // compressImage never sets noOrientation, so the tag is carried over; decoding ignores
            // it, so the copy would otherwise display unrotated.
            if (!noOrientation) {
                newFileExifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, originExifInterface.getAttribute(ExifInterface.TAG_ORIENTATION) ?: "")
            }
            newFileExifInterface.setAttribute(ExifInterface.TAG_DATETIME, originExifInterface.getAttribute(ExifInterface.TAG_DATETIME) ?: "")
            newFileExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, originExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                    ?: "")
            newFileExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, originExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                    ?: "")
            newFileExifInterface.setAttribute(ExifInterface.TAG_MODEL, originExifInterface.getAttribute(ExifInterface.TAG_MODEL)
                    ?: "")
            newFileExifInterface.saveAttributes()
            true
        } catch (e: Exception) {
            Logger2.error("copy exif error", e)
            false
        }
    }
}
