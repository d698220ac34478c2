/*
 * Turns a configured order of feature ids into the rows of MellaZoFunListData that make up the
 * function list, one row per recognized id. buildFunList reads funListOrder once, walks it in
 * sequence and builds each row through addFunItem. Row content comes from the caller's arguments,
 * from MellaZoConfigManager or MellaZoExpandConfigManager, or from fixed text and icon names. Some
 * rows are conditional: expand and enhance need a config item with a non-empty title and an index
 * above zero, and history needs a non-blank host from MellaZoHistoryUrl. The returned list keeps
 * the order of funListOrder.
 */
package com.alrivik.feature.searchpage.mellazo

import android.text.TextUtils

import pelreto.PelreTo
import app.util5.StringUtils2
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager
import com.alrivik.feature.searchpage.cms.MellaZoExpandConfigManager
import com.alrivik.feature.searchpage.cms.MellaZoFunListData

object MellaZoFunListBuilder {
    /**
     * Appends one row; a null subTitle is stored as an empty string, so rows never carry a null
     * subtitle.
     */
    private fun addFunItem(
        funList: MutableList<MellaZoFunListData>,
        id: String,
        subTitle: String?,
        icon: String,
        canClicked: Boolean,
        needPoint: Boolean
    ) {
        val data =
            MellaZoFunListData(id, subTitle ?: "", icon, canClicked, needPoint)
        funList.add(data)
    }

