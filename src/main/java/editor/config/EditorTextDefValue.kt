/*
 * Holds one text-style preset read through kotlinx.serialization, with snake_case keys and a
 * default for every field, and turns it into a render TextNode. toTextNode starts from a default
 * TextNode and copies each style field across. Comma-separated strings for colors, offsets and the
 * custom background size go through parseFloatList, and a null string is replaced by a fixed
 * fallback list. Several raw numbers stay private and are exposed only through clamped properties
 * computed when the object is built, so the node receives the clamped values. matchKey is not
 * passed into the node.
 */
package editor.config

import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import kotlin.collections.listOf
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 文本默认配置，可转换为 [TextNode]
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.image_editor.config.EditorTextDefValue")
data class EditorTextDefValue(
    /**
     * 配置命中key，即可从数据源上匹配出内容到配置，如果没有定义则表示默认配置
     */
    @SerialName("match_key") val matchKey: String = "",
    /**
     * 字体尺寸
     */
    @SerialName("font_size") val fontSize: Int = 18,
    /**
     * 文本对齐方式
     */
    @SerialName("type_setting_kind")
    val typeSettingKind: Int = 0,
    /**
     * 单行文本时的对齐
     * 0:左，1：右
     */
    @SerialName("align_type")
    val alignType: Int = 1,
    /**
     * 文字颜色
     * RGBA格式，如：0.1, 0.1, 0.1, 1.0
     */
    @SerialName("text_color")
    val textColor: String? = null,
    /**
     * 是否有文本背景
     */
    val background: Boolean = false,
    /**
     * 文本背景颜色
     */
    @SerialName("background_color")
    val backgroundColor: String? = null,
    /**
     * 背景是否设置为圆角
     */
    @SerialName("background_round_corner")
    val backgroundRoundCorner: Boolean = false,
    /**
     * 背景圆角尺寸，px
     */
    @SerialName("background_round_radius")
    val backgroundRoundRadius: Float = 0f,
    /**
     * 背景圆角尺寸比例
     * [0, 1]，值为0表示直角，值为1表示半圆角
     */
    @SerialName("background_round_radius_scale")
    private val _backgroundRoundRadiusScale: Float = 0f,
    /**
     * 背景是否自动换行以适应文字内容宽度
     */
    @SerialName("background_wrapped")
    val backgroundWrapped: Boolean = false,
    /**
     * 当换行导致的背景尺寸达到该阈值时拆分为两个背景，--px
     */
    @SerialName("background_split_threshold")
    val backgroundSplitThreshold: Float = 0f,
    /**
     * 当拆分为两个背景时，背景拆分的距离--px
     */
    @SerialName("background_split_padding")
    val backgroundSplitPadding: Float = 0f,
    /**
     * 是否有阴影效果
     */
    val shadow: Boolean = false,
    /**
     * 阴影颜色
     * RGBA格式，如：0.0, 0.0, 0.0, 0.0
     */
    @SerialName("shadow_color")
    val shadowColor: String? = null,
    /**
     * 阴影柔化程度
     */
    @SerialName("shadow_smoothing")
    val shadowSmoothing: Float = 0f,
    /**
     * 阴影偏移值
     * x,y
     */
    @SerialName("shadow_offset")
    val shadowOffset: String? = null,
    /**
     * 是否有描边效果
     */
    val outline: Boolean = false,
    /**
     * 描边边框大小
     */
    @SerialName("outline_width")
    private val _outlineWidth: Float = 0f,
    /**
     * 描边颜色
     */
    @SerialName("outline_color")
    val outlineColor: String? = null,
    /**
     * 加粗效果
     */
    @SerialName("bold_width")
    private val _boldWidth: Float = 0f,
    /**
     * 斜体效果
     */
    @SerialName("italic_degree")
    private val _italicDegree: Int = 0,
    /**
     * 下划线效果
     */
    val underline: Boolean = false,
    /**
     * 下划线宽度，文字宽度的百分比，如需要下划线设置为文字的80%，则填写：0.8
     */
    @SerialName("underline_width")
    private val _underlineWidth: Float = 1f,
    /**
     * 下划线位置偏移
     * 离x轴的距离占比。如：0.1
     */
    @SerialName("underline_offset")
    private val _underlineOffset: Float = 0f,
    /**
     * 文字间距
     */
    @SerialName("char_spacing")
    val charSpacing: Int = 0,
    /**
     * 内容区域填充
     */
    @SerialName("inner_padding")
    val innerPadding: Int = 0,
    /**
     * 文字内容若超出一定尺寸则强制换行 --px，负数表示忽略
     */
    @SerialName("line_max_width")
    val lineMaxWidth: Int = 0,
    /**
     * 镜像翻转
     */
    @SerialName("shape_flip_x")
    val shapeFlipX: Boolean = false,
    @SerialName("shape_flip_y")
    val shapeFlipY: Boolean = false,
    /**
     * 文案是否单行并截断展示
     */
    @SerialName("one_line_truncated")
    val oneLineTruncated: Boolean = false,
    /**
     * 文本单行省略展示时的后缀符号
     */
    @SerialName("truncated_postfix")
    val truncatedPostfix: String = "...",
    /**
     * 是否使用自适应dpi
     */
    @SerialName("auto_adapt_dpi_enabled")
    val autoAdaptDpiEnabled: Boolean = false,
    /**
     * 是否有文本背景自定义
     */
    @SerialName("background_customized")
    val backgroundCustomized: Boolean = false,
    @SerialName("background_wh_customized")
    val backgroundWHCustomized: String? = null,//w,h
    /**
     * 文字背景自定义偏移时
     * 偏移量的XY
     */
    @SerialName("background_offset_customized")
    val backgroundOffsetCustomized: String? = null,//x,y
) {
    // The clamped properties are read here rather than the private raw ones, so an italic_degree
    // of 60 in the source reaches the node as 45, and a bold_width of 0.1 reaches it as 0.05.
    fun toTextNode(): TextNode{
        // Any TextNode field not named in the copy call below keeps the value it has in
        // TextNode().
        val textNode = TextNode()
        return textNode.copy(
            fontSize = this.fontSize,
            typeSettingKind = this.typeSettingKind,
            alignType = this.alignType,
            textColor = this.textColor?.let {
                // A null text color falls back to opaque black with alpha 1, while the other
                // colors below fall back to all zeros. A present string is parsed as is, so
                // "1,0,0" gives a three-element list, not four.
                it.parseFloatList()
            } ?: listOf(0f, 0f, 0f, 1f),
            background = this.background,
            backgroundColor = this.backgroundColor?.let {
                // A missing background color gives a fully transparent color, since alpha is 0.
                it.parseFloatList()
            } ?: listOf(0f, 0f, 0f, 0f),
            backgroundRoundCorner = this.backgroundRoundCorner,
            backgroundRoundRadius = this.backgroundRoundRadius,
            backgroundRoundRadiusScale = this.backgroundRoundRadiusScale,
            backgroundWrapped = this.backgroundWrapped,
            backgroundSplitThreshold = this.backgroundSplitThreshold,
            backgroundSplitPadding = this.backgroundSplitPadding,
            shadow = this.shadow,
            shadowColor = this.shadowColor?.let {
                it.parseFloatList()
            } ?: listOf(0f, 0f, 0f, 0f),
            shadowSmoothing = this.shadowSmoothing,
            shadowOffset = this.shadowOffset?.let {
                // Offset pairs default to [0, 0]. The parsed list length follows the comma count,
                // so a single value such as "3" yields only [3.0].
                it.parseFloatList()
            } ?: listOf(0f, 0f),
            outline = this.outline,
            outlineWidth = this.outlineWidth,
            outlineColor = this.outlineColor?.let {
                // Outline color has no format note on its field but is parsed the same way as the
                // RGBA colors, with a transparent fallback.
                it.parseFloatList()
            } ?: listOf(0f, 0f, 0f, 0f),
            boldWidth = this.boldWidth,
            italicDegree = this.italicDegree,
            underline = this.underline,
            underlineWidth = this.underlineWidth,
            underlineOffset = this.underlineOffset,
            charSpacing = this.charSpacing,
            innerPadding = this.innerPadding,
            lineMaxWidth = this.lineMaxWidth,
            shapeFlipX = this.shapeFlipX,
            shapeFlipY = this.shapeFlipY,
            oneLineTruncated = this.oneLineTruncated,
            autoAdaptDpiEnabled = this.autoAdaptDpiEnabled,
            backgroundCustomized = this.backgroundCustomized,
            truncatedPostfix = this.truncatedPostfix,
            backgroundWHCustomized = this.backgroundWHCustomized?.let {
                // The customized width and height string is expected as w,h per the field's inline
                // note, and null gives [0, 0].
                it.parseFloatList()
            } ?: listOf(0f, 0f),
            backgroundOffsetCustomized = this.backgroundOffsetCustomized?.let {
                it.parseFloatList()
            } ?: listOf(0f, 0f)
        )
    }

    // Declared inside the class, this extension can be called only where an EditorTextDefValue is
    // in scope as receiver, as in toTextNode.
    fun String.parseFloatList(): List<Float>{
        return try {
            // Each comma-separated piece maps to one float in order, with no padding or trimming
            // of the list. An empty string splits into one empty piece and yields [0.0].
            this.split(",").map {
                try {
                    // A piece that is not a number becomes 0 instead of failing the whole list, so
                    // "0.5,x,1" gives [0.5, 0.0, 1.0].
                    it.toFloat()
                } catch (e: Throwable){
                    0f
                }
            }
        } catch (e: Throwable){
            // Four zeros are returned if splitting or mapping itself throws, which matches the
            // RGBA shape rather than the two-value shapes.
            listOf(0f, 0f, 0f, 0f)
        }
    }

    /**
     * [0, 1]，值为0表示直角，值为1表示半圆角
     */
    val backgroundRoundRadiusScale = _backgroundRoundRadiusScale.coerceIn(0f, 1f)

    /**
     * 描边边框大小
     */
    val outlineWidth = _outlineWidth.coerceAtMost(0.2f)

    /**
     * 加粗效果
     */
    val boldWidth = _boldWidth.coerceIn(-0.05f, 0.05f)

    /**
     * 斜体效果
     */
    val italicDegree = _italicDegree.coerceIn(0, 45)

    /**
     * 下划線寬度，文字寬度的百分比，如需要下劃線設置爲文字的80%，則填寫：0.8
     */
    val underlineWidth = _underlineWidth.coerceIn(0f, 1f)

    /**
     * 下劃線位置偏移
     * 離x軸的距離佔比。如：0.1
     */
    val underlineOffset = _underlineOffset.coerceIn(0f, 1f)
}
