/*
 * Sends image-editing algorithm requests through an IAlgorRequestManager and turns the JSON
 * replies into result objects, tracing each request. Each of the three request functions follows
 * the same order: start a trace with a new request id, record account dimensions on a child span,
 * reject a null image, flatten the algorithm into string parameters with toStringMap, and upload
 * the image, split by toPair, under a timeout. They then parse the reply. Each return path ends
 * the child span and the trace before returning, using -1 for a null image, a timeout or a missing
 * reply. Tag fetching and panorama segmentation also decode mask_type_dict through
 * intoMaskTypeMap, and tag fetching writes its labels into the current EditorSession.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import android.util.Base64
import account.AccountFacade
import app.config2.toJsonString
import network.RequestIdGenerator
import app.servicelocator.ServiceLocator
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import java.util.UUID
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONArray
import org.json.JSONObject
import trace.getService

/**
 * Splits the input into the (bytes, urls) pair that uploadImage takes. At most one side is
 * non-null, and both are null when the wrapped bytes or url are null.
 */
internal fun Algorithm.InputImage.toPair(): Pair<List<ByteArray>?, List<String>?> {
    return when (this) {
        is Algorithm.InputImage.Bytes -> {
            bytes?.let { listOf(it) } to null
        }
        is Algorithm.InputImage.URL -> {
            null to url?.let { listOf(it) }
        }
    }
}

/**
 * Build request parameter map from this algorithm.
 *
 * @param context used to compute `session_info`
 */
internal fun <Alg : Algorithm<*>> Alg.toStringMap(context: Algorithm.Context): Map<String, String> {
    // Parameters come from the algorithm's JSON form, and each top-level entry becomes one string
    // entry.
    val dict = asJsonObject()
    val result = dict.entries.fold(mutableMapOf<String, String>()) { acc, (key, value) ->
        acc[key] = if (value is JsonPrimitive) {
            value.content
        } else {
            Json.encodeToString(JsonElement.serializer(), value)
        }
        acc
    }
    // Written after the fold, so it replaces any session_info entry the algorithm itself produced.
    result["session_info"] = context.stats.toJsonString()
    return result
}

/**
 * Generic path for edit algorithms. It runs one upload under context.timeout and maps the reply's
 * code, errorMessage and image fields into an AlgorithmEditResult whose resultImageUrls is always
 * empty.
 */
