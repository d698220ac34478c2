/*
 * Defines what a draw canvas can call on its host canvas. The host shows and hides loading and
 * toasts, sends requests, and delivers success, error and detail results. It also updates bitmaps
 * and URLs, updates tool config by config or by action key, and answers the current type, request
 * start and redo lookups. AISizeCanvas, for example, uses sendRequest with itself as listener.
 */
package com.brarelor.canvas.view.draw

import android.graphics.Bitmap
import com.brarelor.canvas.AICanvasToolConfig
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.LNCanvasContentView
import com.brarelor.canvas.request.CanvasRequestListener
import com.brarelor.canvas.request.CanvasRequestType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import java.util.HashMap

interface IAICanvas {

    fun handleGenerationLoadding()

    fun onStateResult(isSuccess: Boolean, error: String, serverConsumption: Long)

    fun handleHideLoadding()

    fun updateToolConfig(config: AICanvasToolConfig)

    fun removeEditActionHistory()

    fun getCanvas(): LNCanvasContentView?

    fun updateResultBitmap(bitmap: Bitmap?)

    /**
     * maps carries string-keyed float values alongside the result string and bitmap.
     */
    fun updateCutBitmap(
        result: String?,
        bitmap: Bitmap?,
        maps: HashMap<String, Float>
    )

    fun updateImageUrl(
        originUrl: String?,
        finalUrl: String?
    )

    fun getStartRequest(): Long

    fun getCurrentType(): AIStudioEditType

    fun getCurrentRedoCommitId(): String

    fun getCurrentRedoResultUrl(): String

    fun handleShowLoadding(canvasRequestType: CanvasRequestType, tips: String?)

    fun handleShowToast(canvasRequestType: CanvasRequestType, tips: String?)

    fun saveAction()

    /**
     * prompt defaults to an empty string, so callers may omit it; context and listener can be
     * null.
     */
    fun sendRequest(requestType: CanvasRequestType?, editType: AIStudioEditType?, tips: String?, prompt: String? = "", context: Algorithm.Context?, listener: CanvasRequestListener?)

    fun onErrorResult(task: ImageProcessTask?, result: AlgorithmResult?, type: AIStudioEditType, requestType: CanvasRequestType)

    fun onDetailResult(canvasRequestType: CanvasRequestType, makeBase64: ByteArray?, successTips: String?, errorTips: String?, actionKey: Int)

    fun onRequestFinal()

    /**
     * Overloads updateToolConfig, taking an action key in place of a full AICanvasToolConfig.
     */
    fun updateToolConfig(actionKey: Int)
}