    @JvmStatic
    fun buildFunList(
        scaleText: String,
        mellazoPolishSubTitle: String?,
        mellaZoClaritySubTitle: String?,
        featureIcon: String,
        subTitle: String?
    ): List<MellaZoFunListData> {
        val result: MutableList<MellaZoFunListData> = ArrayList<MellaZoFunListData>()
        // The order is read once per call, so a config change takes effect on the next build and
        // not partway through this loop.
        val order = funListOrder
        for (name in order) {
            when (name) {
                "mellaZoStyle" -> {
                    // needPoint is true for any icon other than the bundled default style icon;
                    // this row is never clickable.
                    addFunItem(
                        result, "mellaZoStyle",
                        subTitle, featureIcon, false,
                        "search_page_ai_pic_style_fun_icon.png" != featureIcon
                    )
                }

                "mellaZoScale" -> {
                    // The title configured for the "origin" size decides the text: if scaleText
                    // equals it, scaleText is shown alone, otherwise it gets the "比例 " prefix, so
                    // "3:4" becomes "比例 3:4".
                    var title = MellaZoConfigManager.getInstance().getSizeTitle("origin")
                    if (scaleText != title) {
                        title = "比例 " + scaleText
                    } else {
                        title = scaleText
                    }
                    addFunItem(result, "mellaZoScale", title, "", true, false)
                }

                "mellaZoExpand" -> if (MellaZoExpandConfigManager.getInstance()
                        .expandItem != null
                    && !TextUtils.isEmpty(
                        MellaZoExpandConfigManager.getInstance()
                            .expandItem!!.ai_expand_title
                    )
                    && MellaZoExpandConfigManager.getInstance()
                        .expandItem!!.ai_expand_index > 0
                ) {
                    // Reached only when the expand config exists with a non-empty title and a
                    // positive index. The icon falls back to the bundled expand image when the
                    // config has none, and needPoint is set only when a config icon is present.
                    addFunItem(
                        result, "mellaZoExpand",
                        (if (!TextUtils.isEmpty(
                                MellaZoExpandConfigManager.getInstance()
                                    .expandItem!!.ai_expand_title
                            )
                        ) MellaZoExpandConfigManager.getInstance()
                            .expandItem!!.ai_expand_title else "AI扩图")
                                + "",
                        (if (!TextUtils.isEmpty(
                                MellaZoExpandConfigManager.getInstance()
                                    .expandItem!!.ai_expand_icon
                            )
                        ) MellaZoExpandConfigManager.getInstance()
                            .expandItem!!.ai_expand_icon else "search_page_ai_pic_expand.png")
                                + "",
                        false,
                        !TextUtils.isEmpty(
                            MellaZoExpandConfigManager.getInstance()
                                .expandItem!!.ai_expand_icon
                        )
                    )
                }

                "mellaZoEnhance" -> if (MellaZoExpandConfigManager.getInstance()
                        .expandItem != null
                    && !TextUtils.isEmpty(
                        MellaZoExpandConfigManager.getInstance()
                            .expandItem!!.ai_high_defination_titile
                    )
                    && MellaZoExpandConfigManager.getInstance()
                        .expandItem!!.ai_high_defination_index > 0
                ) {
                    // Same rules as the expand row, but using the high-definition fields, with the
                    // dark icon variant deciding both the icon and needPoint.
                    addFunItem(
                        result, "mellaZoEnhance",
                        (if (!TextUtils.isEmpty(
                                MellaZoExpandConfigManager.getInstance()
                                    .expandItem!!.ai_high_defination_titile
                            )
                        ) MellaZoExpandConfigManager.getInstance()
                            .expandItem!!.ai_high_defination_titile else "AI变高清")
                                + "",
                        (if (!TextUtils.isEmpty(
                                MellaZoExpandConfigManager.getInstance()
                                    .expandItem!!.ai_high_defination_icon_dark
                            )
                        ) MellaZoExpandConfigManager.getInstance()
                            .expandItem!!.ai_high_defination_icon_dark else "search_page_ai_pic_enhance.png")
                                + "",
                        false,
                        !TextUtils.isEmpty(
                            MellaZoExpandConfigManager.getInstance()
                                .expandItem!!.ai_high_defination_icon_dark
                        )
                    )
                }

                "mellaZoClarity" -> {
                    // Clarity and polish rows take their subtitles from the caller and are
                    // clickable with no icon.
                    addFunItem(result, "mellaZoClarity", mellaZoClaritySubTitle, "", true, false)
                }

                "mellaZoPolish" -> {
                    addFunItem(result, "mellaZoPolish", mellazoPolishSubTitle, "", true, false)
                }

                "mellaZoPrompt" -> {
                    // Fixed subtitle and icon; both canClicked and needPoint are false.
                    addFunItem(
                        result,
                        "mellaZoPrompt",
                        "特征词",
                        "search_page_ai_pic_prompt_icon.png",
                        false,
                        false
                    )
                }

                "mellaZoHistory" -> {
                    // historyH5Host is null when the config is "0", so that setting hides this
                    // row, as does a blank value.
                    if (StringUtils2.isNotBlank(MellaZoHistoryUrl.historyH5Host)) {
                        addFunItem(
                            result,
                            "mellaZoHistory",
                            "创作记录",
                            "",
                            true,
                            false
                        )
                    }
                }
            }
        }
        return result
    }

    /**
     * 功能条目展示顺序。从 CMS 的 "ai_pic_func_list_order" 读取（逗号分隔），
     * 未配置或为空时使用默认顺序。不在列表中的 id 不展示；列表中未知 id 忽略。
     */
    @JvmStatic
    val funListOrder: List<String>
        get() {
            // The getter reads the config on every access, so each buildFunList call sees the
            // current value.
            val config = PelreTo.getString("ai_pic_func_list_order","")
            if (config.isNullOrEmpty()) {
                return listOf(
                    "mellaZoStyle",
                    "mellaZoScale",
                    "mellaZoExpand",
                    "mellaZoEnhance",
                    "mellaZoPolish",
                    "mellaZoPrompt",
                    "mellaZoClarity",
                    "mellaZoHistory",
                )
            }
            // Example: " mellaZoScale, ,mellaZoStyle" gives [mellaZoScale, mellaZoStyle]. A repeated id is
            // added more than once, and an unknown id matches no branch and is skipped.
            return config.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        }
}