internal suspend fun <Alg : Algorithm<out AlgorithmEditResult>> Alg.processImageImpl(
    image: Algorithm.InputImage?,
    context: Algorithm.Context
): AlgorithmEditResult {
    // 请求id
    val reqId = RequestIdGenerator.next()

    val service = getService()
    // The trace is initialised with the request id before any span on this service is started or
    // ended.
    service.initTraceName("as_ai_editor_trace", reqId)
    val rootSpan = "span_edit_req_root"
    // The root span is started first so that the child span added below can name it as its parent.
    service.startSpan(rootSpan)
    val childSpan = "span_edit_req"

    // One record of dimensions, keyed dim_7 to dim_9 plus a timestamp, is handed to the child span
    // now and, with more keys added later, to each end call in this function.
    val extRecord = mutableMapOf<String, String>()
    val account = AccountFacade // 需要按'已登录，未登陆'区分
    extRecord["dim_7"] = account.getUid().orEmpty()
    extRecord["dim_8"] = account.getSessionId().orEmpty()
    extRecord["dim_9"] = if (account.isLoggedIn()) "1" else "0"
    extRecord["timestamp"] = System.currentTimeMillis().toString()
    service.addChildSpan(childSpan, rootSpan, extRecord)

    extRecord["taskType"] = taskType
    extRecord["ext"] = itraceRecord()

    // A null image fails before any parameters are built or any request is sent, closing the span
    // and the trace with -1.
    if (image == null) {
        val retMsg = "入参为空"
        extRecord["errorMsg"] = retMsg
        service.endChildSpan(childSpan, -1, extRecord)
        service.endTrace(-1, extRecord)
        return AlgorithmEditResult(-1, retMsg, null, "", null, null, listOf())
    }

    val requestParams = toStringMap(context)

    val imageData = image.toPair()
    // A fresh 32-character hex id without hyphens is made for each call; it is passed to
    // uploadImage and recorded in the trace.
    val chid = UUID.randomUUID().toString().replace("-", "")
    val ret = try {
        // The timeout covers resolving the manager and the whole upload. On expiry withTimeout
        // throws TimeoutCancellationException, which the catch below turns into a -1 result.
        withTimeout(context.timeout) {
            // If no IAlgorRequestManager is resolved, the ?. call leaves ret null and the reply is
            // handled as the internal-error case.
            val reqManager = ServiceLocator.resolve(IAlgorRequestManager::class.java, false)
            reqManager?.uploadImage(
                chid,
                imageData.first.orEmpty() to imageData.second.orEmpty(),
                this@processImageImpl.product,
                linkedMapOf(),
                requestParams,
                null,
                60000,
                ASHomeRequester.host
            )
        }
    } catch (e: TimeoutCancellationException) {
        // A timeout result carries the exception message, and the trace record gets timeout=1.
        extRecord["timeout"] = "1"
        service.endChildSpan(childSpan, -1, extRecord)
        service.endTrace(-1, extRecord)
        return PanoramaSegmentationResult(-1, e.message, null, "", null, null, listOf(), null, mapOf())
    }

    // Any null here, whether from a missing manager or from getOrNull, leads to the -1 branch.
    val json = ret?.getOrNull()
    val r = if (json != null) {
        // A reply without a code field counts as code -1, and missing string fields default to
        // empty.
        val code = json.optInt("code", -1)
        val errorMsg = json.optString("errorMessage", "")
        val urlOriginalImage = json.optString("resultImageUrl", "")
        // resultImageData is kept only if the parsed value is already a ByteArray; as? turns any
        // other value into null.
        val imageData = json.opt("resultImageData")
        val originalImageUrl = json.optString("originalImageUrl", "")
        extRecord["errorMsg"] = errorMsg
        extRecord["originImageUrl"] = originalImageUrl
        extRecord["retImageUrl"] = urlOriginalImage
        extRecord["chid"] = chid
        // The child span ends with the server's code, while the trace ends with 0 whenever a reply
        // was parsed, even for a non-zero code.
        service.endChildSpan(childSpan, code, extRecord)
        service.endTrace(0, extRecord)
        AlgorithmEditResult(
            code = code,
            errorMessage = errorMsg,
            originalImageUrl = originalImageUrl,
            chid = chid,
            resultImageUrl = urlOriginalImage,
            resultImageData = imageData as? ByteArray,
            resultImageUrls = listOf()
        )
    } else {
        // Reached when no reply object is available. The result keeps the generated chid but
        // carries no image.
        val retMsg = "客户端内部错误"
        extRecord["errorMsg"] = retMsg
        service.endChildSpan(childSpan, -1, extRecord)
        service.endTrace(-1, extRecord)
        AlgorithmEditResult(
            code = -1,
            errorMessage = retMsg,
            originalImageUrl = null,
            chid = chid,
            resultImageUrl = null,
            resultImageData = null,
            resultImageUrls = listOf()
        )
    }

    return r
}

/**
 * Uses the same request flow as the generic processImageImpl. It also parses the tag list and the
 * mask types from extJson and returns them in a FetchTagResult.
 */
