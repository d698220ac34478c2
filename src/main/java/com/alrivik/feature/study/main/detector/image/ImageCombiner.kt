/*
 * Stitches local images vertically into one JPEG, scaling each to a shared width. The width is
 * chosen so that width times height times 4 bytes stays near maxSize megabytes, with the total
 * height at most 65000. combineImages first measures every image with a bounds-only decode, then
 * derives the width, draws each scaled bitmap onto one RGB_565 canvas, compresses it, writes a
 * temp file and can queue a SaveImageTask. combineAndReply wraps this for Flutter: it adds one
 * cache key per source path and posts either success or an OOM error through ThreadManager. An
 * empty string as the path means nothing was written.
 */
package com.alrivik.feature.study.main.detector.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bririlin.browser.R
import com.alrivik.feature.study.main.camera.CameraBitmapUtils
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.utils.TempImageSaver
import com.ucweb.common.util.thread.ThreadManager
import app.file2.FileUtils3
import app.image3.ImageCompressor2
import io.flutter.plugin.common.MethodChannel
import java.io.File
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 长图拼接
 */
object ImageCombiner {
    fun combineAndReply(
        pathList: List<String>,
        result: MethodChannel.Result,
        save: Boolean,
        singleImageHeight: Int, singleImageWidth: Int, maxSize: Int
    ) {
        // Only OutOfMemoryError is caught here, and any other throwable propagates to the caller.
        try {
            val combineSrc =
                combineImages(pathList, save, singleImageHeight, singleImageWidth, maxSize, null)
            val params = JSONObject()
            // combinePath is an empty string when combineImages found no usable width or got no
            // compressed bytes.
            params["combinePath"] = combineSrc
            val list = JSONArray()
            for (path in pathList) {
                // Each source path becomes a FileCache entry turned into a smart-image key, so
                // singleCacheIds matches pathList in order and length.
                val cacheItem = CacheItem.FileCache(10 * 60 * 1000L)
                cacheItem.filePath = path
                list.add(CacheItem.SmartImageCache.convertToSmartImage(cacheItem).key)
            }
            params["singleCacheIds"] = list

            ThreadManager.post(2, FlutterSuccessTask(result, params))

        } catch (e: OutOfMemoryError) {
            ThreadManager.post(2, FlutterOomErrorTask(result))
        }
    }

