/*
 * Holds the optional extra fields of a text-to-image result, mapping snake_case JSON keys such as
 * req_id onto camelCase properties. Every property is nullable and defaults to null, so absent
 * keys decode to null. equals, hashCode and toString cover all eight properties by hand.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class TextToImgExtra(
    @SerialName("req_id")
    var reqId: String? = null,
    var query: String? = null,
    @SerialName("result_images")
    var resultImages: List<TextToImgResultImage>? = null,
    @SerialName("result_videos")
    var resultVideos: List<TextToImgResultVideo>? = null,
    @SerialName("result_errors")
    var resultErrors: List<TextToImgErrors>? = null,
    var params: TextToImgParams? = null,
    @SerialName("template_id")
    var templateId: String? = null,
    var scene: String? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The list fields compare element by element, so equality also depends on the equals of
        // the image, video and error classes.
        if (other !is TextToImgExtra) return false

        if (reqId != other.reqId) return false
        if (query != other.query) return false
        if (resultImages != other.resultImages) return false
        if (resultVideos != other.resultVideos) return false
        if (resultErrors != other.resultErrors) return false
        if (params != other.params) return false
        if (templateId != other.templateId) return false
        if (scene != other.scene) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, and each step multiplies by 31 first, so an instance with
        // every field null hashes to 0.
        var result = reqId?.hashCode() ?: 0
        result = 31 * result + (query?.hashCode() ?: 0)
        result = 31 * result + (resultImages?.hashCode() ?: 0)
        result = 31 * result + (resultVideos?.hashCode() ?: 0)
        result = 31 * result + (resultErrors?.hashCode() ?: 0)
        result = 31 * result + (params?.hashCode() ?: 0)
        result = 31 * result + (templateId?.hashCode() ?: 0)
        result = 31 * result + (scene?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Labels use the JSON key names rather than the property names.
        return "TextToImgExtra(req_id=$reqId, query=$query, result_images=$resultImages, result_videos=$resultVideos, result_errors=$resultErrors, params=$params, template_id=$templateId, scene=$scene)"
    }
}
