/*
 * Defines the nodes of the page recognition pipeline. Each node reports success, the node context
 * and its output through the callback, and most of them cast the context's global value to
 * PageRequestContext. GetCacheNode loads the original image as a ScanSource, UpdateCompressNode
 * records the compressed image, and CacheNode turns an existing result into a SmartImageCache.
 * SetRequestNode turns a SmartImageCache's key and label into a PaperInfo request carrying the
 * page's options. ParseResponse maps the reply into a RequestState2 and writes cache entries, and
 * EndNode derives a fallback question rect from the default region.
 */
package com.alrivik.feature.study.main.practice.model.request

import android.graphics.Rect
import android.text.TextUtils
import box.BoxBuilder
import app.capture.PaperInfo
import app.capture.ScanSource
import com.alibaba.fastjson.JSONArray
import com.alrivik.feature.study.edit.CyleRioUtils
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback as NodeResultCallback
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache
import app.image2.ImageUtils2
import imagesize.ImageSizeReader
import camera.question.QuestionRect
import app.remover.RemoverCacheKey
import app.remover.RemoverResultRepository.RemoverResult

class RequestHandler {
    // 构建识别请求参数
    class SetRequestNode : IProcessNode<Any?, Any?, Any?>("set-request") {
        override fun processInner(
            requestCache: NodeContext<Any?>,
            input: Any?,
            callback: NodeResultCallback<Any?, Any?>
        ) {
            val smartCache = input as SmartImageCache?
            val context = requestCache.global as PageRequestContext
            // A missing image fails the node with no output, so no request is built.
            if (smartCache == null) {
                callback.onResult(false, requestCache, null)
                return
            }
            val pageSource = context.requestParam.source
            // The request takes the image key and label from the SmartImageCache, which is the
            // same pair that CacheNode fills in.
            val request = PaperInfo(null, null, smartCache.key, smartCache.label, "filter", 0)
            request.putParam("rectify", "True")
            request.putParam("need_spit_questions", "True")
            val central = JSONArray()
            val rect = pageSource.focusRect
            // Only the first two values of focusRect are sent as the coordinate; with fewer than
            // two values, or no rect at all, 0.5 and 0.5 are sent instead.
            if (rect != null && rect.size >= 2) {
                central.add(rect[0])
                central.add(rect[1])
            } else {
                central.add(0.5f)
                central.add(0.5f)
            }
            request.putParam("error_question_central_coord", central.toString())

            // edit options
            val expect = context.requestParam.expect
            // auto_crop is sent only when it is enabled; when it is off, the key is absent rather
            // than set to a false value.
            if (expect.autoCrop) {
                request.putParam("auto_crop", "True")
            }
            val type = expect.filterType
            // Handwriting removal is appended to the genre, so a filter type T becomes
            // T|handwriting_remover.
            if (expect.removeHandwrite) {
                request.putParam("genre", type + "|handwriting_remover")
            } else {
                request.putParam("genre", type)
            }
            callback.onResult(true, requestCache, request)
        }
    }

    // 解析响应，并将结果写入结果缓存
    class ParseResponse : IProcessNode<PaperInfo?, RequestState2?, PageRequestContext>("parse") {
        override fun processInner(
            requestCache: NodeContext<PageRequestContext>,
            input: PaperInfo?,
            callback: NodeResultCallback<RequestState2?, PageRequestContext>
        ) {
            val context = requestCache.global
            val param: RequestParam = context.requestParam
            val result = RequestState2(param)
            val paperId = context.id
            val expect = context.requestParam.expect
            // The result key combines the page id with the filter type, the handwriting flag and
            // the auto-crop flag. Each combination of options therefore gets its own cache entry,
            // and toggling removeHandwrite alone yields a different key.
            val currentRequest = RemoverCacheKey.RemoverCacheKeyBuilder(paperId)
                .withEntry("filter", expect.filterType)
                .withEntry("r_h", expect.removeHandwrite.toString())
                .withEntry("auto_crop", expect.autoCrop.toString())
                .build()
            // A missing reply, or a blank subtitle (the field used as the image path), fails the
            // node with no output.
            if (input == null || input.subtitle.isNullOrBlank()) {
                callback.onResult(false, requestCache, null)
                return
            }
            // The fields shift on the way in: the reply's title becomes the state's subtitle, its
            // subtitle becomes the image path, and its secondaryPath becomes the error message.
            result.subtitle = input.title
            result.imagePath = input.subtitle
            result.errorMessage = input.secondaryPath
            result.result = currentRequest
            var config: QuestionRect? = null
            var code = 0
            var status = 0
            // Both angles default to 0 when absent. code holds predict_rotate_angle and status
            // holds rotate_angle, and both are passed on to the QuestionRect.
            val extra = input.extraJson
            if (extra != null) {
                code = extra.optInt("predict_rotate_angle", 0)
                status = extra.optInt("rotate_angle", 0)
                result.code = code
                result.status = status
                if (extra.has("split_question_list")) {
                    val jsonArray = extra.optJSONArray("split_question_list")
                    val visitor = BoxBuilder()
                    visitor.parse(context.id, code, status, jsonArray)
                    val boxes = visitor.box
                    // Only the first parsed box is used. With no boxes, config stays null, and
                    // EndNode may later fill it from the default rect.
                    if (!boxes.isEmpty()) {
                        val box = boxes[0]
                        val rect = box.rect
                        config = QuestionRect(rect, code, status)
                    }
                }
            }
            if (config != null) {
                result.config = config
            }
            val sourceRequest = context.sourceRequest
            val compressRequest = context.currentRequest
            // Three entries are written even when no box was found. The original and compressed
            // keys receive a null second argument along with the error message, and the option key
            // receives the image path and the subtitle.
            context.requestCache.createResult(sourceRequest, null, result.errorMessage)
            context.requestCache.createResult(compressRequest, null, result.errorMessage)
            context.requestCache.createResult(currentRequest, result.imagePath, result.subtitle)
            callback.onResult(true, requestCache, result)
        }
    }

