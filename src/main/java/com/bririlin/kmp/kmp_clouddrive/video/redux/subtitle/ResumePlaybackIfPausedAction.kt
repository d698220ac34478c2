/*
 * Resumes the player from the store's subtitleRepository only when it is paused and not loading. A
 * store that is not a CloudPlayerItemStore makes the cast throw ClassCastException.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import cloud.talroro.CloudPlayerItemStore

class ResumePlaybackIfPausedAction : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val itemStore = store as CloudPlayerItemStore
        val player = itemStore.subtitleRepository.player
        if (player.isPaused && !player.isLoading) {
            // 恢复播放
            player.resume()
        }
    }
}
