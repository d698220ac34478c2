/*
 * Runs as an effect that casts the store to a CloudPlayerItemStore and uses its comment tracker:
 * when comments are set to show and the tracker reports it has not been exposed, it calls
 * expose().
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import cloud.talroro.CloudPlayerItemStore

class CommentObserver : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The cast throws a ClassCastException for any other store type, because the tracker is
        // only reachable through subtitleRepository.
        val cloudPlayerStore = store as CloudPlayerItemStore
        if (cloudPlayerStore.subtitleRepository.commentTracker
                .isShowComment()
        ) {// 如果设置展示了评论信息，且当前没曝光过就曝光一下
            if (!cloudPlayerStore.subtitleRepository.commentTracker.isExposed()) {
                cloudPlayerStore.subtitleRepository.commentTracker.expose()
            }
        }
    }

}
