/*
 * Puts the given play-list state into the tab play-list map under BACKUP_TAB_INFO. The same new
 * map goes to the repository and then into the page state. A null input does nothing.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.UpdatePlayerStateAction
import cloud.talroro.CloudPlayerPageStore
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BACKUP_TAB_INFO

/**
 * 扩充云端视频详情页的备份内容
 */
class UpdateBackUpScenePlayMapMiddlewareAction(
    private val playListState: PlayListState?,
): MviEffect<CloudPlayerPageState> {
    override suspend fun call(store: Store<CloudPlayerPageState>) {
        // Only this store type exposes the repository used below; other stores are ignored.
        if (store !is CloudPlayerPageStore) return
        val playListState = playListState ?: return
        // A new map is built so the map held in the current state is not modified in place.
        val updatedMap = store.state.value.playTabListState.playListMap.toMutableMap()
        updatedMap[BACKUP_TAB_INFO] = playListState
        // The repository is updated before the state dispatch, and both receive the same map.
        store.repository.updateStates(bitMap = updatedMap)
        store.dispatch(
            UpdatePlayerStateAction(
                playTabListState = store.state.value.playTabListState.copy(
                    playListMap = updatedMap,
                )
            )
        )
    }
}
