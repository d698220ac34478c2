package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult

/**
 * Implementations return a Boolean from onResult; task defaults to null, so callers may omit it
 * while result must always be passed, even as null.
 */
interface CanvasRequestListener {
    /**
     * 请求结果回调
     * @param commitId 提交Id
     * @param serverConsumption 服务端消耗
     * @param task 处理任务
     * @param result 算法结果
     * @param type 编辑类型
     * @param canvasRequestType 请求类型
     */
    fun onResult(
        commitId: String,
        serverConsumption: Long,
        task: ImageProcessTask? = null,
        result: AlgorithmResult?,
        type: AIStudioEditType,
        canvasRequestType: CanvasRequestType
    ): Boolean
}
