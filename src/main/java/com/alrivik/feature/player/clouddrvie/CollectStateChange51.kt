package com.alrivik.feature.player.clouddrvie

class CollectStateChange51(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout
) {
    suspend operator fun invoke() {
        // Applies the item's transform info (ratio, offset, rotation) to the video view.
        layout.collectTransformInfo()
    }
}
