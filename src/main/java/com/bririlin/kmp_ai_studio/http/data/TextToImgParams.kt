package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The request parameters of a generation task, kept on its [TextToImgExtra] and sent as the
 * request's parameter map. Every field is optional when decoding.
 */
@Serializable
data class TextToImgParams(
    @SerialName("ori_query")
    var oriQuery: String? = null,
    var size: String? = null,
    var features: List<String>? = null,
    @SerialName("user_enable_polish")
    var userEnablePolish: String? = null,
    @SerialName("need_bgm")
    var needBgm: String? = null,
    @SerialName("template_id")
    var templateId: String? = null,
    @SerialName("template_name")
    var templateName: String? = null,
    var attachments: List<Attachment2>? = null,
    var functions: List<ContentPart>? = null,
    /** JSON text with the generate id and template of the task. */
    var context: String? = null,
    /** The encoded template protocol of a video-template task. */
    var extra: String? = null,
    @SerialName("model_type")
    var modelType: String? = null,
    /** How many results to generate. */
    var num: Int? = null,
) {
    @SerialName("feature_names")
    var featureNames: List<String>? = null

    /** The deep-thinking answer id a polished query came from. */
    @SerialName("deep_thinking_id")
    var deepThinkingId: String? = null

    override fun toString(): String {
        return "TextToImgParams(ori_query=$oriQuery, size=$size, features=$features, user_enable_polish=$userEnablePolish, need_bgm=$needBgm, template_id=$templateId, template_name=$templateName, attachments=$attachments, functions=$functions, context=$context, model_type=$modelType, num=$num)"
    }
}
