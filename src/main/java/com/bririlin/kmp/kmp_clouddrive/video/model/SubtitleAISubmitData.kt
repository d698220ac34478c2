/*
 * Carries the JSON reply to an AI subtitle task submission, decoded with kotlinx.serialization.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the JSON take these defaults: -1 for status and code, 0 or empty elsewhere.
 */
@Serializable
data class SubtitleAISubmitData(
    @SerialName("predict_complete_time")
    var predictCompleteTime: Long = 0L, //预计完成时间
    @SerialName("task_id")
    var taskId: String = "", //任务id
    @SerialName("status")
    var status: Int = -1,
    @SerialName("code")
    var code: Int = -1,
    @SerialName("tq_gap")
    var tqGap: Long = 0L,
)
