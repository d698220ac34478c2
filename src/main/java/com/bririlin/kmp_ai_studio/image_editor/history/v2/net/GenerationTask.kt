/*
 * Sends one image-edit generation request and turns its JSON reply into a ResponseResult that
 * wraps an ImageProcessTask. It builds the algorithm's parameters and links the request to the
 * history's active generation through preTaskId. It then uploads through the request manager from
 * the service locator, bounded by the context timeout. A missing image, a missing manager or an
 * empty reply gives the fixed error result with code -1.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

import network.RequestIdGenerator
import app.servicelocator.ServiceLocator
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.IAlgorRequestManager
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.toPair
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.toStringMap
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.UUID

suspend fun <Alg : Algorithm<out AlgorithmEditResult>>generationTask(
    algorithm: Alg,
    image: Algorithm.InputImage?,
    context: Algorithm.Context,
    history: EditHistory
): ResponseResult<ImageProcessTask> {
    // Removing the dashes leaves 32 hex characters, and every result carries this id, errors
    // included.
    val requestId = UUID.randomUUID().toString().replace("-", "")
    val error = ResponseResult<ImageProcessTask>(
        -1,
        "入参为空",
        requestId,
        null
    )
    image ?: return error
    val imageData = algorithm.toStringMap(context)
    val imagePair = image.toPair()
    // With no active generation, preTaskId goes into the expand JSON as null.
    val processTask = history.findActiveGeneration()?.processTask
    val taskId = processTask?.taskId
    val expand = mapOf(
        "preTaskId" to taskId,
        "needSaveAssets" to true,
        "fid" to history.fid,
        "fileName" to RequestIdGenerator.generate(),
        "fileExt" to (image as? Algorithm.InputImage.Bytes)?.format,
        "sync" to false,
    )
    return try {
        val taskCode = withTimeout(context.timeout) {
            // Returning null here instead of throwing lets the reply check below turn a missing
            // manager into the error result.
            val requestManager = ServiceLocator.get(
                IAlgorRequestManager::class.java, false
            ) ?: return@withTimeout null
            val algor = algorithm.product
            requestManager.uploadImage(
                requestId, imagePair.first.orEmpty() to imagePair.second.orEmpty(), algor,
                LinkedHashMap<String, String>(), imageData, JSONObject(expand),
                20000, ASHomeRequester.host
            )
        }
        // A null reply and a failed one both return the outer error, since the local error below
        // is declared later.
        val taskCodeResp = taskCode?.getOrNull() ?: return error
        val code = taskCodeResp.optInt("code", -1)
        val error = taskCodeResp.optString("errorMessage", "")
        // The code falls back to resultImageUrl only when the array is absent, so an empty array
        // yields an empty string.
        val resultImageUrl = taskCodeResp.optJSONArray("resultImageUrls")?.optString(0, "")
            ?: taskCodeResp.optString("resultImageUrl", "")
        val imageUrlPreview = taskCodeResp.optString("originalImageUrl", "")
        val taskId = taskCodeResp.optString("taskId", "")
        val fid = taskCodeResp.optString("fid", "")
        val status = taskCodeResp.optInt("taskStatus", 0)
        ResponseResult(
            code,
            error,
            requestId,
            ImageProcessTask(code, error, taskId, status, fid, imageUrlPreview, resultImageUrl)
        )
    } catch (e: TimeoutCancellationException) {
        // withTimeout raises this once context.timeout passes, and the result keeps code -1 with
        // the exception message.
        ResponseResult(
            -1,
            e.message,
            requestId,
            null
        )
    }
}
