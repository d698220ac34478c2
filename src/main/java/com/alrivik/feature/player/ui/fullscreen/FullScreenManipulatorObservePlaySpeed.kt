/*
 * Mirrors the item store's play speed onto the bottom bar's speed button while the lifecycle is
 * resumed. On each emitted speed it sets the label, turns a text gradient on or off and decides
 * visibility. The label comes from the emitted speed, while the slide and projection flags are
 * read from the store's current value at that moment.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.cloudvideo.CloudPlayerServiceProxy
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionStatus
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtil
import com.alrivik.feature.video.player.PlaySpeedConfig
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.map
import ui.text.GradientUtils

internal suspend fun FullScreenManipulator.observePlaySpeed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.stateFlow()
            .map { it.playSpeedInfo.playSpeed }
            .collectFlow { playSpeedData ->
                val text = if (PlaySpeedConfig.DEFAULT.speed == playSpeedData.value) {
                    ResourceUtil.getString(R.string.video_play_speed)
                } else {
                    playSpeedData.getValueShort()
                }
                val state = itemStore.stateFlow().value
                bottomBarView.getPlaySpeed()?.text = text
                // The gradient is on only when payment is enabled, the user is logged in, and the
                // speed is custom or was set by sliding.
                GradientUtils.applyTextGradient(
                    bottomBarView.getPlaySpeed(),
                    PlaySpeedUtil.isPaymentEnabled() &&
                            CloudPlayerServiceProxy.isLogin &&
                            (PlaySpeedUtil.isCustomSpeed(playSpeedData) || state.playSpeedInfo.isSlide)
                )
                // While a projection is starting up (not yet projecting, not idle) the speed button stays hidden
                val shouldEnable =
                    if (!state.projection.isProjection() && state.projection.status != ProjectionStatus.Idle) {
                        false
                    } else {
                        // Otherwise visibility follows the remote feature switch.
                        CloudPlayerServiceProxy.hasFeature("rw.global.play_speed_enable")
                    }
                bottomBarView.getPlaySpeed()?.visibility = if (shouldEnable){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }
    }
}
