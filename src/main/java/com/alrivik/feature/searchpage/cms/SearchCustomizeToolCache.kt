/*
 * Maps each bizId to its customize-page AI tools, starting with a gaokao tool whose key equals the
 * default panel id in SearchCustomizePanelCache. Applying config rebuilds the map and sets each
 * tool's iconPath under torleNiaSavePath, and getTools calls start() before reading.
 */
package com.alrivik.feature.searchpage.cms

import com.alrivik.feature.searchpage.aitool.BaseAiToolData

import java.io.File

object SearchCustomizeToolCache :
    AbstractPelreToCache<SearchCustomizeToolConfig>(
        SearchCustomizeToolConfig::class.java,
        "cms_search_page_customize_ai_tool"
    ) {

    private val toolsByBizId = mutableMapOf<String, List<BaseAiToolData>>()

    // 默认兜底数据
    init {
        val defaultTools = mutableListOf<BaseAiToolData>().apply {
            add(BaseAiToolData().apply {
                key = "gaokao_query"
                title = "关于高考，全国考生都在这么问"
                iconHardCode = "search_page_customize_ic_gaokao_tool.png"
            })
        }
        toolsByBizId["gaokao"] = defaultTools
    }

    override fun onDataApplied() {
        val config = data ?: return
        // A null bizToolList keeps the defaults. Otherwise the map is cleared, entries with a null
        // toolList are dropped, and a repeated bizId replaces the earlier list instead of merging
        // with it.
        config.bizToolList?.let { list ->
            toolsByBizId.clear()
            for (bizTool in list) {
                bizTool.toolList?.let { tools ->
                    tools.forEach {
                        it.iconPath = torleNiaSavePath + File.separator + it.icon
                    }
                    toolsByBizId[bizTool.bizId] = tools
                }
            }
        }
    }

    fun getTools(bizId: String): List<BaseAiToolData> {
        start()
        // An unknown bizId gives an empty list, not null.
        return toolsByBizId[bizId] ?: emptyList()
    }
}
