package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult

/**
 * Extends the callback with prompt, canvasTool, startTime, retUrl and chid; retUrl and chid may be
 * null. As in the first listener, only task has a default.
 */
interface CanvasRequestListenerV2 {

    /**
     * 请求结果回调
     * @param commitId 提交Id
     * @param serverConsumption 服务端消耗
     * @param retUrl 结果url
     * @param task 处理任务
     * @param result 算法结果
     * @param type 编辑类型
     * @param canvasRequestType 请求类型
     */
    fun onResult(
        prompt: String?,
        canvasTool: Int,
        startTime: Long,
        commitId: String,
        serverConsumption: Long,
        retUrl: String?,
        task: ImageProcessTask? = null,
        result: AlgorithmResult?,
        type: AIStudioEditType,
        canvasRequestType: CanvasRequestType,
        chid: String?,
    ): Boolean
}