internal suspend fun FetchTag.fetchImageTagsImpl(
    image: Algorithm.InputImage?,
    context: Algorithm.Context
): FetchTagResult {
    // 请求id
    val reqId = RequestIdGenerator.next()

    val service = getService()
    service.initTraceName("as_ai_editor_trace", reqId)
    val rootSpan = "span_edit_req_root"
    val childSpan = "span_edit_req"
    service.startSpan(childSpan)

    val extRecord = mutableMapOf<String, String>()
    val account = AccountFacade // 需要按'已登录，未登陆'区分
    extRecord["dim_7"] = account.getUid().orEmpty()
    extRecord["dim_8"] = account.getSessionId().orEmpty()
    extRecord["dim_9"] = if (account.isLoggedIn()) "1" else "0"
    extRecord["timestamp"] = System.currentTimeMillis().toString()
    service.addChildSpan(childSpan, rootSpan, extRecord)

    extRecord["taskType"] = taskType
    extRecord["ext"] = itraceRecord()

    if (image == null) {
        val retMsg = "入参为空"
        extRecord["errorMsg"] = retMsg
        service.endChildSpan(childSpan, -1, extRecord)
        service.endTrace(-1, extRecord)
        return FetchTagResult(-1, retMsg, null, "", null, null, listOf(), listOf(), mapOf())
    }

    val requestParams = toStringMap(context)

    val imageData = image.toPair()
    val chid = UUID.randomUUID().toString().replace("-", "")
    val ret = try {
        withTimeout(context.timeout) {
            val reqManager = ServiceLocator.resolve(IAlgorRequestManager::class.java, false)
            reqManager?.uploadImage(
                chid,
                imageData.first.orEmpty() to imageData.second.orEmpty(),
                this@fetchImageTagsImpl.product,
                linkedMapOf(),
                requestParams,
                null,
                60000,
                ASHomeRequester.host
            )
        }
    } catch (e: TimeoutCancellationException) {
        extRecord["timeout"] = "1"
        service.endChildSpan(childSpan, -1, extRecord)
        service.endTrace(-1, extRecord)
        // Timeout handling matches the generic flow, returned as a FetchTagResult with empty
        // labels and mask types.
        return FetchTagResult(-1, e.message, null, "", null, null, listOf(), listOf(), mapOf())
    }

    val json = ret?.getOrNull()
    val r = if (json != null) {
        val code = json.optInt("code", -1)
        val errorMsg = json.optString("errorMessage", "")
        val urlOriginalImage = json.optString("resultImageUrl", "")
        val imageData = json.opt("resultImageData")
        // originalImageUrl is read from originalImageUrl and urlOriginalImage from resultImageUrl
        // here. The returned chid is empty, and the generated chid appears only in the trace.
        val originalImageUrl = json.optString("originalImageUrl")

        // extJson is optional; without it, the labels and mask types are empty.
        val extJson = json.optJSONObject("extJson")
        // A missing mask_type_dict gives an empty map rather than an error.
        val maskMap = extJson?.optJSONObject("mask_type_dict")?.intoMaskTypeMap() ?: mapOf()
        // Each marking_result element must be a JSON object, since getJSONObject throws for
        // anything else. label defaults to empty and major to false.
        val markingResult = extJson?.optJSONArray("marking_result")?.let {
            val result = mutableListOf<LabelInfo>()
            for (i in 0 until it.length()) {
                val data = it.getJSONObject(i)
                val label = data.optString("label", "")
                val major = data.optBoolean("major", false)
                result.add(LabelInfo(label, major))
            }
            result
        } ?: listOf()
        // The parsed labels replace the labels of the current EditorSession, if there is one,
        // before the result is returned.
        EditorSession.current?.labels = markingResult
        extRecord["errorMsg"] = errorMsg
        extRecord["originImageUrl"] = originalImageUrl
        extRecord["retImageUrl"] = urlOriginalImage
        extRecord["chid"] = chid
        extRecord["mask_type_dict"] = maskMap.toString()
        service.endChildSpan(childSpan, code, extRecord)
        service.endTrace(0, extRecord)
        FetchTagResult(
            code = code,
            errorMessage = errorMsg,
            originalImageUrl = originalImageUrl,
            chid = "",
            resultImageUrl = urlOriginalImage,
            resultImageData = imageData as? ByteArray,
            resultImageUrls = listOf(),
            labelInfos = markingResult,
            maskTypes = maskMap
        )
    } else {
        val retMsg = "客户端内部错误"
        extRecord["errorMsg"] = retMsg
        service.endChildSpan(childSpan, -1, extRecord)
        service.endTrace(-1, extRecord)
        FetchTagResult(
            code = -1,
            errorMessage = retMsg,
            originalImageUrl = null,
            chid = "",
            resultImageUrl = null,
            resultImageData = null,
            resultImageUrls = listOf(),
            labelInfos = listOf(),
            maskTypes = mapOf()
        )
    }

    return r
}

/**
 * Maps each numeric key to a segmentation type flag combined from the labels in its array.
 */
internal fun JSONObject.intoMaskTypeMap() : Map<UInt, Int> {
    // Flags are built per key. Keys that do not parse as unsigned integers, such as "-1" or "a",
    // are skipped, and so are values that are not arrays.
    val result = mutableMapOf<UInt, Int>()
    val keys = keys()
    while (keys.hasNext()) {
        val key = keys.next() ?: continue
        val segs = this.get(key) as? JSONArray ?: continue
        val i = kotlin.runCatching { key.toUInt() }.getOrNull() ?: continue

        // An empty array adds no entry for its key, because the range 0..-1 is empty.
        for (index in 0..segs.length() - 1) {
            if (segs.optString(index) == "human") {
                // Recognised labels are XORed onto the previous flags, starting from PANORAMA. For
                // example ["human","mainbody"] gives PANORAMA xor HUMAN xor MAIN_BODY, while a
                // repeated label cancels itself, so ["human","human"] gives PANORAMA.
                val prev = result[i] ?: PanoramaSegmentationResult.PANORAMA
                result[i] = prev xor PanoramaSegmentationResult.HUMAN
            } else if (segs.optString(index) == "mainbody") {
                val prev = result[i] ?: PanoramaSegmentationResult.PANORAMA
                result[i] = prev xor PanoramaSegmentationResult.MAIN_BODY
            } else if (segs.optString(index) == "mainbody_human") {
                val prev = result[i] ?: PanoramaSegmentationResult.PANORAMA
                result[i] = prev xor PanoramaSegmentationResult.MAIN_BODY_HUMAN
            } else {
                // Any other label resets the key to PANORAMA and drops flags set by earlier
                // labels. ["human","sky"] ends as PANORAMA, but ["sky","human"] ends as PANORAMA
                // xor HUMAN.
                result[i] = PanoramaSegmentationResult.PANORAMA
            }
        }
    }

    return result
}

