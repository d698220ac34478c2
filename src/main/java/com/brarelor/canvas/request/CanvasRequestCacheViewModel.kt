/*
 * Stores canvas algorithm results in a CanvasRequestCache and dispatches the stored file paths on
 * the editor session's state. Each result is dispatched under an event key chosen by its request
 * type. handleResult is the entry point and routes by CanvasRequestType. Kinds that carry only a
 * URL are first downloaded as a Bitmap, so their dispatch happens later in a Glide callback. Kinds
 * that carry bytes are saved and dispatched at once. Construction prunes cached files, keeping
 * those tied to the top undo entry's image key, and the getters read paths back from the same
 * cache.
 */
package com.brarelor.canvas.request

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import app.logging2.AppLogger
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventResultValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentationResult

class CanvasRequestCacheViewModel(
	private val context: Context,
	private val editorContext: EditorSession,
) {

	private val TAG = "CanvasRequestCacheViewModel"
	/**
	 * Every save and lookup in this class goes through this one instance, built from the
	 * constructor's context.
	 */
	private var mCanvasCache: CanvasRequestCache? = CanvasRequestCache(context)

	init {
		// Runs in init, so pruning happens once per instance, before this instance caches any
		// result.
		clearCache()
		observerEvnet()
	}

	private fun clearCache() {
		// Yields an empty list when there is no undo entry or its imageKey is null, so no key is
		// passed as excluded.
		val remindIds = listOfNotNull(editorContext.history.peekUndo()?.imageKey)
		mCanvasCache?.clearAllFileExcludeUrl(remindIds)
		// The local files kept by CanvasImageUtils are pruned with the same keep-list as the
		// cache's own files.
		CanvasImageUtils.clearLocalFileExcludeUrl(context, remindIds)
	}

	private fun observerEvnet() {
	}

	private fun handleWaterMaskResult(value: EditEventBaseValue) {
	}

	fun cacheContourResult(
		task: ImageProcessTask?,
		result: AlgorithmResult?
	) {
		// Only AlgorithmEditResult exposes resultImageUrl and resultImageData; any other type,
		// including null, returns without dispatching.
		if (result !is AlgorithmEditResult) {
			return
		}
		val imageUrl = result.resultImageUrl

		val bitmap = result.resultImageData
		// Contour bytes are keyed by the result URL, and the event fires only when the save
		// reports true; the dispatched value is that entry's contourPath.
		if (mCanvasCache?.saveContourToCache(imageUrl, bitmap)!!) {
			val cache = mCanvasCache?.getFromCache(imageUrl)
			val cacheUrl = cache?.contourPath
			editorContext.sessionState.dispatch(EditEventKeys.editEventKey16,EditEventResultValue(task,result,cacheUrl))
		}
	}

	// 橡皮擦
	fun cacheEliminateResult(
		task: ImageProcessTask?,
		result: AlgorithmResult?
	) {
		handleUrlResult(EditEventKeys.editEventKey32, task, result)

	}

	// 扩图
	fun cacheExpandResult(
		task: ImageProcessTask?,
		result: AlgorithmResult?
	) {
		handleUrlResult(EditEventKeys.editEventKey12, task, result)
	}

	/**
	 * Shared by expand, eliminate, matting, redraw and resolution. The method returns before
	 * anything is cached, because saving and dispatch happen in onResourceReady once the download
	 * finishes.
	 */
	private fun handleUrlResult(eventKey:String,task: ImageProcessTask?,result: AlgorithmResult?) {
		if (result !is AlgorithmEditResult) {
			return
		}
		CanvasImageUtils.getImageFromNetUrl(
			context, result.resultImageUrl,
			object : RequestListener<Bitmap> {
				override fun onLoadFailed(
					e: GlideException?,
					model: Any?,
					target: Target<Bitmap>,
					isFirstResource: Boolean
				): Boolean {
					// On failure the error is only logged, with the same message text for every
					// caller, and no event is dispatched for eventKey.
					AppLogger.error(TAG, "cacheExpandResult error:" + e?.message)
					// Returning false lets Glide continue its normal failure handling on the
					// target.
					return false
				}

				override fun onResourceReady(
					resource: Bitmap,
					model: Any,
					target: Target<Bitmap>,
					dataSource: DataSource,
					isFirstResource: Boolean
				): Boolean {
					// The bitmap is stored under the same URL it was downloaded from, and that
					// entry's imageBitmapPath is the path that gets dispatched.
					if (mCanvasCache?.saveBitmapToCache(
							result.resultImageUrl,
							resource
						)!!
					) {
						val cache = mCanvasCache?.getFromCache(result.resultImageUrl)
						val cacheUrl = cache?.imageBitmapPath
						editorContext.sessionState.dispatch(eventKey,EditEventResultValue(task,result,cacheUrl))
					}
					// Returning true tells Glide the resource was handled here, so the target's
					// onResourceReady is not called.
					return true
				}
			})
	}

	fun cacheHandWritingResult(
		imageKey: String,
		task: ImageProcessTask?,
		result: AlgorithmResult?
	) {
		if (result !is AlgorithmEditResult) {
			return
		}

		val handWritingBytes = result.resultImageData
		// Unlike contour and downloaded results, the handwriting mask is keyed by the caller's
		// imageKey rather than by a URL.
		if (mCanvasCache?.saveHandWritingMaskToCache(imageKey, handWritingBytes)!!) {
			val cache = mCanvasCache?.getFromCache(imageKey)
			val cacheUrl = cache?.handWritingMaskPath
			editorContext.sessionState.dispatch(EditEventKeys.editEventKey25,EditEventResultValue(task,result,cacheUrl))
		}
	}

	fun cacheMainDetectResult(task: ImageProcessTask?,result: AlgorithmResult?) {
		if (result !is AlgorithmEditResult) {
			return
		}
		val imageUrl= result?.resultImageUrl

		// The main-detect bytes are stored as the portrait for the result URL, and portraitPath is
		// dispatched.
		if (mCanvasCache?.savePortraitToCache(imageUrl, result.resultImageData)!!) {
			val cache = mCanvasCache?.getFromCache(imageUrl)
			val cacheUrl = cache?.portraitPath
			editorContext.sessionState.dispatch(EditEventKeys.editEventKey40,EditEventResultValue(task,result,cacheUrl))
		}
	}

	fun cacheMattingResult(task: ImageProcessTask?,result: AlgorithmResult?) {
		handleUrlResult(EditEventKeys.editEventKey44, task, result)
	}

	// 重绘结果
	fun cacheRedrawResult(
		task: ImageProcessTask?,
		result: AlgorithmResult?
	) {
		handleUrlResult(EditEventKeys.editEventKey78, task, result)
	}

	// 超分
	fun cacheResolutionResult(
		task: ImageProcessTask?,
		result: AlgorithmResult?
	) {
		handleUrlResult(EditEventKeys.editEventKey36, task, result)
	}

	fun cacheSegmentResult(
		imageKey: String,
		task: ImageProcessTask?,
		result: AlgorithmResult?
	) {
		if (result !is PanoramaSegmentationResult) {
			return
		}

		// TextUtils.isEmpty counts null as empty, so a missing entry or path goes on to be cached.
		// For example, a second segment result for an imageKey whose first one was saved
		// dispatches nothing.
		val cache = mCanvasCache?.getFromCache(imageKey)
		val imageCache = cache?.panoramaMaskPath
		// 如果缓存中已经有了，则不需要再缓存
		if (!TextUtils.isEmpty(imageCache)) {
			return
		}

		// 全景蒙版
		val list = result.maskTypes
		// The return values of the map and dot-line saves are ignored; only the panorama mask save
		// decides whether events fire.
		mCanvasCache?.savePanoramaMapToCache(imageKey, list)
		// 虚线蒙版
		val diliData = result.resultDotLineImageData
		mCanvasCache?.savePanoramaDotLineMaskToCache(imageKey, diliData)
		// 全景图片
		val maskData = result.resultImageData
		if (mCanvasCache?.savePanoramaMaskToCache(imageKey, maskData)!!) {
			val cache1 = mCanvasCache?.getFromCache(imageKey)
			val panoramaMaskUrl = cache1?.panoramaMaskPath
			val panoramaMapUrl = cache1?.panoramaMapPath
			// Two events go out in order: the mask and map paths under editEventKey20, then the
			// dot-line path under editEventKey24, each read from the same entry.
			editorContext.sessionState.dispatch(EditEventKeys.editEventKey20,EditEventResultValue(task,result,panoramaMaskUrl,panoramaMapUrl))
			val panoramaDotLineMaskUrl = cache1?.panoramaDotLineMaskPath
			editorContext.sessionState.dispatch(EditEventKeys.editEventKey24,EditEventResultValue(task,result,panoramaDotLineMaskUrl))
		}
	}

	fun cacheWaterMarkResult(
		imageKey: String,
		task: ImageProcessTask?,
		result: AlgorithmResult?
	) {

		if (result !is AlgorithmEditResult) {
			return
		}

		if (mCanvasCache?.saveWatermarkToCache(imageKey, result.resultImageData)!!) {
			val cache = mCanvasCache?.getFromCache(imageKey)
			val cacheUrl = cache?.watermarkPath
			editorContext.sessionState.dispatch(EditEventKeys.editEventKey50,EditEventResultValue(task,result,cacheUrl))
		}
	}

	fun getCanvasRequestCache(): CanvasRequestCache {
		return mCanvasCache!!
	}

	/**
	 * These lookups only read the cache and return null when getFromCache gives no entry.
	 */
	fun getSegmentDotLineMaskPath(imageKey: String): String? {
		val cache = mCanvasCache?.getFromCache(imageKey)
		return cache?.panoramaDotLineMaskPath
	}

	fun getSegmentMapPath(imageKey: String): String? {
		val cache = mCanvasCache?.getFromCache(imageKey)
		return cache?.panoramaMapPath
	}

	fun getSegmentMaskPath(imageKey: String): String? {
		val cache = mCanvasCache?.getFromCache(imageKey)
		return cache?.panoramaMaskPath
	}

	fun getWatermarkFromCache(imageKey: String?): ByteArray? {
		return mCanvasCache?.getWatermarkFromCache(imageKey)
	}

	// 处理 抠图 扩图 超分
	fun handleResult(
		imageKey: String,
		canvasRequestType: CanvasRequestType,
		task: ImageProcessTask?,
		result: AlgorithmResult?
	) {
		// Only the segment, handwriting and watermark branches use imageKey. Resolution, expand,
		// matting, redraw and eliminate dispatch asynchronously after a download. An unmatched
		// type only logs a warning.
		when (canvasRequestType) {
			CanvasRequestType.ResolutionRequest -> cacheResolutionResult(task,result)

			CanvasRequestType.ExpandRequest -> cacheExpandResult(task,result)
			CanvasRequestType.SegmentRequest -> cacheSegmentResult(imageKey, task, result)

			CanvasRequestType.MainDetectRequest -> cacheMainDetectResult(task,result)
			CanvasRequestType.MattingRequest -> cacheMattingResult(task,result)

			CanvasRequestType.HandWritingRequest -> cacheHandWritingResult(imageKey, task, result)

			CanvasRequestType.WaterMaskRequest -> cacheWaterMarkResult(imageKey, task, result)
			CanvasRequestType.RedrawRequest -> cacheRedrawResult(task, result)

			CanvasRequestType.EliminateRequest -> cacheEliminateResult(task, result)

			CanvasRequestType.ContourSegmentationRequest -> cacheContourResult(task, result)
			else -> {
				AppLogger.warn(TAG, "onResult: 未知类型错误")
			}
		}
	}
}
