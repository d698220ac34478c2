/*
 * Describes the editor's panel menu as a tree of nodes that kotlinx.serialization can decode,
 * together with a built-in default tree. Each node carries an id, a title, an optional icon and an
 * optional extra text, and holds its child panels in `panelList`, so the menu nests to any depth.
 * Decoded data and the default tree have the same shape, so code that walks one can walk the
 * other. Read-only accessors expose the same fields under other names. The companion object holds
 * the default tree and a constant panel name, and both reach callers only through its two getters.
 */
package editor.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp_ai_studio.image_editor.config.EditorPanelConfig")
data class EditorPanelConfig(
    @SerialName("panel_id") val id: String = "", // 面板标识
    @SerialName("panel_title") val title: String = "", // 面板标题
    @SerialName("panel_icon") val icon: String? = null, // 面板图标
    @SerialName("isBeta") val isBeta: Boolean? = null, // 是否为测试功能
    @SerialName("default_panel_id") val defaultPanelId: String? = null, // 默认面板标识
    @SerialName("panel_list") val panelList: List<EditorPanelConfig> = listOf(), // 下层面板配置（递归结构）
    @SerialName("panel_extra") val extra: String? = null // 补充信息，例如"2560 × 1440"
    ) {
    /** The names panels read these fields under. */
    @get:JvmName("panelIdValue")
    val panelId: String
        get() = id

    fun getPanelId(): String = id

    /** The id resources and history steps of this panel are keyed by. */
    val panelKey: String
        get() = id

    /**
     * Returns `title` unchanged, so it is empty when the source data had no `panel_title` key.
     */
    val panelTitle: String
        get() = title

    /**
     * Returns `extra` unchanged. Null and empty string are both possible and are not the same. In
     * the default tree, the `erase` and `super_resolution` children set `extra` to "", while the
     * `color` children leave it null. Where it is set, its content depends on the branch. It is a
     * short label on tool nodes such as `erase` ("开始消除"), a size on the `expand` ratios, and
     * "main_body" on `wand`.
     */
    val panelExtra: String?
        get() = extra

    /**
     * Holds the single default tree and the panel-name constant. Both are private and reached only
     * through the two getters at the end of this object.
     */
    companion object {

        /**
         * The root node keeps the default empty id and title and carries only a list of children
         * and an `extra` text. It has five top-level panels: `quick_export`, `edit`, `beauty`,
         * `filter` and `color`. Of these, only `edit` and `color` have children. `edit` holds six
         * tools: `erase`, `super_resolution`, `expand`, `resize`, `rotate` and `matting`. The
         * deepest path is root → `edit` → `erase` → `auto` → `human`, which is four levels below
         * the root. In the `expand` children, every size in `extra` has a height of 1440, and the
         * width is 1440 times the ratio. For example, 16:9 gives 1440 × 16 / 9 = 2560, and 9:16
         * gives 810; 4:3 and 3:4 give 1920 and 1080. No node here sets `isBeta` or
         * `defaultPanelId`, so both stay null throughout.
         */
        private val DEFAULT_CONFIG = EditorPanelConfig(
            panelList = listOf(
                EditorPanelConfig(
                    id = "quick_export",
                    title = "一键出片",
                    icon = "http://files.example/file/1754305567660_520150919_4776_aiedit_unselect%402x.png"
                ), EditorPanelConfig(
                    id = "edit",
                    title = "编辑",
                    icon = "http://files.example/file/1749541801231_359351665_7214_star2.png",
                    panelList = listOf(
                        EditorPanelConfig(
                            id = "erase",
                            title = "AI消除",
                            icon = "http://files.example/file/1749626744556_4058120448_7377_remove.png",
                            extra = "开始消除",
                            panelList = listOf(
                                EditorPanelConfig(
                                    id = "auto",
                                    title = "自动",
                                    extra = "",
                                    panelList = listOf(
                                        EditorPanelConfig(
                                            id = "human",
                                            title = "路人",
                                            icon = "http://files.example/file/1750765168515_4190093893_5127_human.png",
                                            extra = ""
                                        ), EditorPanelConfig(
                                            id = "watermark",
                                            title = "水印",
                                            icon = "http://files.example/file/1750765184540_3349215741_1859_watermark.png",
                                            extra = ""
                                        ), EditorPanelConfig(
                                            id = "handwrite",
                                            title = "手写",
                                            icon = "http://files.example/file/1750765217204_1452396131_9347_handwrite.png",
                                            extra = ""
                                        )
                                    )
                                ), EditorPanelConfig(
                                    id = "manual",
                                    title = "手动",
                                    extra = "",
                                    panelList = listOf(
                                        EditorPanelConfig(
                                            id = "pen",
                                            title = "涂抹",
                                            icon = "http://files.example/file/1750765445531_3156975393_3310_paint.png",
                                            extra = ""
                                        ), EditorPanelConfig(
                                            id = "eraser",
                                            title = "橡皮擦",
                                            icon = "http://files.example/file/1750765468817_516662568_2736_eraes.png",
                                            extra = ""
                                        )
                                    )
                                )
                            )
                        ), EditorPanelConfig(
                            id = "super_resolution",
                            title = "超清",
                            icon = "http://files.example/file/1749626755266_125443179_1413_hd.png",
                            extra = "开始处理",
                            panelList = listOf(
                                EditorPanelConfig(
                                    id = "2x",
                                    title = "2X",
                                    icon = "http://files.example/file/1749780459789_2459016488_1861_expand2x.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "3x",
                                    title = "3X",
                                    icon = "http://files.example/file/1749780462720_3815529530_1094_expand3x.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "4x",
                                    title = "AI超清",
                                    icon = "http://files.example/file/1749780465973_189794118_1167_expand4x.png",
                                    extra = ""
                                )
                            )
                        ), EditorPanelConfig(
                            id = "expand",
                            title = "扩图",
                            icon = "http://files.example/file/1749626776496_1451746568_3613_expand.png",
                            extra = "开始扩图",
                            panelList = listOf(
                                EditorPanelConfig(
                                    id = "16_9",
                                    title = "16:9",
                                    icon = "http://files.example/file/1749780760313_3868896811_9563_proportion169.png",
                                    extra = "2560 × 1440"
                                ), EditorPanelConfig(
                                    id = "9_16",
                                    title = "9:16",
                                    icon = "http://files.example/file/1749780763657_3522931103_6783_proportion916.png",
                                    extra = "810 × 1440"
                                ), EditorPanelConfig(
                                    id = "1_1",
                                    title = "1:1",
                                    icon = "http://files.example/file/1749780769612_508520875_7790_proportion11.png",
                                    extra = "1440 × 1440"
                                ), EditorPanelConfig(
                                    id = "4_3",
                                    title = "4:3",
                                    icon = "http://files.example/file/1749780772739_2831014975_9311_proportion43.png",
                                    extra = "1920 × 1440"
                                ), EditorPanelConfig(
                                    id = "3_4",
                                    title = "3:4",
                                    icon = "http://files.example/file/1749780774719_617518267_3589_proportion34.png",
                                    extra = "1080 × 1440"
                                )
                            )
                        ), EditorPanelConfig(
                            id = "resize",
                            title = "裁剪",
                            icon = "http://files.example/file/1749626805481_3867252112_5171_cut.png",
                            panelList = listOf(
                                EditorPanelConfig(
                                    id = "free",
                                    title = "自由",
                                    icon = "http://files.example/file/1749782341818_3391732034_5980_1745588657143_3391732034_8066_cut.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "origin",
                                    title = "原图",
                                    icon = "http://files.example/file/1749782352461_1196772001_2728_1743142523086_1196772001_7726_pic.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "16_9",
                                    title = "16:9",
                                    icon = "http://files.example/file/1749782473589_805220309_5299_1743142020420_805220309_8833_expand169.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "9_16",
                                    title = "9:16",
                                    icon = "http://files.example/file/1749782492389_3522931103_1620_proportion916.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "1_1",
                                    title = "1:1",
                                    icon = "http://files.example/file/1749782515513_2821177296_5879_1743142045774_2821177296_4188_expand11.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "4_3",
                                    title = "4:3",
                                    icon = "http://files.example/file/1749782524054_3098974732_3425_1743142034781_3098974732_4035_expand43.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "3_4",
                                    title = "3:4",
                                    icon = "http://files.example/file/1749782538959_617518267_8585_proportion34.png",
                                    extra = ""
                                )
                            )
                        ), EditorPanelConfig(
                            id = "rotate",
                            title = "旋转",
                            icon = "http://files.example/file/1749626819929_610586056_1299_rotate.png",
                            panelList = listOf(
                                EditorPanelConfig(
                                    id = "left_rotate_90",
                                    title = "向左90°",
                                    icon = "http://files.example/file/1750755468765_1232570192_3598_rotate_l.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "right_rotate_90",
                                    title = "向右90°",
                                    icon = "http://files.example/file/1750755665739_3186781095_5633_rotate_r.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "filp_horizontal",
                                    title = "水平翻转",
                                    icon = "http://files.example/file/1750755726683_1526356748_2583_filp_v.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "filp_vertical",
                                    title = "垂直翻转",
                                    icon = "http://files.example/file/1750755995293_2079328601_7545_filp_h.png",
                                    extra = ""
                                )
                            )
                        ), EditorPanelConfig(
                            id = "matting",
                            title = "AI抠图",
                            icon = "http://files.example/file/1749626844866_1446399468_8019_cutout.png",
                            extra = "开始抠图",
                            panelList = listOf(
                                EditorPanelConfig(
                                    id = "wand",
                                    title = "智能选区",
                                    icon = "http://files.example/file/1749782657251_3931378218_9982_wand2.png",
                                    extra = "main_body"
                                ), EditorPanelConfig(
                                    id = "pen",
                                    title = "涂抹",
                                    icon = "http://files.example/file/1749782688637_3156975393_6745_paint.png",
                                    extra = ""
                                ), EditorPanelConfig(
                                    id = "eraser",
                                    title = "橡皮擦",
                                    icon = "http://files.example/file/1749782721527_516662568_8173_eraes.png",
                                    extra = ""
                                )
                            )
                        )
                    )
                ), EditorPanelConfig(
                    id = "beauty",
                    title = "美颜",
                    icon = "http://files.example/file/1749541493879_2957801075_5417_beauty.png"
                ), EditorPanelConfig(
                    id = "filter",
                    title = "滤镜",
                    icon = "http://files.example/file/1749541527734_483747329_4618_filter.png"
                ), EditorPanelConfig(
                    id = "color",
                    title = "调色",
                    icon = "http://files.example/file/1749541770371_1060202998_1047_color.png",
                    panelList = listOf(
                        EditorPanelConfig(
                            id = "brightness",
                            title = "亮度",
                            icon = "http://files.example/file/1749797379991_1764835488_4764_brightness.png"
                        ), EditorPanelConfig(
                            id = "contrast",
                            title = "对比度",
                            icon = "http://files.example/file/1749797385460_1093613301_5900_contrast.png"
                        ), EditorPanelConfig(
                            id = "saturation",
                            title = "饱和度",
                            icon = "http://files.example/file/1749797401732_2927930257_3933_saturation.png"
                        ), EditorPanelConfig(
                            id = "highlight",
                            title = "色温",
                            icon = "http://files.example/file/1749797466056_2276697597_1750_highlights.png"
                        ), EditorPanelConfig(
                            id = "shadow",
                            title = "色调",
                            icon = "http://files.example/file/1749797729875_1031715962_2284_shadows.png"
                        )
                    )
                )
            ), extra = "天空增加云彩&在人物旁边添加一个女朋友&改成秋天的景色"
        )
        /**
         * A compile-time constant. It is used only by `getCmsPanelName()`, which returns it
         * unchanged.
         */
        private const val CMS_PANEL_NAME = "cms_brarelor_panel"

        /**
         * Returns the same constant string on every call. No other member of this class reads it.
         */
        fun getCmsPanelName() = CMS_PANEL_NAME
        /**
         * The tree is built once, when the companion object is first initialized, and every call
         * returns that same instance rather than a new copy. All its properties are `val` and its
         * lists come from `listOf`, so a caller that wants a changed tree builds one with `copy()`
         * and does not alter the shared instance.
         */
        fun getDefaultConfig() = DEFAULT_CONFIG
    }
}
