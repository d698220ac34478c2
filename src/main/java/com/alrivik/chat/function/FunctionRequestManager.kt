/*
 * Turns an image task into a list of image functions and suggestions. When the task has neither a
 * url nor a compressed path, the local image is decoded at reduced size, rotated by its EXIF
 * orientation and shrunk toward a 400 pixel shorter side. It is then written as a JPEG temp file
 * and read back as bytes. The url or those bytes go to the suggestion API. request is the entry
 * point: it checks a remote switch, runs processSync on the IO dispatcher, reports timing and
 * outcome, and keeps the running Deferred in runningTasks so cancel can stop it.
 */
package com.alrivik.chat.function

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.text.TextUtils
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.config.ImageSugData
import dispatchers.AppDispatchers
import app.file2.FileUtils3
import app.camera.cms.CmsFunctionRegistry
import app.host.HostLocator
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import logging.Logger
import app.delegate2.StatDelegateHolder

class FunctionRequestManager {

     /**
     * 按名称查找ai chat支持的图片功能
     */
    private val repository: CmsFunctionSource = CmsFunctionRegistry

    /**
     * Target length in pixels for the shorter side of an image before upload.
     */
    private val maxImageSide = 400

    /**
     * Maps each task to its in-flight Deferred; request adds the entry and removes it after await,
     * and cancel reads it.
     */
    private val runningTasks = ConcurrentHashMap<RequestTask, Deferred<FunctionResult>>()

