/*
 * Models a video-effect template decoded from a protocol JSON whose "extra" object holds the
 * template fields and whose "functions" array and optional "shuffle_list" drive the request.
 * parseProtocol decodes "extra", sorts the image and video lists by index, stores the raw protocol
 * and functions text through setupAttribute, and can reject templates failing isTemplateValid.
 * Callers then fill materialId and cdnUrl on the images or videos, check isMaterialValid, and call
 * toRequestJsonObject. That call rebuilds functionStr from originFunctionStr each time, so the
 * result reflects the current bindings. refreshOrigin rewrites originString with the current pag
 * material, and resetMaterialBindings clears every binding for reuse.
 */
package com.bririlin.kmp_ai_studio.video_template.bean

import com.bririlin.kmp_ai_studio.utils.getArray
import com.bririlin.kmp_ai_studio.utils.getInt
import app.config2.ServiceLazyHolder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put

@Serializable
class AiVideoTemplate(
    var ver: Int = 0,
    var id: String? = null,
    @SerialName("pag")
    var pagMaterial: PagMaterial? = null,
    @SerialName("src_images")
    var srcImages: List<Image> = ArrayList(),
    @SerialName("dst_images")
    var dstImages: List<Image> = ArrayList(),
    @SerialName("dst_videos")
    var dstVideos: List<Video> = ArrayList(),
    var replaces: List<Replace> = ArrayList(),
    @SerialName("video_replaces")
    var videoReplaces: List<Replace> = ArrayList(),
    var music: Music? = null,
    var watermark: String? = null,
) {

    @Serializable
    class Image(
        var index: Int = 0,
        var materialId: String? = null,
        var cdnUrl: String? = null,
    )

    @Serializable
    class Video(
        var index: Int = 0,
        var materialId: String? = null,
        var cdnUrl: String? = null,
    )

    @Serializable
    class Music(
        var index: Int = 0,
        @SerialName("replace_index")
        var replaceIndex: Int = 0,
    )

    @Serializable
    class Replace(
        var index: Int = 0,
        @SerialName("replace_index")
        var replaceIndex: Int = 0,
        @SerialName("scale_type")
        var scaleType: Int = 0,
    )

    @Serializable
    class PagMaterial(
        var id: String? = null,
        @SerialName("download_url")
        var downloadUrl: String? = null,
    )

    /**
     * setupAttribute overwrites shuffleList, originString and originFunctionStr after decoding;
     * videoEffectType stays -1 unless the template has destination videos and a first function
     * object supplies effect_type.
     */
    var templateId: String? = null
    var templateName: String? = null
    var videoEffectType: Int = -1
    var originString: String? = null
    var originFunctionStr: String? = null
    var functionStr: String? = null
    var shuffleList: List<JsonElement>? = ArrayList()
    var actCode: String? = null


    /**
     * Source images are searched first, so when a source and a destination image share an index,
     * the source one is returned.
     */
    fun getImage(index: Int): Image? {
        var image = getSrcImage(index)
        image = image ?: getDstImage(index)
        return image
    }

    fun getSrcImage(index: Int): Image? {
        for (image in srcImages) {
            if (image.index == index) return image
        }
        return null
    }

    fun getDstImage(index: Int): Image? {
        for (image in dstImages) {
            if (image.index == index) return image
        }
        return null
    }

    /**
     * Builds a new merged list on each read, e.g. source indexes [2] and destination [1, 3] give
     * [1, 2, 3]; changes to it do not reach the backing lists.
     */
    val images: List<Image>
        get() = (srcImages + dstImages).sortedBy { it.index }

    fun getVideo(index: Int): Video? {
        return getDstVideo(index)
    }

    fun getDstVideo(index: Int): Video? {
        for (video in dstVideos) {
            if (video.index == index) return video
        }
        return null
    }

    val videos: List<Video>
        get() = dstVideos

    /**
     * An empty source list counts as valid, because the loop only fails on an entry missing its
     * materialId or cdnUrl.
     */
    fun isSrcImageValid(): Boolean {
        for (image in srcImages) {
            if (image.materialId == null || image.cdnUrl == null) return false
        }
        return true
    }

    private val isDstImageVaild: Boolean
        get() {
            for (image in dstImages) {
                if (image.materialId == null || image.cdnUrl == null) return false
            }
            return true
        }

    private val isDstVideoValid: Boolean
        get() {
            for (video in dstVideos) {
                if (video.materialId == null || video.cdnUrl == null) return false
            }
            return true
        }

    /**
     * Only checks that the lists are non-empty, not that their entries are bound; isTemplateValid
     * uses it before any material is attached.
     */
    private val isImageMaterialValid: Boolean
        get() = srcImages.isNotEmpty() && dstImages.isNotEmpty()

    private val isVideoMaterialValid: Boolean
        get() = srcImages.isNotEmpty() && dstVideos.isNotEmpty()

    /**
     * 检查素材是否合法
     */
    fun isMaterialValid(): Boolean {
        // Source images must all be bound; the destination kind in use (videos when any exist,
        // otherwise images) must be bound as well.
        return isSrcImageValid() && (if (dstVideos.isEmpty()) isDstImageVaild else isDstVideoValid)
    }

    /**
     * The choice follows the same rule as isMaterialValid: any destination video selects the
     * special-effects scene, otherwise the image scene.
     */
    val scene: String
        get() {
            return if (dstVideos.isEmpty()) "pag_video_image" else "txt_image_to_special_effects"
        }

    /**
     * With VER = 3, a template with ver 3 or lower is supported and ver 4 is not.
     */
    fun isSupportVersion(): Boolean {
        return ver <= VER
    }

    /**
     * 检查模板是否合法
     */
    fun isTemplateValid(): Boolean {
        // Copied to a local so the smart cast to non-null holds for the id and downloadUrl checks.
        val pagMaterial = this.pagMaterial
        return (!originString.isNullOrEmpty()) &&
                (!id.isNullOrEmpty()) &&
                (pagMaterial != null && !pagMaterial.id.isNullOrEmpty() && !pagMaterial.downloadUrl.isNullOrEmpty()) &&
                (replaces.isNotEmpty() || videoReplaces.isNotEmpty()) && !originFunctionStr.isNullOrEmpty() &&
                (isImageMaterialValid || isVideoMaterialValid)
    }

    /**
     * 注入随机方法，更新functionStr
     */
    private fun applyFunctions(): Boolean {
        // Cleared first so a value from an earlier call never survives; every path out of this
        // method leaves functionStr rebuilt or null.
        functionStr = null
        if (originFunctionStr.isNullOrEmpty()) {
            return false
        }

        // 注入随机方法
        val finalFunction = if (shuffleList.isNullOrEmpty()) {
            originFunctionStr
        } else {
            // The original functions text is parsed again on every call, so each request draws a
            // fresh random shuffle entry instead of piling onto earlier ones.
            val functionList = ServiceLazyHolder.primaryStore.parseToJsonElement(originFunctionStr!!).jsonArray

            // 从shuffleList中随机选取一项进行添加
            val toAdd = shuffleList!!.random()
            // For example, functions [A, B] with shuffle list [X, Y] become [A, B, X] or [A, B,
            // Y], re-encoded as a string.
            ServiceLazyHolder.primaryStore.encodeToString(JsonArray.serializer(), JsonArray(functionList.plus(toAdd)))
        }



        // 替换image占位符信息
        for (image in srcImages) {
            // Unbound images are skipped, so their placeholders stay in the text; if no source
            // image is bound, functionStr stays null and toRequestJsonObject returns null.
            val materialId = image.materialId ?: continue
            val key = "##image##${image.index}"
            // The first bound image starts from finalFunction, later ones from the already
            // replaced text, so every placeholder replacement accumulates; e.g. "##image##1"
            // becomes the materialId of the image with index 1.
            functionStr = (functionStr ?: finalFunction)?.replace(key, materialId)
        }
        return true
    }

    /**
     * 刷新原始字符串中的pag部分
     *
     * @param protocol 需要刷新的原始字符串
     */
    fun refreshOrigin(protocol: String?) {
        try {
            // Cleared before parsing, so a null protocol, a non-object JSON or a thrown exception
            // all leave originString null.
            originString = null
            if (protocol == null) return

            val cleanedProtocol = protocol.replaceFirst(Regex("\uFEFF"), "")
            val configDict = ServiceLazyHolder.primaryStore.parseToJsonElement(cleanedProtocol)
            val map = (configDict as? JsonObject)?.toMutableMap() ?: return

            // Keys are written only for non-null values, so a missing pag material yields an empty
            // "pag" object.
            val pagDict = buildJsonObject {
                pagMaterial?.id?.let { put("id", it) }
                pagMaterial?.downloadUrl?.let { put("download_url", it) }
            }

            // If the protocol has no "extra" object, the protocol is stored re-serialized but
            // otherwise unchanged.
            val extraDict = map["extra"] as? JsonObject
            extraDict?.let{
                val extraDictMutable = it.toMutableMap()
                extraDictMutable["pag"] = pagDict
                map["extra"] = JsonObject(extraDictMutable)
            }

            this.originString = JsonObject(map).toString()
        } catch (ignored: Exception) {
            // 忽略异常
        }
    }

    /**
     * After this, isMaterialValid is false whenever the list it checks has any entries, until new
     * bindings are set.
     */
    fun resetMaterialBindings() {
        for (image in srcImages) {
            image.materialId = null
            image.cdnUrl = null
        }
        for (image in dstImages) {
            image.materialId = null
            image.cdnUrl = null
        }
        for (video in dstVideos) {
            video.materialId = null
            video.cdnUrl = null
        }
    }

    /**
     * applyFunctions must run before the functionStr check because it rebuilds that string from
     * the current source image bindings.
     */
    fun toRequestJsonObject(): JsonObject? {
        // 注入随机方法后更新functionStr
        if (!applyFunctions()) return null

        // functionStr为空则返回null
        if (functionStr.isNullOrEmpty()) return null
        try {

            // 构建请求参数
            return buildJsonObject {
                templateId?.let { put("template_id", it) }
                templateName?.let { put("template_name", it) }
                // originString is sent as a JSON string value, not as a nested object.
                put("extra", originString)
                // If placeholder replacement produced text that no longer parses as JSON, the
                // exception is caught and the method returns null.
                put("functions", ServiceLazyHolder.primaryStore.parseToJsonElement(functionStr!!))
            }
        } catch (e: Exception) {
            return null
        }
    }

    companion object {
        const val VEFFECT_TYPE_PIXVERSE: Int = 0
        const val VEFFECT_TYPE_SELF: Int = 1

        /**
         * Upper bound for the ver field checked by isSupportVersion.
         */
        private const val VER = 3

        /**
         * 解析协议字符串
         *
         * @param jsonString 协议字符串
         * @return 解析后的AiVideoTemplate对象
         */
        @JvmStatic
        fun parseProtocol(jsonString: String): AiVideoTemplate? {
            // Passes true, so this overload always validates the template and returns null when it
            // is invalid.
            return parseProtocol(jsonString, true)
        }

        const val TYPE_IMAGE: Int = 0
        const val TYPE_VIDEO: Int = 1
        /**
         * 解析协议字符串
         *
         * @param jsonString 协议字符串
         * @param skipValidate 为true时校验模板，校验失败返回null
         * @return 解析后的AiVideoTemplate对象，解析失败返回null
         */
        @JvmStatic
        fun parseProtocol(jsonString: String, skipValidate: Boolean): AiVideoTemplate? {
            // Despite its name, skipValidate set to true makes isTemplateValid run; false returns
            // the decoded template unchecked.
            try {
                // 移除可能的UTF-8 BOM字符
                val cleanedProtocol = jsonString.replaceFirst(Regex("\uFEFF"), "")

                // 解析JSON配置
                val configDict = ServiceLazyHolder.primaryStore.parseToJsonElement(cleanedProtocol) as? JsonObject ?: return null

                // Both "extra" as an object and "functions" as an array are required, and either
                // missing gives null; "shuffle_list" is optional.
                val extraDict = configDict["extra"] as? JsonObject ?: return null
                val jsonFunctions = configDict["functions"] as? JsonArray ?: return null
                val shuffleList = configDict.getArray("shuffle_list")

                // 解码AiVideoTemplate对象
                val result =
                    ServiceLazyHolder.primaryStore.decodeFromJsonElement<AiVideoTemplate>(extraDict)
                // 按index排序图片和视频列表
                result.srcImages = result.srcImages.sortedBy { it.index }
                result.dstImages = result.dstImages.sortedBy { it.index }
                result.dstVideos = result.dstVideos.sortedBy { it.index }

                // 设置功能属性
                setupAttribute(result, cleanedProtocol, jsonFunctions, shuffleList)

                // 验证模板是否有效
                if (skipValidate && !result.isTemplateValid()) return null

                return result
            } catch (throwable: Exception) {
                return null
            }
        }

        /**
         * 设置功能字符串、shuffle列表和视频效果类型
         *
         * @param template 要设置的模板
         * @param str 原始协议字符串
         * @param functions 函数配置数组
         * @param shuffleList 洗牌配置列表
         */
        @JvmStatic
        private fun setupAttribute(template: AiVideoTemplate, str: String, functions: JsonArray, shuffleList: JsonArray?) {
            // originString receives the whole cleaned protocol, not only its "extra" part.
            template.shuffleList = shuffleList
            template.originString = str
            template.originFunctionStr = functions.toString()

            // 检查是否有视频内容且functions不为空
            if (template.dstVideos.isEmpty() || functions.isEmpty()) return

            // 提取视频效果类型并设置
            val element = functions[0] as? JsonObject
            element?.let {
              // Only the first function entry is read; a non-object first entry leaves
              // videoEffectType at -1.
              template.videoEffectType = it.getInt("effect_type", -1)
            }
        }
    }
}
