/*
 * Turns each emitted anthology panel state into layered tab data. It sends the result to the
 * series plugin as one encoded string, but only when a plugin instance exists.
 */
package com.alrivik.feature.player.serieswindow

import app.clouddrive.jsapi.CloudVideoSeriesPlugin
import app.config2.ServiceLazyHolder
import com.bririlin.kmp.kmp_clouddrive.video.AnthologyPanelState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector

/**
 * 集数 Tab  JSON 收集器，使用单例
 * 数据格式：带层级结构的 JSON
 *
 * json 格式：
 * [
 *   [ // 每一层级的数据
 *     { ... } // 每一个 Tab 的数据, TabInfo
 *   ]
 * ]
 */
object AnthologyPanelCollector : FlowCollector<AnthologyPanelState?> {
    override suspend fun emit(value: AnthologyPanelState?) {
        Objects.toString(value)

        val plugin = CloudVideoSeriesPlugin.getInstance()
        // A null state or null layers gives an empty outer list, so the plugin still receives an
        // encoded empty list.
        val tabJsonList: List<List<TabInfo>> = value?.layers?.map { layer ->
            layer.tabs.map { tab ->
                val tabInfo = tab.data
                // A tab is marked selected only when its tabId equals the tabId of its layer's
                // selected tab.
                tabInfo.copy(selected = layer.selectedTab?.data?.tabId == tabInfo.tabId)
            }
        } ?: mutableListOf()

        plugin?.notifyTab(ServiceLazyHolder.primaryStore.encodeToString(tabJsonList))
    }
}
