/*
 * Maps each bizId to its panels by panelId, starting with a built-in gaokao question panel.
 * Applying config rebuilds the map from the panel list and points each tab item's icon at its
 * tab's insertIcon under torleNiaSavePath. getPanel and findTool call start() and then do a
 * two-level lookup.
 */
package com.alrivik.feature.searchpage.cms

import java.io.File

object SearchCustomizePanelCache :
    AbstractPelreToCache<SearchCustomizePanelConfig>(
        SearchCustomizePanelConfig::class.java,
        "cms_search_page_customize_panel"
    ) {

    /**
     * Maps bizId to a panelId-to-Panel map. Each add replaces the inner map with a copy instead of
     * mutating it.
     */
    private val panelsByBizId = mutableMapOf<String, Map<String, SearchCustomizePanelConfig.Panel>>()

    // 默认兜底数据
    init {
        // Strings come in pairs read as title then query, so 24 strings give 12 items.
        val defaultQueryTitles = listOf(
            "填报志愿时，好学校和好专业哪个更重要？", "填报志愿时，好学校和好专业哪个更重要？",
            "性格内向的女生适合选什么专业？", "性格内向的女生适合选什么专业？",
            "高考填报志愿时间的早晚，对报考结果影响吗？", "高考填报志愿时间的早晚，对报考结果影响吗？",
            "小语种专业就业前景如何，是否建议男生报考？", "小语种专业就业前景如何，是否建议男生报考？",
            "民办本科和公办本科有什么区别？", "民办本科和公办本科有什么区别？",
            "分数刚过本科线，如何填报志愿才能提高录取机会？", "分数刚过本科线，如何填报志愿才能提高录取机会？",
            "如果提前批没有被录取，影响下一批志愿吗？", "如果提前批没有被录取，影响下一批志愿吗？",
            "中外合作办学是否存在专业调剂？", "中外合作办学是否存在专业调剂？",
            "今年高考考生，推荐一些适合男生填报，就业前景好的文科专业", "今年高考考生，推荐一些适合男生填报，就业前景好的文科专业",
            "高校录取时如何分配专业，是分数优先还是志愿优先？", "高校录取时如何分配专业，是分数优先还是志愿优先？",
            "想从事航空航天领域，本科该选择什么专业？", "想从事航空航天领域，本科该选择什么专业？",
            "如果本科滑档了，还能填报专科吗？", "如果本科滑档了，还能填报专科吗？"
        )
        val defaultPanel = SearchCustomizePanelConfig.Panel()
        defaultPanel.bizId = "gaokao"
        defaultPanel.panelId = "gaokao_query"
        defaultPanel.title = "热门问题推荐"
        defaultPanel.tabList = mutableListOf<SearchCustomizePanelConfig.PanelTab>().also { tabList ->
            val tabSize = 3
            // Each pass consumes six strings, so i runs 0, 6, 12, 18 and yields four tabs. For i =
            // 6, j takes 6, 8 and 10, giving three items with titles at those indexes and queries
            // at j + 1.
            for (i in defaultQueryTitles.indices step tabSize * 2) {
                tabList.add(
                    SearchCustomizePanelConfig.PanelTab().apply {
                        itemList = mutableListOf<SearchCustomizePanelConfig.PanelTabItem>().also { itemList ->
                            for (j in i until i + tabSize * 2 step 2) {
                                if (defaultQueryTitles.size > j) {
                                    val title = defaultQueryTitles[j]
                                    if (title.isNotEmpty()) {
                                        itemList.add(SearchCustomizePanelConfig.PanelTabItem().apply {
                                            this.title = title
                                            query = defaultQueryTitles[j + 1]
                                        })
                                    }
                                }
                            }
                        }
                    }
                )
            }
        }
        panelsByBizId["gaokao"] = mutableMapOf<String, SearchCustomizePanelConfig.Panel>().also {
            it["gaokao_query"] = defaultPanel
        }
    }

    override fun onDataApplied() {
        val config = data ?: return
        // A null panelList keeps the current map, including the gaokao default. A non-null one,
        // even if empty, clears it first.
        config.panelList?.let { panelList ->
            panelsByBizId.clear()
            for (panel in panelList) {
                // The let yields Unit when tabList exists, so the continue skips only panels whose
                // tabList is null.
                panel.tabList?.let { tabList ->
                    for (tab in tabList) {
                        tab.itemList?.let { itemList ->
                            for (item in itemList) {
                                // Every item in a tab gets the tab's insertIcon, overwriting any
                                // icon it had.
                                item.icon = torleNiaSavePath + File.separator + tab.insertIcon
                            }
                        }
                    }
                } ?: continue
                val invitePanelMap = panelsByBizId[panel.bizId]?.toMutableMap()
                    ?: mutableMapOf<String, SearchCustomizePanelConfig.Panel>()
                // A later panel with the same bizId and panelId replaces the earlier one.
                invitePanelMap[panel.panelId] = panel
                // Adds to any earlier map for the same bizId, so every panel per bizId is kept.
                panelsByBizId[panel.bizId] = invitePanelMap
            }
        }
    }

    /**
     * Null when either the bizId or the panelId is unknown.
     */
    fun getPanel(bizId: String, panelId: String): SearchCustomizePanelConfig.Panel? {
        start()
        return panelsByBizId[bizId]?.get(panelId)
    }

    /** The panel a customize-page tool opens: a tool's id is its panel's id. */
    fun findTool(bizId: String, toolId: String): SearchCustomizePanelConfig.Panel? {
        return getPanel(bizId, toolId)
    }
}
