/*
 * Models a set of query parameters as a kotlinx.serialization data class, so each Kotlin property
 * is read from or written to the snake_case key named in its @SerialName. Every field has a
 * default, so an instance can be built with only the values a request needs, and the rest take
 * null, false, 1 or an empty ParamExt.
 */
package com.bririlin.kmp_ai_studio.http.data.pic

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MellaZoUrlQueryParams(
    @SerialName("q") val q: String? = null,
    @SerialName("features") val features: String? = null,
    @SerialName("size") val size: String? = null,
    @SerialName("clarity") val clarity: String? = null,
    @SerialName("material_id") val materialId: String? = null,
    @SerialName("material_url") val materialUrl: String? = null,
    @SerialName("clouddrive_img_url") val clouddriveImgUrl: String? = null,
    @SerialName("clouddrive_thumbnail") val clouddriveThumbnail: String? = null,
    @SerialName("file_name") val fileName: String? = null,
    @SerialName("fp_from") val fpFrom: String? = null,
    @SerialName("entry") val entry: String? = null,
    @SerialName("file_url") val fileUrl: String? = null,
    @SerialName("file_from") val fileFrom: String? = null,
    @SerialName("gen_type") val genType: String? = null,
    @SerialName("resolution") val resolution: String? = null,
    @SerialName("t_show_material") val tShowMaterial: Int = 1, // 显示材料
    @SerialName("out_shape") val outShape: String? = null,
    @SerialName("out_ori_shape") val outOriShape: String? = null,
    @SerialName("out_central_point") val outCentralPoint: String? = null,
    @SerialName("out_rotation") val outRotation: Int? = null,
    @SerialName("polish") val polish: String? = null,
    @SerialName("need_polish") val needPolish: Boolean = false,
    @SerialName("need_deep_think") val needDeepThink: Boolean = false, // 需要深度思考
    @SerialName("is_ai2video") val isAi2Video: Boolean = false,
    @SerialName("bgm") val bgm: String? = null,
    @SerialName("head_frame") val headFrame: String? = null,
    @SerialName("tail_frame") val tailFrame: String? = null,
    @SerialName("generate_id") val generateId: String? = null,
    @SerialName("material_id2") val materialId2: String? = null,
    @SerialName("material_url2") val materialUrl2: String? = null,
    @SerialName("template_id") val templateId: String? = null,
    @SerialName("template_name") val templateName: String? = null,
    @SerialName("param_ext") val paramExt: ParamExt = ParamExt(),
) {
    // Serialized as a nested object under the param_ext key. Its one field is a nullable Boolean
    // defaulting to null, so an unset value stays distinct from an explicit false.
    @Serializable
    data class ParamExt(
        @SerialName("panel_polish_is_disable") val panelPolishIsDisable: Boolean? = null,
    )
}
