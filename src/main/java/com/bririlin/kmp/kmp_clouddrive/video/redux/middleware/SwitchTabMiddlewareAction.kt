/*
 * Selects a play-list tab and settles on the tab that should actually be shown. The top-level tab
 * is dispatched first, and missing sub-tabs are fetched and awaited. When asked, the selection
 * then descends up to two levels, preferring a child marked selected and otherwise taking the
 * first. A leaf tab then triggers loading of its episode list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.SwitchTabReducer
import app.cloudvideo.findTabById
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

class SwitchTabMiddlewareAction(
    private val tabInfo: TabInfo,
    private val autoSelectSubTab: Boolean,
) : MviEffect<CloudPlayerPageState> {

    override suspend fun call(store: Store<CloudPlayerPageState>) {
        // 分集面板中已有层级选中了该tab时，直接返回
        if (store.state.value.playTabListState.anthologyPanelState.layers.any { it.selectedTab?.data == tabInfo }) {
            return
        }
        // 1. 设置一级 Tab 为选中状态，有子Tab但子Tab列表为空时先请求子Tab
        var targetTab = tabInfo
        store.dispatch(SwitchTabReducer(tabInfo))
        if (targetTab.hasSubTabs && targetTab.subTabs.isEmpty()) {
            // This is awaited directly, not dispatched, so the tab can be re-read with its fetched
            // sub-tabs.
            RequestTabInfoMiddlewareAction(targetTab).call(store)
            // 请求后从状态中重新获取该tab
            targetTab = store.state.value.playTabListState.findTabById(targetTab.tabId) ?: targetTab
        }
        if (autoSelectSubTab && targetTab.hasSubTabs && targetTab.subTabs.isNotEmpty()) {
            val firstChild = targetTab.subTabs.find { it.selected } ?: targetTab.subTabs.firstOrNull()
            targetTab = firstChild ?: targetTab
            // This is the second level: a grandchild that is selected, else the first one, else
            // the child itself.
            firstChild?.subTabs?.let { fChild ->
                targetTab = fChild.find { it.selected } ?: fChild.firstOrNull() ?: targetTab
            }
        }
        // 2. 目标Tab发生变化时，重新下发一次选中
        if (targetTab != tabInfo) {
            // Only dispatched when the drill-down moved away from the requested tab.
            store.dispatch(SwitchTabReducer(targetTab))
        }
        // 3. 如果是无子Tab，则拉取分集列表
        if (targetTab.hasSubTabs.not()) {
            val playList = store.state.value.playTabListState.playListMap[targetTab]
            // Loads when there is no list yet, when shouldLoad is true, or when more items follow
            // and fewer than 40 are held. For example, 25 items with hasMoreAfter set will load.
            if (playList?.shouldLoad() != false || (playList.run { hasMoreAfter && (this.playList.size < 40) })) {
                store.dispatch(LoadMoreMiddlewareAction(targetTab, "after", isSwitchTab = true))
            }
        }
    }
}
