/*
 * Turns a page URL's query string into a mutable parameter holder, then turns that holder into the
 * other shapes the code needs: a jump-data object, two kinds of template data, and a flat map of
 * generation parameters. parseFromUrl usually creates the instance, and the converters then read
 * its fields; generateId and paramExt are set only by callers afterwards. Two shared rules run
 * through it: a cloud-drive image URL can stand in for the file URL, and
 * paramExt.disableAutoPolish overrides the polish value in both template conversions.
 */
package com.alrivik.feature.mellazo2.bean

import android.net.Uri
import androidx.annotation.Keep
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData

@Keep
data class MellaZoUrlQueryParams(
    var q: String? = null,
    var features: String? = null,
    var size: String? = null,
    var clarity: String? = null,
    var materialId: String? = null,
    var materialUrl: String? = null,
    var clouddriveImgUrl: String? = null,
    var clouddrive_thumbnail: String? = null,
    var clouddrive_fid: String? = null,
    var clouddrive_fid2: String? = null,
    var fileName: String? = null,
    var fpFrom: String? = null,
    var entry: String? = null,
    var fileUrl: String? = null,
    var fileFrom: String? = null,
    var genType: String? = null,
    var resolution: String? = null,
    var tShowMaterial: Int? = 1,
    var outShape: String? = null,
    var outOriShape: String? = null,
    var outCentralPoint: String? = null,
    var outRotation: Int? = null,
    var polish: String? = null,
    var needPolish: Boolean = false,
    var needDeepThink: Boolean = false,
    var jumpData: MellaZoJumpData? = null,
    var stat_info: Map<String, Any>? = null,
    val paramExt: ParamExt = ParamExt(),
    var isAi2Video: Boolean = false,

    // 视频生成
    var bgm: String? = null,
    var headFrame: String? = null,
    var tailFrame: String? = null,

    var generateId: String? = null,

    var materialId2: String? = null,
    var materialUrl2: String? = null,

    // 模板相关
    var templateId: String? = null,
    var templateName: String? = null,

    var imageWidth: Int? = null,
    var imageHeight: Int? = null,
) {

    companion object ParamsParser {
        @JvmStatic
        fun parseFromUrl(url: String, isAi2Video: Boolean): MellaZoUrlQueryParams? {
            return try {
                with(Uri.parse(url)) {

                    val file_url = getQueryParameter("file_url")
                    val clouddrive_img_url = getQueryParameter("clouddrive_img_url")
                    // A blank file_url gives way to a non-blank clouddrive_img_url, so file_url=""
                    // with clouddrive_img_url="c" yields fileUrl "c"; if both are blank, file_url
                    // is kept as it is.
                    val newFileUrl = if (file_url.isNullOrBlank() && !clouddrive_img_url.isNullOrBlank()) {
                        clouddrive_img_url
                    } else {
                        file_url
                    }

                    MellaZoUrlQueryParams(
                        q = getQueryParameter("q"),
                        features = getQueryParameter("features"),
                        size = getQueryParameter("size"),
                        clarity = getQueryParameter("clarity"),
                        materialId = getQueryParameter("material_id"),
                        materialUrl = getQueryParameter("material_url"),
                        clouddriveImgUrl = clouddrive_img_url,
                        clouddrive_thumbnail = getQueryParameter("clouddrive_thumbnail"),
                        clouddrive_fid = getQueryParameter("clouddrive_fid"),
                        clouddrive_fid2 = getQueryParameter("clouddrive_fid2"),
                        fileName = getQueryParameter("file_name"),
                        fpFrom = getQueryParameter("fp_from"),
                        entry = getQueryParameter("entry"),
                        fileUrl = newFileUrl,
                        fileFrom = getQueryParameter("file_from"),
                        genType = getQueryParameter("gen_type"),
                        resolution = getQueryParameter("resolution"),
                        tShowMaterial = getQueryParameter("t_show_material")?.toIntOrNull() ?: 1,
                        outShape = getQueryParameter("out_shape"),
                        outOriShape = getQueryParameter("out_ori_shape"),
                        outCentralPoint = getQueryParameter("out_central_point"),
                        outRotation = getQueryParameter("out_rotation")?.toIntOrNull(),
                        needPolish = if (getQueryParameter("autoPrompt") == "1" || getQueryParameter("polish") == "autoPolish") true else false,
                        needDeepThink = if (getQueryParameter("need_deep_think") == "1") true else false,
                        polish = getQueryParameter("polish"),
                        isAi2Video = isAi2Video,
                        bgm = getQueryParameter("bgm"),
                        headFrame = getQueryParameter("head_frame"),
                        tailFrame = getQueryParameter("tail_frame"),
                        materialId2 = getQueryParameter("material_id2"),
                        materialUrl2 = getQueryParameter("material_url2"),
                        templateId = getQueryParameter("template_id"),
                        templateName = getQueryParameter("template_name"),
                        imageWidth = getQueryParameter("image_width")?.toIntOrNull() ?: 0,
                        imageHeight = getQueryParameter("image_height")?.toIntOrNull() ?: 0
                    )
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Own fields win over the arguments, and the arguments only fill gaps: materialId falls back
     * to ws_gid, then materialUrl to the CDN URL and then to the plain material URL.
     */
    fun feedJumpDataForRefImage(ossResp: AIOssCallbackResponse? = null, fileUrl: String? = null): MellaZoJumpData {
        return MellaZoJumpData().also {
            it.size = size
            it.clarity = clarity
            it.features = features
            it.q = q
            it.file_url = this.fileUrl
            it.clouddrive_img_url = clouddriveImgUrl
            it.clouddrive_thumbnail = clouddrive_thumbnail
            it.material_id = materialId ?: ossResp?.data?.ws_gid
            it.material_url = materialUrl ?: ossResp?.data?.material_cdn_url ?: ossResp?.data?.material_url
            it.entry = entry // 透传
            it.stat_info = stat_info
            // This replaces the earlier file_url value, so the fileUrl argument is used only when
            // the instance's own fileUrl is null.
            it.file_url = this.fileUrl ?: fileUrl
            // If fileFrom is null, a non-blank fileUrl argument marks the source as "local"; with
            // no argument it stays null.
            it.fileFrom = this.fileFrom ?: if (fileUrl.isNullOrBlank()) null else "local"
            it.bgm = bgm
            it.autoPrompt = needPolish.toString()
            // For cloud-drive sources the image URL is replaced by fileUrl, even when fileUrl is
            // null.
            if (this.fileFrom == "cloud_drive") {
                it.clouddrive_img_url = this.fileUrl
            }
            it.headFrame = headFrame
            it.tailFrame = tailFrame
            it.genType = genType
            it.templateId = templateId
            it.templateName = templateName

            // When fpFrom is set, the whole stat_info map is replaced by a single fp_from entry,
            // and the stat_info copied above is dropped.
            if (this.fpFrom != null) {
                it.stat_info = mapOf("fp_from" to this.fpFrom!!)
            }
        }
    }

    /**
     * A null old value always counts as changed. Only the nine listed fields are compared, so
     * differences in clarity, template or video fields report no change.
     */
    fun hasChanges(oldParams: MellaZoUrlQueryParams?): Boolean {
        if (oldParams == null) {
            return true
        }
        return !(q == oldParams.q
                && features == oldParams.features
                && size == oldParams.size
                && materialId == oldParams.materialId
                && fileUrl == oldParams.fileUrl
                && fileFrom == oldParams.fileFrom
                && polish == oldParams.polish
                && needPolish == oldParams.needPolish
                && needDeepThink == oldParams.needDeepThink
                )
    }

    /**
     * True when either materialId or fileUrl holds non-blank text.
     */
    fun hasRefImg(): Boolean {
        return !(materialId.isNullOrBlank() && fileUrl.isNullOrBlank())
    }

    fun toAiVideoTemplateData(): AiVideoTemplateData {
        return AiVideoTemplateData().apply {
            prompt = q
            sizeId = size
            bgmId = bgm
            // Only an explicit true returns the "disableAutoPolish" marker; null or false pass
            // polish through unchanged.
            polishId = if (paramExt.disableAutoPolish == true) {
                "disableAutoPolish"
            } else {
                polish
            }
            headFrameImage = headFrame
            tailFrameImage = tailFrame
        }
    }

    /**
     * Values can be null and are put in as they are, while the two booleans are sent as "1" or
     * "0".
     */
    fun toGenerateParams(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()

        map["q"] = q
        map["features"] = features
        map["size"] = size
        map["clarity"] = clarity
        map["polish"] = polish
        map["autoPrompt"] = if (needPolish) "1" else "0"
        map["need_deep_think"] = if (needDeepThink) "1" else "0"
        map["material_id"] = materialId
        map["material_url"] = materialUrl
        map["template_id"] = templateId
        map["template_name"] = templateName
        map["image_width"] = imageWidth
        map["image_height"] = imageHeight

        // file_url
        map["file_url"] = fileUrl
        map["file_from"] = fileFrom
        // This fallback checks for empty, not blank, so a whitespace fileUrl is kept. For
        // fileUrl=null and clouddriveImgUrl="c", the map gets file_url "c", and file_from is
        // forced to "cloud_drive" whatever fileFrom held.
        if (fileUrl.isNullOrEmpty()) {
            if (clouddriveImgUrl.isNullOrEmpty().not()) {
                map["file_url"] = clouddriveImgUrl
                map["file_from"] = "cloud_drive"
            }
        }
        map["image_width"] = imageWidth
        map["image_height"] = imageHeight

        // 网盘
        map["clouddrive_fid"] = clouddrive_fid
        map["clouddrive_fid2"] = clouddrive_fid2

        // 视频相关
        map["head_frame"] = headFrame
        map["tail_frame"] = tailFrame
        map["material_id2"] = materialId2
        map["material_url2"] = materialUrl2
        map["bgm"] = bgm

        // parseFromUrl never sets generateId, so it stays null unless a caller assigns it.
        map["generate_id"] = generateId
        return map
    }

    /**
     * Same polish override as the video template, but this one carries feature and clarity instead
     * of bgm and frames.
     */
    fun toTemplateData(): MellaZoTemplateData {
        return MellaZoTemplateData().apply {
            prompt = q
            featureId = features
            sizeId = size
            clarityId = clarity
            polishId = if (paramExt.disableAutoPolish == true) {
                "disableAutoPolish"
            } else {
                polish
            }
        }
    }

    /**
     * Holds a setting that does not come from the URL. Because paramExt is a val in a data class,
     * copy() shares the same ParamExt instance between the original and the copy.
     */
    class ParamExt {
        var disableAutoPolish: Boolean? = null
    }
}
