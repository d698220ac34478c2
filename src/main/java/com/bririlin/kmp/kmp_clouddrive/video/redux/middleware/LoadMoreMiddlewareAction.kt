/*
 * Loads another page of a tab's play list through the page store's repository, then pushes the
 * result into page state. `call` can wait on an optional trigger channel before loading. On
 * success it rebuilds the tab list from the repository's fields, and it marks the load state
 * LOADED only for the "before" direction. On failure it marks the load state ERROR.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.LoadTabListReducer
import app.cloudplayer.UpdatePlayerStateAction
import app.logging2.AppLogger
import app.logging2.UcLogger
import cloud.talroro.CloudPlayerPageStore
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import kotlinx.coroutines.channels.Channel

class LoadMoreMiddlewareAction(
    private val tabInfo: TabInfo = DEFAULT_TAB_INFO,
    private val direction: String,
    private val size: Int = 40,
    private val triggerChannel: Channel<Boolean>? = null,
    private val refresh: Boolean = false,
    private val isSwitchTab: Boolean = false,
) : MviEffect<CloudPlayerPageState> {
    override suspend fun call(store: Store<CloudPlayerPageState>) {
        // Any store that is not a CloudPlayerPageStore is ignored silently, because the repository
        // is only reachable through that type.
        if (store !is CloudPlayerPageStore) return

        // 等待触发信号，失败也继续加载
        runCatching { triggerChannel?.receive() }
        AppLogger.debug("LoadMoreMiddlewareAction", "trigger loadmore: $this")
        val repository = store.repository
        val sceneData = store.state.value.sceneData
        // Scene params are null when the state has no scene data.
        val result = repository.loadPlayListLocked(tabInfo, direction, size, refresh, sceneData?.params)
        UcLogger.info("LoadMoreMiddlewareAction", "loadmore direction: $direction, result: $result", null)
        if (result.isSuccess) {
            // The state is rebuilt from the repository's own fields after the load, not from
            // `result`.
            store.dispatch(
                LoadTabListReducer(
                    tabListInfo = store.repository.tabListInfo, playListMap = store.repository.playListStates, anthologyState = store.repository.parentDir
                )
            )
            // A successful "after" load leaves the load state untouched.
            if (direction == "before") {
                store.dispatch(UpdatePlayerStateAction(LoadState.LOADED))
            }
        } else {
            store.dispatch(UpdatePlayerStateAction(LoadState.ERROR))
        }
    }

    /**
     * The log line in `call` prints this text. It leaves out the channel, `refresh` and
     * `isSwitchTab`.
     */
    override fun toString(): String {
        return "LoadMoreMiddlewareAction(tabInfo=$tabInfo, direction=$direction, size=$size)"
    }
}
