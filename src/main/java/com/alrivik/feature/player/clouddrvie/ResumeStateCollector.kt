/*
 * Turns each resume-flag value into layout lifecycle calls and item-store dispatches, so resuming
 * and pausing the player item follow the lifecycle.
 */
package com.alrivik.feature.player.clouddrvie

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.PlatInfoParams
import app.video.VideoUtil
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemRequestPlayInfoMiddlewareAction
import kotlinx.coroutines.flow.FlowCollector
import video.config.VideoAnchorManager

class ResumeStateCollector(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val player: CDMediaPlayer,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            layout.lifecycleOnResume()

            // Guests skip the play-info request; for others it is sent only when current play info
            // exists and reports a free limit.
            if (!player.pageStore.state.value.isCloudGuest) {
                layout.itemStore.state.value.playInfo?.takeIf { it.hasFreeLimit() }
                    ?.let {
                val curItemState = layout.itemStore.state.value
                val params = PlatInfoParams(
                    fid = curItemState.fid,
                    shareId = "",
                    supports = VideoUtil.getVideoSupports(),
                )
                layout.itemStore.dispatch(ItemRequestPlayInfoMiddlewareAction(params))
            }
        }

            // Dispatched on every true value, after the optional request, whatever the guest
            // status.
            layout.itemStore.dispatch(PlayerItemUpdate(resume = true))
            VideoAnchorManager.saveAnchorIfChanged(layout.itemStore)
        } else {
            // A false value only pauses; no store update is dispatched.
            layout.lifecycleOnPause()
        }
    }
}
