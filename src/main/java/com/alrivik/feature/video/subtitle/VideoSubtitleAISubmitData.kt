/*
 * Holds the response to a subtitle task submission, filled by fastjson. status defaults to -1, and
 * the numeric fields default to 0 until set.
 */
package com.alrivik.feature.video.subtitle

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class VideoSubtitleAISubmitData {
    @JSONField(name = "status")
    var status = -1

    @JSONField(name = "task_id")
    var taskId = ""

    @JSONField(name = "tq_gap")
    var tqGap = 0L

    @JSONField(name = "predict_complete_time")
    var predictCompleteTime = 0L
}
