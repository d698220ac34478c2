/*
 * Holds one node record read from JSON with kotlinx.serialization: each constructor property is
 * tied to a JSON key by @SerialName, while the @Transient fields are skipped on both encode and
 * decode, so after decoding they keep their defaults until callers set them. toTextData turns the
 * optional text block into a TextData, and parseHexToColorFloats converts hex colour strings into
 * four floats from 0 to 1 for it. deepCopy rebuilds the node field by field and also carries over
 * the disabled flag, which is declared outside the constructor. recycleIntensities acts on the
 * intensity list, and hasPrompt checks the prompt.
 */
package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import logging.LogLevel
import logging.Logger
import app.ai.data.MosaicData

/***
 * 定义节点类
 */
@Serializable
data class NodeWrapper(

    @SerialName("key") val key: String = "",

    // 提示词
    @SerialName("prompt") val prompt: String = "",

    // 资源Id
    @SerialName("resource") val resourceId: String? = null,

    // 默认强度
    @SerialName("settings") val intensityList: List<EffectIntensityData>? = null,

    // 封面
    @SerialName("cover_image") var coverImage: String? = null,

    // 展示名
    @SerialName("display_name") val displayName: String = "",

    // 字体颜色
    @SerialName("text_color") val textColor: String? = null,

    // 字体背景色
    @SerialName("text_bg_color") val textBgColor: String? = null,

    // 标签
    @SerialName("tag") val tag: String? = null,

    // 排序
    @SerialName("sort_order") val sortOrder: String = "",

    // 文本信息
    @SerialName("text_info") val textInfo: ResourceLinks? = null,

    // 来源
    @SerialName("source") val source: String = "",

    // 类型
    @SerialName("contentType") val contentType: String = "",

    // type
    @SerialName("materialType") val materialType: String = "",

    // style
    @SerialName("materialStyle") val materialStyle: String = "",

    // taskType
    @SerialName("taskType") val taskType: String = "",

    @Transient
    val mosaicData: MosaicData? = null,

    @Transient
    var type: NodeType? = null,

    // 所属页签 id
    @Transient
    var tabId: String = "",

    // 是否在页签间互斥
    @Transient
    var tabMutuallyExclusive: Boolean = false,

    // 是否默认选中该页签
    @Transient
    var isDefaultSelect: Boolean = false,

    // panelType
    @SerialName("panelType") val panelType: String = PanelType.UNKNOW.name,

    // 角标
    @SerialName("subscript") val subscript: String? = null,
) {

    /** The node id, as the panels name it: the same value as [key] (they match render ids against either). */
    val id: String
        get() = key

    // 是否停用: a disabled node is hidden from its tab (ResourceGroup.hideDisabledItems)
    @SerialName("disabled")
    var disabled: Boolean = false

    // 面板类型
    @Serializable
    enum class PanelType(type: String) {
        /**
         * The string given to each constant is a plain constructor parameter, not a property, so
         * it can't be read back; the panelType default stores the constant's name, "UNKNOW", not
         * that string.
         */
        Filter("filter"),
        ONE_CLICK_BEAUTY("beauty_oneclickeffect"),
        QUICK_EXPOSE("quick_export"),
        UNKNOW("unknow"),
        IDEA("creation_pic_image");
    }

    /**
     * 转化为 [TextData] 对象。
     *
     * 解析文本内容与十六进制颜色；没有文本信息时返回 null。
     */
    fun toTextData(): TextData? {
        // Returns null only when there is no text block; otherwise it starts from TextData
        // defaults and overrides fields one at a time through copy.
        val textInfo = this.textInfo ?: return null
        var data = TextData()

        // A null result from e() leaves the default text in place.
        textInfo.e()?.let {
            data = data.copy(text = it)
        }

        // If the colour string's length is neither 6 nor 8 after removing '#', the parser returns
        // null and the default textColor stays.
        textInfo.d()?.let { colorStr ->
            parseHexToColorFloats(colorStr)?.let { colorList ->
                data = data.copy(textColor = colorList)
            }
        }
        // A false result from f() gives typeSettingKind 1, and a true one gives 0.
        data = data.copy(typeSettingKind = if (!textInfo.f()) 1 else 0)
        // Only whether b() is non-blank matters here: it switches underline on, and the string
        // itself is not stored.
        textInfo.b()?.takeIf { it.isNotBlank() }?.let { backGoundColor ->
            data = data.copy(underline = true)
        }

        return data
    }

    /**
     * Letter case doesn't matter because of uppercase(); a length other than 6 or 8 gives null,
     * but a non-hex character in a string of valid length makes toInt(16) throw
     * NumberFormatException.
     */
    private fun parseHexToColorFloats(hex: String): List<Float>? {
        // 移除可能存在的'#'前缀
        val cleanHex = hex.removePrefix("#").uppercase()

        val colorIntArray = when (cleanHex.length) {
            8 -> {
                // 8位十六进制: RRGGBBAA格式
                val red = cleanHex.substring(0, 2).toInt(16)
                val green = cleanHex.substring(2, 4).toInt(16)
                val blue = cleanHex.substring(4, 6).toInt(16)
                val alpha = cleanHex.substring(6, 8).toInt(16)

                intArrayOf(red, green, blue, alpha)
            }

            // For example, "#FF8000" becomes 255, 128 and 0, with alpha 255 added.
            6 -> {
                // 6位十六进制: RGB格式，默认alpha为255
                val alpha = 255
                val red = cleanHex.substring(0, 2).toInt(16)
                val green = cleanHex.substring(2, 4).toInt(16)
                val blue = cleanHex.substring(4, 6).toInt(16)

                intArrayOf(red, green, blue, alpha)
            }

            else -> {
                Logger.log(LogLevel.DEBUG, "AS_ColorUtils", "无效的十六进制颜色格式: $hex")
                null
            }
        }

        // Divides each channel by 255 so that 0..255 maps to 0.0..1.0 in R, G, B, A order, so
        // "#FF8000" gives [1.0, about 0.502, 0.0, 1.0].
        return colorIntArray?.let {
            floatArrayOf(
                it[0] / 255f,  // red
                it[1] / 255f,  // green
                it[2] / 255f,  // blue
                it[3] / 255f   // alpha
            )
        }?.toList()
    }

    /**
     * 复制一份 [NodeWrapper] 对象。
     *
     * @return 新的 [NodeWrapper] 实例
     */
    fun deepCopy(): NodeWrapper {
        // disabled is declared in the class body, not the constructor, so it has to be set in also
        // or the copy would fall back to false. List entries and textInfo go through their own b()
        // and a(); all other fields are passed on unchanged.
        return NodeWrapper(
            key = key,
            prompt = prompt,
            resourceId = resourceId,
            intensityList = intensityList?.map { it.b() },
            coverImage = coverImage,
            displayName = displayName,
            textColor = textColor,
            textBgColor = textBgColor,
            tag = tag,
            sortOrder = sortOrder,
            textInfo = textInfo?.a(),
            source = source,
            contentType = contentType,
            materialType = materialType,
            materialStyle = materialStyle,
            taskType = taskType,
            mosaicData = mosaicData?.copy(),
            type = type,
            tabId = tabId,
            tabMutuallyExclusive = tabMutuallyExclusive,
            isDefaultSelect = isDefaultSelect,
            panelType = panelType,
            subscript = subscript,
        ).also { it.disabled = disabled }
    }


    /**
     * 回收强度列表。
     */
    fun recycleIntensities() {
        // Does nothing when the list is null; otherwise it calls h() on each entry in list order.
        intensityList?.forEach { it.h() }
    }

    /**
     * 判断当前节点是否具有有效的提示词。
     *
     * @return 如果提示词不为空白，则返回 true；否则返回 false
     */
    fun hasPrompt(): Boolean = prompt.isNotBlank()
}
