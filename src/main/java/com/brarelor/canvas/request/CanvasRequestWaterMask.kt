/*
 * Runs watermark segmentation on a bitmap and passes the result to CanvasRequest.onRequestResult
 * tagged as WaterMaskRequest. runWaterMask is the extension form, with its receiver as
 * canvasRequest. The call suspends on processImage, and the result is delivered in the same
 * coroutine.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.WatermarkSegmentation
import ai.editor.stat.BrareLorStats

internal suspend fun requestWaterMaskResult(
	bitmap: Bitmap,
	apiContext: Algorithm.Context?,
	waterSegmentation: WatermarkSegmentation,
	canvasRequest: CanvasRequest,
	requestListener: CanvasRequestListener,
	editType: AIStudioEditType,
) {
	val byteArray: ByteArray = CanvasImageUtils.readBytes(bitmap)
	val properties: HashMap<String, String> = HashMap()
	var context: Algorithm.Context? = apiContext
	// A new Context is always built around the local properties map; only the timeout is taken
	// from apiContext, and it is 0 when apiContext is null.
	if (context == null) {
		context = Algorithm.Context(0, properties)
	} else {
		context = Algorithm.Context(context.timeout, properties)
	}

	properties["session_id"] = BrareLorStats.sessionId
	properties["utdid"] = BrareLorStats.utdid
	properties["ucid"] = BrareLorStats.uid

	val inputImage = Algorithm.InputImage.Bytes(byteArray)
	// The cast throws ClassCastException if processImage returns any other AlgorithmResult type.
	val result = waterSegmentation.processImage(inputImage, context) as AlgorithmEditResult
	canvasRequest.onRequestResult("", 0, null, requestListener, result, editType, CanvasRequestType.WaterMaskRequest)
}

/** The form CanvasRequest.requestWaterMask calls. */
internal suspend fun CanvasRequest.runWaterMask(
	bitmap: Bitmap,
	context: Algorithm.Context?,
	waterSegmentation: WatermarkSegmentation,
	listener: CanvasRequestListener,
	aiEditType: AIStudioEditType,
) = requestWaterMaskResult(bitmap, context, waterSegmentation, this, listener, aiEditType)