    // 由已有结果构建缓存项
    class CacheNode(private val source: RemoverResult) : IProcessNode<Any?, Any?, Any?>("cache") {
        override fun processInner(
            requestCache: NodeContext<Any?>,
            input: Any?,
            callback: NodeResultCallback<Any?, Any?>
        ) {
            // Always succeeds, mapping the result's image to the key and its type to the label,
            // with no lookup or file access.
            val cacheItem = SmartImageCache()
            cacheItem.key = source.resultImage
            cacheItem.label = source.resultType
            callback.onResult(true, requestCache, cacheItem)
        }
    }

    // 从本地缓存获取原始图像
    class GetCacheNode : IProcessNode<Any?, Any?, Any?>("get") {
        override fun processInner(
            requestCache: NodeContext<Any?>,
            input: Any?,
            callback: NodeResultCallback<Any?, Any?>
        ) {
            val context = requestCache.global as PageRequestContext
            val sourceKey = context.sourceRequest
            val requestResult = context.requestCache.findResult(sourceKey)
            var cache: Any? = null
            // Success requires a cached original entry whose image resolves to non-empty cache
            // text; otherwise the node fails with null output. On success, the ScanSource is the
            // input that BitmapDecoder gets next in the rebuild chain.
            var success = requestResult != null
            if (requestResult != null) {
                val resultImage = requestResult.resultImage
                val cacheKey = CyleRioUtils.resolveCacheText(resultImage)
                if (!TextUtils.isEmpty(cacheKey)) {
                    cache = ScanSource(cacheKey)
                } else {
                    success = false
                }
            }
            callback.onResult(success, requestCache, cache)
        }
    }

    // 将压缩后的图像记录到结果缓存
    class UpdateCompressNode : IProcessNode<SmartImageCache?, SmartImageCache?, Any?>("update_compress") {
        override fun processInner(
            requestCache: NodeContext<Any?>,
            input: SmartImageCache?,
            callback: NodeResultCallback<SmartImageCache?, Any?>
        ) {
            val context = requestCache.global as PageRequestContext
            val currentRequest = context.currentRequest
            // Writes the compressed image's key under the page's compressed key and passes the
            // input on unchanged. A null input still succeeds and calls createResult with a null
            // key.
            context.requestCache.createResult(currentRequest, input?.key, null)
            callback.onResult(true, requestCache, input)
        }
    }

    // 未识别到题目框时，按默认区域和图像尺寸计算题目框
    class EndNode : IProcessNode<Any?, Any?, Any?>("end") {
        override fun processInner(
            requestCache: NodeContext<Any?>,
            input: Any?,
            callback: NodeResultCallback<Any?, Any?>
        ) {
            val state = input as RequestState2?
            if (state == null) {
                callback.onResult(true, requestCache, state)
                return
            }
            // Runs only when parsing found no box and a default rect is set; the rect's edges are
            // treated as fractions and multiplied by the image width and height.
            if (state.config == null && !state.requestParam.defaultRect.isEmpty) {
                val rect = state.requestParam.defaultRect
                val imagePath = CyleRioUtils.resolveCacheText(state.imagePath)
                // If the path does not resolve, config stays null and the state is still passed on
                // as a success.
                if (imagePath != null) {
                    val rotation = ImageUtils2.getExifRotation(imagePath)
                    val imageSize = ImageSizeReader.readSize(imagePath)
                    // Normalizes negative or large angles into the range 0 to 359: -90 gives 270
                    // and 450 gives 90, and either result swaps width and height to the rotated
                    // orientation.
                    val mode = (rotation % 360 + 360) % 360
                    if (mode == 90 || mode == 270) {
                        val w = imageSize[0]
                        imageSize[0] = imageSize[1]
                        imageSize[1] = w
                    }
                    val w = imageSize[0].toFloat()
                    val h = imageSize[1].toFloat()
                    // For example, edges of 0.1, 0.2, 0.9 and 0.8 on a 1000 by 2000 image give
                    // Rect(100, 400, 900, 1600); toInt truncates any fractional pixels.
                    val bounds = Rect(
                        (rect.left * w).toInt(),
                        (rect.top * h).toInt(),
                        (rect.right * w).toInt(),
                        (rect.bottom * h).toInt()
                    )
                    state.config = QuestionRect(bounds, state.code, state.status)
                }
            }
            callback.onResult(true, requestCache, state)
        }
    }
}
