/*
 * Shrinks large images before upload, with a limit on how many compressions run at once. Switches
 * and tuning values are read from remote config under keys prefixed with cdKey, and each is read
 * lazily once per instance. The path is: file-type and suffix filters, then reuse of a cached
 * compressed copy, then the size threshold, then a semaphore permit, compression, an
 * EXIF-preservation check and recording metrics. A successful result is stored in fileData.extra
 * under "image_compress", so later calls for the same file reuse it as long as the file still
 * exists.
 */
package com.alrivik.chat.upload.jpg

import app.context2.Logger2
import app.file2.FileUtils3
import util.parseDoubleOrDefault
import util.parseIntOrDefault
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.UploadItem
import com.alrivik.chat.upload.serivce.TaskConfig
import com.alrivik.chat.upload.serivce.UploadData
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.buildItemKey
import com.alrivik.chat.upload.serivce.toUploadData
import kotlinx.coroutines.sync.Semaphore

/**
 * Concurrency is limited per instance, so only callers that share one handler share its permits.
 */
internal class JpegPreHandler(
    private val maxConcurrency: Int,
    private val cdKey: String,
    private val log: (tag: String, string: String) -> Unit,
) {

    /**
     * The kotlinx Semaphore requires at least one permit, so maxConcurrency must be positive or
     * the first compression attempt fails when this is created.
     */
    private val semaphore by lazy { Semaphore(maxConcurrency) }

    private val enableCompressJpeg by lazy {
        "1" == CMSService.getInstance().getParamConfig("${cdKey}_enable_compress_jpeg", "1")
    }

    /**
     * The value is in bytes and defaults to 500 * 1024 = 512000; a 600 KB file (614400 bytes) is
     * above it and gets compressed, while a file of exactly 512000 bytes does not.
     */
    private val compressThreshold by lazy {
        CMSService.getInstance().getParamConfig("${cdKey}_enable_compress_jpeg_threshold", null)
            .parseIntOrDefault(/* 限制为 500K */ 500 * 1024)
    }

    private val enableCompressScale by lazy {
        "1" == CMSService.getInstance().getParamConfig("${cdKey}_enable_compress_scale", "1")
    }

    /**
     * The value is a semicolon-separated suffix list, for example "jpg;png" gives [jpg, png], and
     * empty entries are dropped. An empty list allows every suffix. Entries are matched against
     * the lowercased suffix, so they must be lowercase.
     */
    private val compressEnableTypes by lazy {
        val rawValue = CMSService.getInstance().getParamConfig("${cdKey}_compress_enable_type", null)
        runCatching { rawValue?.split(";")?.filter { it.isNotEmpty() } ?: emptyList() }.getOrDefault(emptyList())
    }

    /**
     * This is used only when the task config gives no shortSide.
     */
    private val defaultInSampleSize by lazy {
        val rawValue = CMSService.getInstance().getParamConfig("${cdKey}_compress_jpeg_in_sample_size", null)
        runCatching { rawValue.parseIntOrDefault(1080) }.getOrDefault(1080)
    }

    private val compressQuality by lazy {
        CMSService.getInstance().getParamConfig("${cdKey}_compress_jpeg_quality", null).parseDoubleOrDefault(0.8)
    }

    suspend fun handle(uploadSession: UploadSession, uploadData: UploadData, taskConfig: TaskConfig, metrics: MutableMap<String, String?>): UploadData {
        val fileData = uploadData.data
        if (fileData.fileType != FileType.image) {
            return uploadData
        }
        // type limit
        if (compressEnableTypes.isNotEmpty()) {
            val suffix = fileData.suffixType?.lowercase()
            if (!compressEnableTypes.contains(suffix)) {
                return uploadData
            }
        }
        // cache
        val cacheCompressItem = fileData.extra["image_compress"] as? UploadItem
        // The cache is used only while the compressed file is still on disk; otherwise compression
        // runs again.
        if (cacheCompressItem != null && FileUtils3.exists(cacheCompressItem.name)) {
            metrics["use_compress_image"] = "1"
            return cacheCompressItem.toUploadData(fileData)
        }
        // size limit
        val originPath = fileData.filePath
        // A file of unknown size is never compressed.
        val fileSize = fileData.fileSize ?: return uploadData
        if (fileSize <= compressThreshold || !enableCompressJpeg) {
            return uploadData
        }
        // The flag ensures finally releases a permit only if acquire actually returned, for
        // example not when the coroutine was cancelled while waiting.
        var acquired = false
        try {
            metrics["use_compress_image"] = "1"
            // compress
            log("ChatFile", "${buildItemKey(uploadSession, fileData)}  start require compress semaphore (${semaphore.availablePermits}/${maxConcurrency})")
            val start = System.currentTimeMillis()
            semaphore.acquire()
            acquired = true
            val compressStart = System.currentTimeMillis()
            val quality = compressQuality.toFloat()
            log("ChatFile", "${buildItemKey(uploadSession, fileData)} start compress (${semaphore.availablePermits}/${maxConcurrency}) with quality:$quality")
            // A per-task shortSide takes precedence over the configured default of 1080.
            val inSampleSize = taskConfig.shortSide ?: defaultInSampleSize
            val compressResult = ImageCompressor.compressToJpeg(originPath, quality, inSampleSize, enableCompressScale)
            val compressPath = compressResult.compressPath
            // With no output path the original is uploaded, and use_compress_image stays at "1"
            // with no compress_success written.
            if (compressPath.isNullOrEmpty()) {
                return uploadData
            }
            log("ChatFile", "${buildItemKey(uploadSession, fileData)} origin ${compressResult.originSize.width}x${compressResult.originSize.height} decode to bitmap ${compressResult.decodeSize.width}x${compressResult.decodeSize.height} scale to ${compressResult.scaleSize.width}x${compressResult.scaleSize.height}" )
            // When a jpg/jpeg source's EXIF could not be copied, the original is uploaded instead
            // of a copy stripped of its metadata; other suffixes go ahead without this check.
            if (!compressResult.exifCopySuccess && fileData.suffixType?.lowercase() in listOf("jpg", "jpeg") ) {
                metrics["compress_success"] = "0"
                metrics["compress_error"] = "save_exif_error"
                return uploadData
            }
            val compressSize = FileUtils3.fileSize(compressPath)
            val compressMd5 = FileUtils3.fileMd5(compressPath)
            metrics["origin_file_size"] = fileSize.toString()
            metrics["origin_image_width"] = compressResult.originSize.width.toString()
            metrics["origin_image_height"] = compressResult.originSize.height.toString()
            metrics["compress_image_width"] = compressResult.scaleSize.width.toString()
            metrics["compress_image_height"] = compressResult.scaleSize.height.toString()
            metrics["compress_file_size"] = compressSize.toString()
            metrics["compress_time"] = (System.currentTimeMillis() - compressStart).toString()
            metrics["compress_with_wait_time"] = (System.currentTimeMillis() - start).toString()
            metrics["compress_quality"] = quality.toString()
            metrics["compress_success"] = "1"
            val compressItem = UploadItem()
            compressItem.name = compressPath
            // The url field carries the compressed file's MD5, not a location.
            compressItem.url = compressMd5
            compressItem.size = compressSize
            compressItem.mimeType = "jpg"

            // Storing the item here is what lets the cache check above skip recompression on a
            // later call.
            fileData.extra["image_compress"] = compressItem
            log("ChatFile", "${buildItemKey(uploadSession, fileData)} finish compress size:${fileData.fileSize}->$compressSize use:${System.currentTimeMillis() - start}")
            return compressItem.toUploadData(fileData)
        } catch (e: Exception) {
            metrics["compress_success"] = "0"
            metrics["compress_error"] = e.message
            log("ChatFile", "${buildItemKey(uploadSession, fileData)} compress error :${e.message}")
            Logger2.error("", e)
            return uploadData
        } finally {
            // Finally runs for every exit from the try, including the early returns, so each
            // permit that was acquired is given back exactly once.
            if (acquired) semaphore.release()
            log("ChatFile", "${buildItemKey(uploadSession, fileData)} release compress semaphore (${semaphore.availablePermits}/${maxConcurrency})")
        }
    }
}
