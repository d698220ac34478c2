/*
 * Turns a comma-separated string of function ids into the ordered rows of the MellaZoVideo
 * function bar. parseFuncIds cleans the string, or supplies four default ids when it is null or
 * blank. buildFuncList walks those ids in order and maps each known id to one MellaZoFunListData
 * row. Unknown ids are skipped, and a repeated id gives a repeated row.
 */
package com.alrivik.feature.searchpage.aivideo

import com.alrivik.feature.searchpage.cms.MellaZoFunListData
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager

/**
 * 构造 MellaZoVideo 的 funcList。
 */
object AiVideoFuncListBuilder {

    @JvmStatic
    fun parseFuncIds(funIds: String?): List<String> {
        if (funIds.isNullOrBlank()) {
            return listOf("headTailFrame", "size", "bgm", "polish")
        }
        // Entries are trimmed and empty ones dropped, so " size, ,bgm" gives ["size","bgm"]; a
        // lone "," is not blank, so it yields an empty list rather than the defaults.
        return funIds.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    }

    @JvmStatic
    fun buildFuncList(
        funIds: String?,
        headTailFrameIcon: String,
        headTailFrameText: String,
        scaleText: String,
        bgmText: String,
        polishText: String,
        mode: Int
    ): List<MellaZoFunListData> {
        val ids = parseFuncIds(funIds)
        val funcList = mutableListOf<MellaZoFunListData>()

        // Local helper that appends to funcList; a null text is stored as "".
        fun add(
            id: String,
            text: String?,
            icon: String,
            func: Boolean,
            right: Boolean,
            checked: Boolean = false
        ) {
            funcList.add(
                MellaZoFunListData(
                    id,
                    text ?: "",
                    icon,
                    func,
                    right,
                    checked
                )
            )
        }

        for (id in ids) {
            // Only headTailFrame carries an icon, uses func=false and right=true, and is checked,
            // only when mode is 2; the other three ids share one plain shape.
            when (id) {
                "headTailFrame" -> add(
                    id,
                    headTailFrameText,
                    headTailFrameIcon,
                    false,
                    true,
                    checked = (mode == 2)
                )
                "size" -> {
                    val originText = AiVideoConfigManager.getInstance().getSizeTitle("origin")
                    // The ratio text gets a "比例 " prefix unless it equals the configured "origin"
                    // size title, so "16:9" shows as "比例 16:9" while the origin title is shown
                    // bare.
                    val displayText = if (scaleText == originText) scaleText else "比例 $scaleText"
                    add(id, displayText, "", true, false)
                }
                "bgm" -> add(id, bgmText, "", true, false)
                "polish" -> add(id, polishText, "", true, false)
            }
        }

        return funcList
    }
}