    /**
     * Builds the result step by step; each exit sets a tag naming the stage that stopped it,
     * except the early return for an unusable image.
     */
    private suspend fun processSync(task: RequestTask): FunctionResult {
        val result = FunctionResult(task)

        // A url takes precedence; a compressPath reuses an already compressed file and skips
        // decoding.
        var url = task.url
        var path: String? = task.compressPath

        // str holds the bytes read back from the compressed file, or null when a url is used or
        // reading failed.
        val str = if (url.isNullOrEmpty()) {
            // 如果图片尺寸太大,进行压缩操作
            if (path.isNullOrEmpty()) {
                val originPath = task.path
                val maxSide = maxImageSide
                var bitmap: Bitmap? = try {
                    if (!TextUtils.isEmpty(originPath)) {
                        val options = BitmapFactory.Options()
                        // The first pass reads only the dimensions, so minSide is known without
                        // allocating pixels.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(originPath, options)
                        val minSide = Math.min(options.outHeight.toDouble(), options.outWidth.toDouble()).toInt()
                        // Subsample only when the shorter side exceeds maxSide; e.g. 4000x3000
                        // gives minSide 3000 and inSampleSize round(7.5) = 8, decoding to about
                        // 500x375.
                        if (maxSide in 1 until minSide) {
                            options.inSampleSize = Math.round(minSide.toFloat() / maxSide)
                        }
                        options.inJustDecodeBounds = false
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888
                        var decoded: Bitmap? = BitmapFactory.decodeFile(originPath, options)
                        // 按EXIF方向信息旋转图片
                        val degree = try {
                            // Missing or unreadable EXIF gives 0 degrees; only orientations 3, 6
                            // and 8 rotate, others are left as decoded.
                            when (ExifInterface(originPath!!).getAttributeInt("Orientation", 1)) {
                                3 -> 180
                                6 -> 90
                                8 -> 270
                                else -> 0
                            }
                        } catch (e: IOException) {
                            0
                        }
                        if (degree != 0 && decoded != null) {
                            val rotated = if (degree % 360 != 0 && !decoded.isRecycled) {
                                val matrix = Matrix()
                                matrix.postRotate(degree.toFloat())
                                HostLocator.getInstance().bitmapHelper.createBitmap(
                                    decoded, 0, 0, decoded.width, decoded.height, matrix, true
                                )
                            } else {
                                decoded
                            }
                            // The unrotated bitmap is recycled and replaced by the rotated copy.
                            decoded.recycle()
                            decoded = rotated
                        }
                        decoded
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    // Any decode error gives a null bitmap, which leads to a null path and the
                    // early return below.
                    Logger.error("", e)
                    null
                }
                path = if (bitmap != null) {
                    val minSide = bitmap.width.coerceAtMost(bitmap.height)
                    // Scales so the shorter side becomes maxSide; e.g. 1000x800 subsampled by 2
                    // gives 500x400, scale 1.0, so the size stays the same, while 500x375 is not
                    // scaled.
                    if (minSide >= maxSide) {
                        val scale = maxSide.toFloat() / minSide
                        bitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            (bitmap.width * scale).toInt(),
                            (bitmap.height * scale).toInt(),
                            false
                        )
                    }
                    val tempPath = HostLocator.getInstance().webCache.getTempImagePath()
                    // JPEG at quality 80; a null or empty byte array leaves path null.
                    val bytes = HostLocator.getInstance().jpeg.compressJpeg(bitmap, 80, false)
                    try {
                        bitmap.recycle()
                    } catch (e: Exception) {
                        // 回收失败不影响结果
                    }
                    if (bytes != null && bytes.isNotEmpty()) {
                        val file = File(tempPath)
                        // Writes with append set to false, so an existing temp file is
                        // overwritten; its absolute path becomes path.
                        FileUtils3.writeFile(file, bytes, false)
                        file.absolutePath
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            // With no usable image the result is returned without ready, tag or message being set
            // here.
            if (path.isNullOrEmpty()) {
                return result
            } else {
                FileUtils3.readFileBytes(File(path))
            }
        } else {
            null
        }
        // Here str is null either because reading the file failed or because the url branch was
        // taken. With a url present it is always null, so only a task without a url ends here
        // before the request is made.
        if (str == null && url.isNullOrEmpty()) {
            result.tag = "compress_error"
            return result
        }
        // Either the url or the image bytes carries the image, never both.
        val payload = FunctionPayload(
            /* url */ url,
            /* bytes */ str,
            /* isRequestSug */ task.requestSug,
            /* isRequestModel */ task.requestFunction,
            task.bizId,
            /* originPath */ task.path,
        )
        val sResponse = FunctionRequestAPI.requestImageSuggestion(
            inputHost = null,
            payload = payload,
        )
        // Needs both the success flag and a body; otherwise the tag is request_error with code and
        // msg.
        if (sResponse.requestSuccess && sResponse.response != null) {
            val item = sResponse.response!!
            var data: ResponseData? = item.data
            val combineResult = CombineResult()
            // Functions must pass the name filter and be known to the repository; convertFunction
            // returns null for unknown ones and they are dropped.
            combineResult.functions = data?.function
                ?.asSequence()
                ?.filter { ResponseFunctionNameFilter().invoke(it) }
                ?.map(::convertFunction)
                ?.filterNotNull()
                ?.toList()?.run {
                    FunctionList(this)
                }
            // Each extracted suggestion is mapped and cast to ImageSugData; a null suggest list
            // leaves sugList null.
            combineResult.sugList = data?.suggest?.asSequence()
                ?.map { SugExtractor().invoke(it) }
                ?.filterNotNull()
                ?.map { ImageSugMapper().invoke(it) as ImageSugData }
                ?.toList()?.run {
                    ImageSugConfig(this)
                }
            // Ready needs at least one function or one suggestion; otherwise config_error records
            // both counts.
            result.ready = combineResult.functions?.functions?.isNotEmpty() == true
                    || combineResult.sugList?.list?.isNotEmpty() == true
            result.functionList = combineResult.functions
            result.extra = combineResult.sugList
            result.code = item.data?.image_shorts

            if (!result.ready) {
                result.tag = "config_error"
                result.message = "function=${result.functionList?.functions?.size} sug=${result.extra?.list?.size}"
            }
        } else {
            result.tag = "request_error"
            result.message = "${sResponse.code}:${sResponse.msg}"
        }
        return result
    }



    /**
     * Looks up the local item by name and load_url, copies the response scene onto it and returns
     * it, or null when nothing matches.
     */
    private fun convertFunction(function: ResponseFunction): FunctionItem? {
        return repository.findFunction(function.name!!, function.load_url)?.let {
            it.scene = function.scene
            return it
        }
    }

    /**
     * Cancels the in-flight Deferred for this task; a task not in runningTasks is ignored.
     */
    fun cancel(task: RequestTask) {
        try {
            runningTasks[task]?.cancel()
        } catch (e: Exception) {
            Logger.error("", e)
        }
    }

    suspend fun request(task: RequestTask): FunctionResult {
        return withContext(AppDispatchers.IO) {
            val result: Deferred<FunctionResult> = async {
                val result: FunctionResult
                // The remote switch defaults to 0, so the request runs only when it is set to 1 in
                // any letter case.
                val enableValue = CMSService.getInstance().getParamConfig("enable_ai_chat_function_request", "0")
                val enable = "1".equals(enableValue, ignoreCase = true)
                if (!enable) {
                    result = FunctionResult(task)
                    result.ready = false
                    result.tag = "disable"
                    result.message = "issue_disable"
                    return@async result
                } else {
                    // Times only processSync, not the switch lookup.
                    val startTime = System.currentTimeMillis()
                    result = processSync(task)
                    val duration = System.currentTimeMillis() - startTime
                    // Event parameters: outcome, tag sent as code, task fields, list sizes and
                    // elapsed milliseconds.
                    val map = mapOf(
                        "success" to "${result.ready}",
                        "msg" to result.message,
                        "code" to result.tag,
                        "task" to result.task.entry,
                        "path" to result.task.path,
                        "url" to result.task.url,
                        "resKey" to result.task.resKey,
                        "function_size" to "${result.functionList?.functions?.size}",
                        "sug_size" to "${result.extra?.list?.size}",
                        "time" to "$duration",
                        "ev_ct" to "quark_chat"
                    )
                    StatDelegateHolder.delegate.reportEvent(
                        null,
                        19999,
                        "ai_chat_function_request",
                        null,
                        map
                    )
                }
                result
            }
            // Registered once async has started so cancel can reach it.
            runningTasks[task] = result
            val realResult = try {
                result.await()
            } catch (e: CancellationException) {
                FunctionResult(task)
            } catch (e: Exception) {
                Logger.error("", e)
                FunctionResult(task)
            }
            // Removed after await in every case, since both failure paths are caught above.
            runningTasks.remove(task)
            realResult
        }
    }

}

/**
 * Holds the filtered function list and suggestion config until they are copied into the result.
 */
private data class CombineResult(
    var functions: FunctionList? = null,
    var sugList: ImageSugConfig? = null
)