    /**
     * Returns the absolute path of the written JPEG, or an empty string. When a name is given, it
     * names both the temp file and the saved copy.
     */
    fun combineImages(
        pathList: List<String>, save: Boolean, singleImageHeight: Int, singleImageWidth: Int,
        maxSize: Int, name: String?
    ): String {
        var destHeight = 0f
        // 预测单张图的最终高度
        for (path in pathList) {
            val opt = BitmapFactory.Options()
            opt.inJustDecodeBounds = true
            // With inJustDecodeBounds only the size is read. Unreadable files report non-positive
            // sizes and add nothing. For example, with singleImageWidth 1000, a 2000x3000 image
            // adds 0.5 * 3000 = 1500.
            BitmapFactory.decodeFile(path, opt)
            val o_width = opt.outWidth
            val o_height = opt.outHeight
            if (o_width > 0 && o_height > 0) {
                val r: Float = singleImageWidth * 1.0f / o_width
                destHeight += r * o_height
            }
        }
        // 尝试获取到最优的高宽
        //最优高设置为单图最终高度，最优宽度设置为单图宽度，最终图片大小 = 宽 * 高 * 单位像素大小（4），以达到图片指定大小
        val rh = destHeight / singleImageWidth
        // rh is the total height per unit of width, so width w gives height w*rh. Solving w*w*rh*4
        // = maxSize MB for w gives this root: maxSize 20 and rh 10 give sqrt(524288), about 724.
        // When nothing could be measured, rh is 0, the quotient is infinite, and the finalHeight
        // check below returns an empty path.
        val targetHeight =
            sqrt((maxSize * 1024 * 1024 / 4 / rh).toDouble()).toFloat()
        var optimizedWidth: Int
        // When the width from the budget is below singleImageHeight, the width is set to -1 and
        // the result is an empty path.
        if (targetHeight < singleImageHeight) {
            // 放弃优化
            optimizedWidth = -1
        } else {
            // The width is capped at singleImageWidth. delta, a tenth of its excess over
            // singleImageHeight, is the step used for shrinking.
            optimizedWidth = min(targetHeight, singleImageWidth * 1.0f).toInt()
            val delta = (optimizedWidth - singleImageHeight) / 10
            if (delta != 0) {
                // 调整高度，使其绘制的高度小于输出的最大高度
                var h: Float = optimizedWidth * rh
                // Steps the width down until w*rh is at most 65000 or the width reaches
                // singleImageHeight. For example, with rh 100, width 1000 and singleImageHeight
                // 500, delta is 50 and the loop stops at 650, where the height is exactly 65000.
                while (h > 65000f && optimizedWidth > singleImageHeight) {
                    optimizedWidth -= delta
                    h = optimizedWidth * rh
                }
            }
        }
        var outPath: String
        val finalHeight = optimizedWidth * rh
        // A non-positive width or height, or a height still above 65000, ends with an empty path
        // and nothing drawn.
        if (optimizedWidth <= 0 || finalHeight <= 0) {
            outPath = ""
        } else if (finalHeight > 65000f) { // 超过输出的最大高度
            //todo 输出错误信息
            outPath = ""
        } else {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            var destHeight = 0f
            val intHeight = finalHeight.toInt()
            // A single canvas bitmap of the final size holds the whole strip, and images are drawn
            // top to bottom in pathList order.
            val createBitmap =
                CameraBitmapUtils.createBitmap(optimizedWidth, intHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(createBitmap)
            for (filePath in pathList) {
                val bitmap =
                    CameraBitmapUtils.loadBitmapWithSize(filePath, 1000 * 2L, true) ?: continue
                // r scales each bitmap to exactly optimizedWidth: width 724 on a 1448-wide bitmap
                // gives r = 0.5.
                val r = (optimizedWidth * 1.0f) / bitmap.width
                val matrix = Matrix()
                matrix.postScale(r, r)
                val transformBitmap = CameraBitmapUtils.createBitmap(
                    bitmap,
                    0, 0, bitmap.width, bitmap.height, matrix, true
                )
                // createBitmap may return the source itself, so the source is recycled only when a
                // new bitmap was made.
                if (transformBitmap != bitmap) {
                    bitmap.recycle()
                }
                canvas.drawBitmap(transformBitmap, 0f, destHeight, paint)
                // The next image starts below this one's scaled height. Only the dimensions of the
                // original bitmap are read here.
                destHeight += r * bitmap.height
                transformBitmap.recycle()
            }
            // The temp file is named after name when one is given, otherwise after a string
            // resource.
            val filePath =
                TempImageSaver.forBusiness("common")
                    .newTempFilePathWithSuffix(
                        name ?: ResourceUtil.getString(R.string.ImageCombineHelper_2c583906),
                        ".jpg"
                    )
            // An empty or null byte array from the compressor leaves the path empty.
            val bitmap = ImageCompressor2.compressJpeg(createBitmap, 0.85f, true)
            if (bitmap != null && bitmap.isNotEmpty()) {
                val file = File(filePath)
                FileUtils3.writeBytes(file, bitmap, false)
                outPath = file.absolutePath
            } else {
                outPath = ""
            }
            // The canvas bitmap is recycled after compression whether or not bytes were produced.
            createBitmap.recycle()
            // Saving runs as a ThreadManager task. Without a name, the copy is named from a string
            // resource plus the current time in milliseconds.
            if (save) {
                if (name != null && !TextUtils.isEmpty(name)) {
                    ThreadManager.execute(SaveImageTask(outPath, name, null))
                } else {
                    val name =
                        ResourceUtil.getString(R.string.ImageCombineHelper_2e1e0db3) + "_" + System.currentTimeMillis()
                    ThreadManager.execute(SaveImageTask(outPath, name, null))
                }
            }
        }
        return outPath
    }
}
