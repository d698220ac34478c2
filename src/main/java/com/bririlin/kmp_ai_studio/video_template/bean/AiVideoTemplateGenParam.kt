/*
 * Builds the JSON request body for template video generation. toJson needs a template: without
 * one, or if building the body throws, it returns null. Source id, act code and the async flag are
 * written only when they are set. The first scene constant equals the default scene.
 */
package com.bririlin.kmp_ai_studio.video_template.bean

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * AI视频模板生成请求参数
 */
class AiVideoTemplateGenParam(
    /**
     * 批次id
     */
    var batchId: String = "",
    /**
     * 场景
     */
    var scene: String = "pag_video_image",
    /**
     * 来源id
     */
    var sourceId: String? = null,
    /**
     * 活动code
     */
    var actCode: String? = null,
    /**
     * 模板
     */
    var template: AiVideoTemplate? = null,
    /**
     * 是否使用异步接口
     */
    var useAsync: Boolean? = null
) {
    /**
     * 转成json数据（这个是请求参数）
     */
    fun toJson(): JsonObject? {
        try {
            // The template's request object goes under "params"; the elvis returns null before any
            // body is built.
            val params = template?.toRequestJsonObject() ?: return null
            return buildJsonObject {
                put("batch_id", batchId)
                put("scene", scene)
                sourceId?.let { put("source_id", it) }
                actCode?.let { put("act_code", it) }
                // Written as a JSON boolean, and left out entirely when null.
                useAsync?.let { put("use_async", it) }
                put("params", params)
            }
        } catch (e: Exception) {
            return null
        }
    }

    companion object {
        const val SCENE_PAG_VIDEO_IMAGE = "pag_video_image"
        const val SCENE_TXT_IMAGE_TO_SPECIAL_EFFECTS = "txt_image_to_special_effects"
    }
}