/**
 * Segmentation request with the same flow and error handling as the generic processImageImpl. It
 * also reads a mask image and mask types from extJson into a PanoramaSegmentationResult.
 */
internal suspend fun PanoramaSegmentation.processImageImpl(
    image: Algorithm.InputImage?,
    context: Algorithm.Context
): PanoramaSegmentationResult {
    // 请求id
    val reqId = RequestIdGenerator.next()

    val service = getService()
    service.initTraceName("as_ai_editor_trace", reqId)
    val rootSpan = "span_edit_req_root"
    val childSpan = "span_edit_req"
    service.startSpan(childSpan)

    val extRecord = mutableMapOf<String, String>()
    val account = AccountFacade // 需要按'已登录，未登陆'区分
    extRecord["dim_7"] = account.getUid().orEmpty()
    extRecord["dim_8"] = account.getSessionId().orEmpty()
    extRecord["dim_9"] = if (account.isLoggedIn()) "1" else "0"
    extRecord["timestamp"] = System.currentTimeMillis().toString()
    service.addChildSpan(childSpan, rootSpan, extRecord)

    extRecord["taskType"] = taskType
    extRecord["ext"] = itraceRecord()

    if (image == null) {
        val retMsg = "入参为空"
        extRecord["errorMsg"] = retMsg
        service.endChildSpan(childSpan, -1, extRecord)
        service.endTrace(-1, extRecord)
        return PanoramaSegmentationResult(-1, retMsg, null, "", null, null, listOf(), null, mapOf())
    }

    val requestParams = toStringMap(context)

    val imageData = image.toPair()
    val chid = UUID.randomUUID().toString().replace("-", "")
    val ret = try {
        withTimeout(context.timeout) {
            val reqManager = ServiceLocator.resolve(IAlgorRequestManager::class.java, false)
            reqManager?.uploadImage(
                chid,
                imageData.first.orEmpty() to imageData.second.orEmpty(),
                this@processImageImpl.product,
                linkedMapOf(),
                requestParams,
                null,
                60000,
                ASHomeRequester.host
            )
        }
    } catch (e: TimeoutCancellationException) {
        extRecord["timeout"] = "1"
        service.endChildSpan(childSpan, -1, extRecord)
        service.endTrace(-1, extRecord)
        return PanoramaSegmentationResult(-1, e.message, null, "", null, null, listOf(), null, mapOf())
    }

    val json = ret?.getOrNull()
    val r = if (json != null) {
        val extJson = json.optJSONObject("extJson")
        val maskMap = extJson?.optJSONObject("mask_type_dict")?.intoMaskTypeMap() ?: mapOf()
        // The mask arrives as Base64 text in extJson; a decode error yields a null mask instead of
        // failing the call.
        val mask = extJson?.optString("base64mask")?.let {
            kotlin.runCatching { Base64.decode(it, Base64.DEFAULT) }.getOrNull()
        }

        val code = json.optInt("code", -1)
        val errorMsg = json.optString("errorMessage", "")
        val urlOriginalImage = json.optString("resultImageUrl", "")
        val imageData = json.opt("resultImageData")
        val originalImageUrl = json.optString("originalImageUrl")
        extRecord["errorMsg"] = errorMsg
        extRecord["originImageUrl"] = originalImageUrl
        extRecord["retImageUrl"] = urlOriginalImage
        extRecord["chid"] = chid
        extRecord["mask_type_dict"] = maskMap.toString()
        service.endChildSpan(childSpan, code, extRecord)
        service.endTrace(0, extRecord)
        // resultDotLineImageData carries the decoded mask bytes. chid is returned empty in both
        // branches, and the generated id goes only to the trace.
        PanoramaSegmentationResult(
            code = code,
            errorMessage = errorMsg,
            originalImageUrl = originalImageUrl,
            chid = "",
            resultImageUrl = urlOriginalImage,
            resultImageData = imageData as? ByteArray,
            resultImageUrls = listOf(),
            resultDotLineImageData = mask,
            maskTypes = maskMap
        )
    } else {
        val retMsg = "客户端内部错误"
        extRecord["errorMsg"] = retMsg
        service.endChildSpan(childSpan, -1, extRecord)
        service.endTrace(-1, extRecord)
        PanoramaSegmentationResult(
            code = -1,
            errorMessage = retMsg,
            originalImageUrl = null,
            chid = "",
            resultImageUrl = null,
            resultImageData = null,
            resultDotLineImageData = null,
            resultImageUrls = listOf(),
            maskTypes = mapOf()
        )
    }

    return r
}
