/*
 * Builds the navigation tab list from a CMS config entry, falling back to a fixed five-tab list
 * when the entry is missing or fails to decode. For a decoded config, a coroutine on a main scope
 * compares each tab's guide icon with the copy cached in preferences, marks changed tabs as not
 * shown in ZoneTabStatusStore, then overwrites the cache. The comparison must run before the cache
 * write, because the write replaces the list it reads. The caller gets the config right away,
 * before the reset and the cache update finish.
 */
package com.bririlin.kmp_ai_studio.zone.config

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.createMainScope
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.launch
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import app.logging2.AppLogger
import airship.storage.PrefsFacade
import app.tabstatus.ZoneTabStatusStore

/**
 * Every field has a default, so keys missing from the JSON decode to an empty list or empty
 * strings.
 */
@Serializable
data class NaviTabConfig(
    @SerialName("tab_list") val tabList: List<Item> = emptyList(),
) {
    /**
     * A null guideIcon equals a null one in diffTabIds, so a tab without an icon on both sides
     * counts as unchanged.
     */
    @Serializable
    data class Item(
        @SerialName("tab_id") val tabId: String = "",
        @SerialName("name") val name: String = "",
        @SerialName("selected_icon") val selectedIcon: String = "",
        @SerialName("unselected_icon") val unselectedIcon: String = "",
        @SerialName("guide_icon") val guideIcon: String? = null,
    )

    companion object {
        // CMS配置key
        private val CMS_KEY = "cms_as_zone_tabs"
        /**
         * Holds the JSON of the last decoded config; diffTabIds reads it and getNaviTabConfig
         * rewrites it after each successful fetch.
         */
        private val CACHE_KEY = "as_zone_tabs_cms_cache"


        // 对比新旧列表中 tab 的气泡引导 图标是否有变化
        // diff结果为true时，tab 的气泡引导状态被重置
        private fun diffTabIds(newConfig: NaviTabConfig): List<String> {
            // 1. 从缓存中获取上一次的 tab 引导图标配置
            val oldTabList = try {
                // Only SerializationException is caught, so cached text that fails to decode gives
                // an empty old list and any new tab with a non-null guideIcon is reported.
                ServiceLazyHolder.primaryStore.decodeFromString(
                    serializer(),
                    PrefsFacade.getStringValue(CACHE_KEY)
                ).tabList
            } catch (_: SerializationException) {
                // 缓存的数据不合法时返回空列表
                listOf<Item>()
            }

            // 2. 提取对比
            val oldTabMap = oldTabList.associate { tabItem -> tabItem.tabId to tabItem.guideIcon }
            // Example: old {a→"x", b→null}, new [a→"y", b→null, c→null, d→"z"] gives [a, d]. c is
            // absent from the old map, but the null lookup equals its null icon. Duplicate old
            // tabIds keep the last entry.
            return newConfig.tabList.filter { tabItem -> oldTabMap[tabItem.tabId] != tabItem.guideIcon }.map { it.tabId }
        }

        fun getNaviTabConfig(): NaviTabConfig {

            //尝试从服务端 直接放 返回格式
            return try {
                // A null CMS result skips decoding and falls through to the default list.
                CMSService.getMultiDataConfig(CMS_KEY)?.let {
                    ServiceLazyHolder.primaryStore.decodeFromJsonElement(serializer(), it)
                }

            } catch (e: SerializationException) {
                // JSON解析失败，打印错误日志
                AppLogger.e(CMS_KEY) { "decode failed for JSON data\n+${e.message}\n" }
                // A decode failure is treated like a missing entry: the default list is returned
                // and the cache and tab status stay as they were.
                null
            }?.also { newConfig ->//不为空才回调本地存，必然会解析成功
                createMainScope().launch {

                    // 2. 从缓存中获取上一次的 tab 引导图标配置
                    val needReset = diffTabIds(newConfig)

                    // 3. 批量重置
                    val resetMap = needReset.associateWith { false }
                    // Each changed tab is set to false so its guide bubble can be shown again.
                    ZoneTabStatusStore.setTabShownBatch(resetMap)

                    // 4. 缓存新配置
                    PrefsFacade.putStringValue(CACHE_KEY, ServiceLazyHolder.primaryStore.encodeToString(serializer(), newConfig), null)
                }

            } ?: NaviTabConfig(
                listOf(
                    Item(
                        "recommend",
                        "推荐",
                        "http://static.example/file/1754302524446_3098606640_2229_idea_selected%402x.png",
                        "http://static.example/file/1754302569025_602141288_2460_idea_unselect%402x.png"
                    ),
                    Item(
                        "idea",
                        "灵感",
                        "http://static.example/file/1758871703618_3484572644_2663_style2%403x.png",
                        "http://static.example/file/1758871706101_4231477711_3259_style%403x.png"
                    ),
                    Item(
                        "creator",
                        "创作",
                        "http://static.example/file/1754305446599_2839766651_8367_create_selected%402x.png",
                        "http://static.example/file/1754305453826_3541885802_8370_create_unselect%402x.png"
                    ),
                    Item(
                        "retouch",
                        "修图",
                        "http://static.example/file/1754305563729_1114150730_4649_aiedit_selected%402x.png",
                        "http://static.example/file/1754305567660_520150919_4776_aiedit_unselect%402x.png"
                    ),
                    Item(
                        "space",
                        "我的",
                        "http://static.example/file/1754305625173_204721574_5396_space_selected%403x.png",
                        "http://static.example/file/1754305629594_3424808670_7584_space_unselect%403x.png"
                    ),
                )
            )
        }

    }
}
