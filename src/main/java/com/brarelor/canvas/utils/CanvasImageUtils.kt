/*
 * Groups static image helpers for the canvas editor: Glide loaders that deliver bitmaps through a
 * caller's RequestListener, readers for local byte and serialized-map files backed by two
 * in-memory caches, and PNG writers into the cacheDir "canvas_clip" folder.
 * saveBitmapToLocal(Context, …) creates files in that folder, and clearLocalFileExcludeUrl later
 * deletes the ones whose paths were not passed in. Encoding goes through readImageToByteArray,
 * which sets the JPEG quality for both bitmapToBase64 and readBytes. clearCache empties both
 * caches together.
 */
package com.brarelor.canvas.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import cms.PelreTo
import com.talvovex.home.FidGlideUrl
import com.talvovex.home.toCookieGlideUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import urlutil.isHttpUrl

/**
 * 图片相关操作工具类
 */
class CanvasImageUtils {

    companion object {
        private val TAG = "CanvasImageUtils"

        /**
         * Shared IO-dispatcher scope used for fire-and-forget cleanup, so callers of
         * clearLocalFileExcludeUrl return before any file is deleted.
         */
        private val scope = CoroutineScope(Dispatchers.IO)

        private val imageByteCache = CanvasImageCache(5 * 1024 * 1024) // 最多缓存5MB

        /**
         * Keyed by file path; getMapFromLocalUrl adds an entry only when the file decodes to a
         * non-null map, and clearCache is the only place it is emptied.
         */
        private val imageMapCache = HashMap<String, Map<Int, Int>?>()

        @JvmStatic
        fun base64Decode(encode: String?): ByteArray {
            // Base64.DEFAULT decoding accepts the line-wrapped text that bitmapToBase64 produces.
            return Base64.decode(encode, Base64.DEFAULT)
        }

        @JvmStatic
        fun bitmapToBase64(bitmap: Bitmap?): String? {
            // A null bitmap or any encoding failure yields an empty string rather than null. With
            // DEFAULT flags the output contains line breaks.
            if (bitmap == null) return ""
            return try {
                Base64.encodeToString(readImageToByteArray(bitmap), Base64.DEFAULT)
            } catch (e: Exception) {
                ""
            }
        }

        fun clearCache() {
            imageByteCache.clear()
            imageMapCache.clear()
        }

        /**
         * 清理cacheDir下canvas_clip目录中的文件，保留excludeUrls中包含的文件
         * @param context 应用上下文
         * @param excludeUrls 需要排除的本地URL集合（完整路径）
         */
        fun clearLocalFileExcludeUrl(context: Context, excludeUrls: List<String>) {
            // Runs asynchronously, so this method returns before deletion happens and errors
            // surface only in the log.
            scope.launch {
                try {
                    val dir = File(context.cacheDir, "canvas_clip")
                    if (!dir.exists()) return@launch
                    // 提取要排除的文件名（不是完整路径）
                    val excludeFileNames = excludeUrls.map { File(it).nameWithoutExtension }
                    excludeFileNames.toString()
                    // 获取目录下所有文件
                    val files = dir.listFiles()
                    files?.forEach { file ->
                        // 检查文件是否包含任何排除文件名作为子字符串
                        val shouldExclude = excludeFileNames.any { excludeName ->
                            file.name.contains(excludeName)
                        }
                        if (!shouldExclude) {
                            file.delete()
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "清除缓存失败: ${e.message}", e)
                }
            }
        }


        /**
         * 将Bitmap压缩为指定格式的byte数组
         * @param bitmap 待压缩的Bitmap
         * @param format 压缩格式（JPEG/PNG/WEBP）
         * @param quality 压缩质量（0-100，仅JPEG/WEBP有效，PNG无损忽略该值）
         * @return 压缩后的byte数组
         */
        fun compressBitmapToByteArray(
            bitmap: Bitmap,
            format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
            quality: Int = 100
        ): ByteArray {
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(format, quality, outputStream)
            val byteArray = outputStream.toByteArray()
            outputStream.close()
            return byteArray
        }

        /**
         * Copies entries into a new HashMap. A null input gives an empty map, never null.
         */
        fun convertHashMap(map: Map<Int, Int>?): HashMap<Int, Int>? {
            val outputMap = HashMap<Int, Int>()
            map?.forEach { (k, v) ->
                outputMap[k] = v
            }
            return outputMap
        }

        /**
         * Reads through the byte cache. On a miss the whole file is read into memory and cached
         * under its path, so later calls with the same path skip disk until clearCache.
         */
        fun getByteFromLocalUrl(url: String?): ByteArray? {
            try {
                if (url == null || url.isEmpty()) return null
                // 优先从内存缓存读取
                imageByteCache.get(url)?.let { return it }

                val file = File(url)
                return if (file.exists()) {
                    // 从文件读取并更新内存缓存
                    val mapData = file.readBytes()
                    imageByteCache.put(url, mapData)
                    mapData
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e(TAG, "读取Byte缓存文件失败: ${e.message}", e)
                return null
            }
        }

        fun getImageFromCloudDrive(
            context: Context,
            url: String?,
            cloudDriveFid: String,
            listener: RequestListener<Bitmap>
        ) {
            var loadUrl: Any? = url
            // Only http URLs get the cloud-drive Cookie header and the fid wrapper. Other values
            // are passed to Glide unchanged.
            if (url != null && isHttpUrl(url)) {
                // 创建带Cookie的LazyHeaders
                val lazyHeaders = LazyHeaders.Builder()
                    .addHeader("Cookie", CloudDriveCookieModel.getInstance().buildServiceCookie(0))
                    .build()
                loadUrl = FidGlideUrl(url, lazyHeaders, cloudDriveFid)
            }

            // Unlike the other loaders, this one keeps Glide's memory cache enabled. submit()
            // starts the request, and the result or failure reaches the caller only through the
            // listener.
            Glide.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .load(loadUrl)
                .addListener(listener)
                .submit()
        }

        @JvmStatic
        fun getImageFromLocalUrl(imageUrl: String?): Bitmap? {
            try {
                // A null path makes File throw, which is caught below and returns null. A file
                // that exists but cannot be decoded also gives null from BitmapFactory.
                val imageFile = File(imageUrl)
                if (imageFile.exists()) {
                    val imageBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                    return imageBitmap
                } else {
                    return null
                }
            } catch (e: Exception) {
                Log.e(TAG, "读取图片失败: ${e.message}", e)
                return null;
            }
        }

        @JvmStatic
        fun getImageFromNetUrl(
            context: Context,
            url: String?,
            listener: RequestListener<Bitmap>
        ) {
            var loadUrl: Any? = null
            // A null url leaves the model null. Otherwise the conversion is delegated to
            // toCookieGlideUrl.
            loadUrl = url?.toCookieGlideUrl()
            Glide.with(context)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .load(loadUrl)
                .addListener(listener)
                .submit()
        }

        /**
         * Routes by scheme: http URLs go to the cookie-aware network loader, and anything else
         * (local paths, null) is passed to Glide as given.
         */
        fun getImageFromUrl(context: Context, url: String?, listener: RequestListener<Bitmap>) {
            if (url != null && isHttpUrl(url)) {
                getImageFromNetUrl(context, url, listener)
            } else {
                getImageFromUser(context, url, listener)
            }
        }

        fun getImageFromUser(
            context: Context,
            url: String?,
            listener: RequestListener<Bitmap>
        ) {
            var loadUrl: Any? = null
            loadUrl = url

            Glide.with(context)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .load(loadUrl)
                .addListener(listener)
                .submit()
        }

        /**
         * Same caching pattern as getByteFromLocalUrl, but the file must hold a Java-serialized
         * map. A file that deserializes to something other than a Map gives null through the safe
         * cast, and that result is not cached.
         */
        fun getMapFromLocalUrl(url: String?): Map<Int, Int>? {
            try {
                // 无效路径直接返回
                if (url == null || url.isEmpty()) return null
                // 优先从内存缓存读取
                imageMapCache[url]?.let { return it }

                val file = File(url)
                return if (file.exists()) {
                    // 从文件读取并更新内存缓存
                    FileInputStream(file).use { fis ->
                        val mapData = ObjectInputStream(fis).readObject() as? Map<Int, Int>
                        mapData?.let {
                            imageMapCache[url] = it
                        }
                        mapData
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e(TAG, "读取全景分割Map缓存失败: ${e.message}", e)
                return null
            }
        }

        /**
         * Returns false for a missing path, a directory, a null path (File throws, caught below)
         * or any error, so false does not mean "small". Example: a 3.5 MB file with maxSizeMB = 3
         * gives 3.5 > 3, so true.
         */
        fun isFileSizeExceeded(filePath: String?, maxSizeMB: Float): Boolean {
            val TAG = "FileUtils"
            try {
                val file = File(filePath)

                // 检查文件是否存在
                if (!file.exists()) {
                    return false
                }

                // 检查是否是文件（而不是目录）
                if (!file.isFile) {
                    return false
                }

                // 文件长度（字节）
                val fileSizeBytes = file.length().toFloat()

                // 转换为MB（1MB = 1024 * 1024 bytes）
                val fileSizeMB = fileSizeBytes / (1024 * 1024)

                // 检查是否超过限制
                return fileSizeMB > maxSizeMB

            } catch (e: Exception) {
                Log.e(TAG, "检查文件大小失败: ${e.message}", e)
                return false
            }
        }

        /**
         * The scale only decides whether shrinking is needed. If the scaled size fits, the input
         * is returned without applying scale. Example: 6000x4000 at scale 2 gives 12000x8000,
         * ratio 8000/12000 ≈ 0.667, result 8000x5333.
         */
        fun limitBitmapSize(bitmap: Bitmap, scale: Float): Bitmap {
            val maxSize = 8000
            val width = (bitmap.width * scale).toInt()
            val height = (bitmap.height * scale).toInt()

            // 如果宽度和高度都在限制范围内，直接返回原图
            if (width <= maxSize && height <= maxSize) {
                return bitmap
            }

            // 计算等比例缩放后的尺寸
            val ratio = maxSize.toFloat() / maxOf(width, height)
            val newWidth = (width * ratio).toInt()
            val newHeight = (height * ratio).toInt()

            // 创建缩放后的Bitmap
            return Bitmap.createScaledBitmap(
                bitmap,
                newWidth,
                newHeight,
                true // 开启滤波，提高缩放质量
            )
        }


        /**
         * 读取图片字节流
         */
        @JvmStatic
        suspend fun readBytes(bitmap: Bitmap): ByteArray = withContext(Dispatchers.IO) {
            // Moves the JPEG compression off the caller's thread.
            readImageToByteArray(bitmap)
        }

        /**
         * 读取图片字节流
         */
        fun readImageToByteArray(bitmap: Bitmap): ByteArray {
            // Quality is read from PelreTo under "aistudio_edit_img_quality", falling back to 100.
            return compressBitmapToByteArray(bitmap, Bitmap.CompressFormat.JPEG, PelreTo.getInt("aistudio_edit_img_quality", 100))
        }

        @JvmStatic
        fun releaseBitmap(bitmap: Bitmap) {
            try {
                // After recycle the bitmap must not be drawn or read again. Exceptions are
                // swallowed, so callers get no signal of failure.
                bitmap.recycle()
            } catch (e: Exception) {

            }
        }

        /**
         * Writes into the same "canvas_clip" folder that clearLocalFileExcludeUrl prunes, so the
         * returned path must be in its exclude list for the file to survive.
         */
        fun saveBitmapToLocal(context: Context, imageBitmap: Bitmap): String? {
            try {
                val dir = File(context.cacheDir, "canvas_clip")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // A random UUID gives each call a new file instead of overwriting earlier ones.
                val sharedImageName = "${UUID.randomUUID()}_imageBitmap.png"
                val file = File(dir, sharedImageName)
                val saved = FileOutputStream(file).use {
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                // Failure is reported as an empty string rather than null, so callers must check
                // for emptiness.
                return if (saved) file.absolutePath else ""
            } catch (e: Exception) {
                Log.e(TAG, "保存Bitmap缓存失败: ${e.message}", e)
                return ""
            }
        }

        /**
         * 缩小Bitmap（等比例缩放）
         * @param originImage 源位图
         * @param maxSize 最大宽高，超过会等比例缩小
         * @return 缩小后的新位图（原图小于限制时返回原图）
         */
        fun scaleImage(originImage: Bitmap, maxSize: Int): Bitmap {
            val originWidth = originImage.width
            val originHeight = originImage.height

            // 校验：是否需要缩放
            if (originWidth <= maxSize && originHeight <= maxSize) {
                return originImage
            }

            // 计算缩放比例，取宽高中较小的比例
            val widthScale = maxSize.toFloat() / originWidth
            val heightScale = maxSize.toFloat() / originHeight
            // The smaller ratio keeps both sides within maxSize. Example: 4000x3000 with maxSize
            // 2000 gives scales 0.5 and 0.667, picks 0.5, and yields 2000x1500.
            val finalScale = Math.min(widthScale, heightScale)

            // 创建缩放矩阵
            val matrix = Matrix().apply {
                setScale(finalScale, finalScale)
            }

            // 生成新图片
            return Bitmap.createBitmap(
                originImage, // 源图像
                0, 0, // 起点坐标
                originWidth, // 源图像宽，
                originHeight, // 源图像高
                matrix, // 缩放矩阵
                true // 是否使用过滤，提高画质
            )
        }

        /**
         * ImageProcessTask 到 AlgorithmEditResult 的映射
         */
        @JvmStatic
        fun toAlgorithmEditResult(
            result: ImageProcessTask,
            resultImageUrls: List<String>
        ): AlgorithmEditResult {
            // Fields are copied from the task's upload and query data. resultImageData is left
            // null, so consumers of this result only get URLs.
            return AlgorithmEditResult(
                code = result.uploadCode,
                errorMessage = result.uploadMsg,
                originalImageUrl = result.queryImgUrl,
                chid = "",
                resultImageUrl = result.retImgUrl,
                resultImageData = null,
                resultImageUrls = resultImageUrls
            )
        }

        /**
         * Writes to the caller's path, replacing any existing file, and does not create missing
         * parent folders. A missing folder makes FileOutputStream throw, which ends up in the
         * catch and returns an empty string.
         */
        fun saveBitmapToLocal(path: String, imageBitmap: Bitmap): String? {
            try {
                val file = File(path)
                val saved = FileOutputStream(file).use {
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                return if (saved) file.absolutePath else ""
            } catch (e: Exception) {
                Log.e(TAG, "保存Bitmap缓存失败: ${e.message}", e)
                return ""
            }
        }

    }


}
