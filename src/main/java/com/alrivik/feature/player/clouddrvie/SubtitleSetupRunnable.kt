/*
 * Installs or updates a player item's subtitle when run. The first run with non-empty text creates
 * a subtitle container that fills the video surface view. Every other case sends the text to the
 * item store as a reducer.
 */
package com.alrivik.feature.player.clouddrvie

import android.view.ViewGroup
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SetSubtitleTextReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleTextReducer
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import com.alrivik.feature.player.subtitle.view.VideoSubtitleContainerView

class SubtitleSetupRunnable(
    private val layout: MediaPlayerItemLayout,
    private val subtitleText: String,
    private val player: CDMediaPlayer,
) : Runnable {
    override fun run() {
        layout.run {
            // Empty text with no container also falls through to the dispatch branch.
            if (subtitleContainer == null && subtitleText.isNotEmpty()) {
                subtitleParent = videoView.surfaceProviderView as ViewGroup
                subtitleContainer = VideoSubtitleContainerView(context, player.store, itemStore, lifecycle)
                subtitleParent?.addView(subtitleContainer, -1, -1)
            } else {
                // A CMS switch that defaults to true chooses between the two subtitle reducers.
                if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
                    itemStore.dispatch(SubtitleTextReducer(subtitleText))
                } else {
                    itemStore.dispatch(SetSubtitleTextReducer(subtitleText))
                }
            }
        }
    }
}
