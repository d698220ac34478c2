/*
 * Handles a membership fetch result: on success, if the member model reports isSvipOrZVip, the
 * given store object is dispatched to the layout's item store, and the runnable is then posted to
 * the layout whether or not that check passed; failure does nothing.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.mvi.MviBase
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import clouddrive.identity.FetchCallback

class MemberCheckCallback(
    private val store: MviBase<CloudPlayerItemState>?,
    private val layout: MediaPlayerItemLayout,
    private val runnable: Runnable,
) : FetchCallback {

    override fun onFail() {}

    override fun onSuccess() {
        val data = MemberModel.getInstance().isSvipOrZVip
        if (data) {
            store?.run {
                layout.itemStore.dispatch(this)
            }
        }
        layout.post(NullSafeRunnable(runnable))
    }
}
