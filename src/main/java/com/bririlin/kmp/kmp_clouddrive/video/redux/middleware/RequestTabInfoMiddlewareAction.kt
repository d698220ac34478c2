/*
 * Requests the tab list for the cloud player page and publishes it to page state, optionally
 * switching the playing tab and signalling a waiting coroutine. It sets loadState to LOADING and
 * calls the repository, and on failure it sets loadState to ERROR. On success it copies the
 * repository's tab, play-list and parent-dir data into state through LoadTabListReducer. The
 * optional channel receives false on failure or true on success and is then closed, so each run
 * signals it at most once.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.ChangePlayingTabReducer
import app.cloudplayer.LoadTabListReducer
import app.cloudplayer.UpdatePlayerStateAction
import app.logging2.AppLogger as CommonLogger
import cloud.talroro.CloudPlayerPageStore
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import kotlinx.coroutines.channels.Channel

/**
 * changePlayTab decides whether the selected tab becomes the playing tab; signalChannel lets a
 * caller suspend until the request has finished.
 */
class RequestTabInfoMiddlewareAction(
    private val tabInfo: TabInfo? = null,
    private val changePlayTab: Boolean = false,
    private val signalChannel: Channel<Boolean>? = null
) : MviEffect<CloudPlayerPageState> {
    override suspend fun call(store: Store<CloudPlayerPageState>) {
        if (store is CloudPlayerPageStore) {
            store.dispatch(UpdatePlayerStateAction(loadState = LoadState.LOADING))
            CommonLogger.i("RequestTabInfoMiddlewareAction", "requestTabInfo changePlayTab: $changePlayTab")
            val tabInfoResult = store.repository.requestTabList(tabInfo)
            if (tabInfoResult.isFailure) {
                store.dispatch(UpdatePlayerStateAction(loadState = LoadState.ERROR))
                // On failure the channel is signalled with false and closed, so a waiter receiving
                // from it does not keep waiting.
                try {
                    signalChannel?.send(false)
                    signalChannel?.close()
                } catch (e: Throwable) {
                    // ignore
                }
                return
            }
            store.dispatch(
                LoadTabListReducer(
                    store.repository.tabListInfo, store.repository.playListStates,
                    store.repository.parentDir
                )
            )
            if (changePlayTab) {
                // Follows the selected path down the tab tree. Example: tabs [A selected, with
                // subtabs [B, C selected]] gives C. An empty list, or a level with no selected tab
                // (targetTab becomes null), falls back to DEFAULT_TAB_INFO.
                val curTabInfo = tabInfoResult.getOrNull()?.let {
                    if (it.tabs.isNotEmpty()) {
                        var targetTab: TabInfo? =
                            it.tabs.firstOrNull { tab -> tab.selected }
                        while (targetTab?.hasSubTabs == true) {
                            targetTab = targetTab.subTabs.firstOrNull { it.selected }
                        }
                        targetTab
                    } else {
                        DEFAULT_TAB_INFO
                    }
                } ?: DEFAULT_TAB_INFO
                store.dispatch(ChangePlayingTabReducer(curTabInfo, null, null))
            }
            // Sending to a channel that is already closed throws; the catch keeps that from
            // failing the effect after state has been updated.
            try {
                signalChannel?.send(true)
                signalChannel?.close()
            } catch (e: Throwable) {
                // ignore
            }

        }
    }
}
