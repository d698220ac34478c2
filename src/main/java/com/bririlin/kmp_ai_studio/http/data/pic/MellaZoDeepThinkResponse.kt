/*
 * Holds a serializable deep-thinking reply: code and msg, optional data whose status uses the
 * companion's four constants, and mutable fields such as the event, raw JSON and deep-think flag.
 */
package com.bririlin.kmp_ai_studio.http.data.pic

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MellaZoDeepThinkResponse(
    val code: Int = 0,
    val msg: String? = null,
    val data: DeepThinkData? = null,
    var event: String? = null,
    // 保留原始数据备用
    @SerialName("origin_json_string")
    var originJsonString: String? = null,
    // 是否为深度思考结果
    @SerialName("is_deep_think")
    var isDeepThink: Boolean = false,
    @SerialName("ai_pic_url_query_params")
    var mellaZoUrlQueryParams: MellaZoUrlQueryParams? = null,
) {
    /**
     * Status values are plain ints, so a status outside 0 to 3 still deserializes without error.
     */
    companion object {
        // 状态定义:正在获取思考结果
        const val STATUS_SENDING = 0
        // 状态定义:思考完毕
        const val STATUS_COMPLETE = 1
        // 状态定义:思考失败(R1服务不可用+其他)
        const val STATUS_THINK_FAIL_R1 = 2
        // 状态定义:思考失败(安全+敏感词)
        const val STATUS_SAFE_FAIL = 3

    }

    /**
     * Status defaults to STATUS_SENDING when absent from the JSON.
     */
    @Serializable
    data class DeepThinkData(
        @SerialName("deep_thinking_id")
        val deepThinkingId: String? = null,
        val query: String? = null,
        val messages: List<DTMessage>? = null,
        var status: Int = STATUS_SENDING,
    )

    /**
     * Either field may be null, so a message can carry only one of them.
     */
    @Serializable
    data class DTMessage(
        //思考内容
        val content: String? = null,
        //思考过程
        val thinking: String? = null,
    )
}
