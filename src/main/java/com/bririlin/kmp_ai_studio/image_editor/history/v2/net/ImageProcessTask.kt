/*
 * Decodes one image-processing task record, with a default for every field so missing keys still
 * parse, and works out whether the task produced a result.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * 历史记录接口的数据结构定义
 */

@Serializable
data class ImageProcessTask(
    val uploadCode: Int = 0,
    val uploadMsg: String? = null,
    val taskId: String? = null,
    val taskStatus: Int = 0,
    val fid: String? = null,
    val queryImgUrl: String? = null,
    val retImgUrl: String? = null,
    val extJson: JsonObject? = null
) {
    // 任务状态取值
    companion object {
        /**
         * Codes for taskStatus; a record with no status defaults to 0, which is TASK_STATUS_INERT.
         */
        val TASK_STATUS_INERT = 0
        val TASK_STATUS_SUCCESS = 1
        val TASK_STATUS_RUNNING = 2
        val TASK_STATUS_FAILED = 3
        val TASK_STATUS_NONPASSED = 4
        val TASK_STATUS_OUT_OF_LIMIT = 5
    }

    /**
     * True only with status TASK_STATUS_SUCCESS and non-empty taskId, fid and retImgUrl, so a
     * success code with a blank retImgUrl still gives false.
     */
    val isSuccess: Boolean
        get() = !taskId.isNullOrEmpty() && !fid.isNullOrEmpty() && !retImgUrl.isNullOrEmpty() && taskStatus == TASK_STATUS_SUCCESS
}
