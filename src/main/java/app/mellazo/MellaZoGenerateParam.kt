/*
 * Describes the parameters of a generation request as kotlinx.serialization data classes.
 * Materials wrap images, and WH and XY carry integer sizes and points for the outpainting fields.
 * Properties marked with @SerialName are encoded under those snake_case keys, and the rest keep
 * their Kotlin names. Every top-level property defaults to null, so decoding accepts input with
 * any key missing.
 */
package app.mellazo

import java.util.ArrayList

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp_ai_studio.http.data.pic.MellaZoGenerateParam")
data class MellaZoGenerateParam(
    val features: ArrayList<String>? = null,
    val size: String? = null,
    val clarity: String? = null,
    val num: Int? = null,
    val attachments: ArrayList<Material>? = null,
    @SerialName("outpainting_shape")
    val outPaintingShape: WH? = null,
    @SerialName("outpainting_central_point_location")
    val outPaintingCentralPointLocation: XY? = null,
    @SerialName("outpainting_ori_image_shape")
    val outPaintingOriImageShape: WH? = null,
    @SerialName("outpainting_rotation_angle")
    val outPaintingRationAngle: Int? = null,
    val resolution: String? = null,
    @SerialName("deep_thinking_id")
    val deepThinkId: String? = null,
    @SerialName("user_enable_polish")
    val userEnabledPolish: String? = null,
    @SerialName("need_bgm")
    val needBgm: String? = null,
    val context: String? = null,
    @SerialName("template_id")
    val templateId: String? = null,
    @SerialName("template_name")
    val templateName: String? = null,
){
    /**
     * The empty companion lets other files add extension functions called as
     * MellaZoGenerateParam.name().
     */
    companion object{}

    /**
     * All fields are nullable, so an image can be decoded with only a url, only a cdn_url, or no
     * keys at all.
     */
    @Serializable
    @SerialName("com.bririlin.kmp_ai_studio.http.data.pic.MellaZoGenerateParam.Image")
    data class Image(
        val url: String? = null,
        @SerialName("cdn_url")
        val cdnUrl: String? = null,
        val width: Int? = null,
        val height: Int? = null,
    ){
        companion object{}
    }

    /**
     * Type defaults to "image" rather than null. A material decoded without a type key therefore
     * reads as "image".
     */
    @Serializable
    @SerialName("com.bririlin.kmp_ai_studio.http.data.pic.MellaZoGenerateParam.Material")
    data class Material(
        @SerialName("material_id")
        val materialId: String? = null,
        val type: String? = "image",
        val image: Image? = null,
    ){
        companion object{}
    }

    /**
     * Unlike the outer fields, w and h are non-null. Missing keys decode as 0, never null.
     */
    @Serializable
    @SerialName("com.bririlin.kmp_ai_studio.http.data.pic.MellaZoGenerateParam.WH")
    data class WH(
        val w: Int = 0,
        val h: Int = 0,
    ){
        companion object{}
    }

    /**
     * Missing x or y keys decode as 0, never null.
     */
    @Serializable
    @SerialName("com.bririlin.kmp_ai_studio.http.data.pic.MellaZoGenerateParam.XY")
    data class XY(
        val x: Int = 0,
        val y: Int = 0,
    ){
        companion object{}
    }
}
