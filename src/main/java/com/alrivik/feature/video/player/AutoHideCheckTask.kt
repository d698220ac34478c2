/*
 * Runs as a delayed check: active interaction, an expanded panel, a showing menu, seeking, or
 * full-screen playback each repost the check; otherwise message 10008 goes out only while
 * isPlaying2 holds.
 */
package com.alrivik.feature.video.player

/**
 * 到时检查能否隐藏操作UI，不能隐藏时重新延后检查
 */
internal class AutoHideCheckTask(private val player: MediaPlayer) : Runnable {
    override fun run() {
        val mp = player
        if (mp.callbackData.isUserInteracting() || mp.callbackData.isPanelExpanded() || mp.callbackData.isMenuShowing() || mp.callbackData.isSeeking()) {
            MediaPlayer.postAutoHideStatic(mp)
            return
        }
        // Full-screen playback keeps reposting here, so it never reaches the message below.
        if (MediaPlayer.isPlayingState(mp) && mp.isFullScreen) {
            MediaPlayer.postAutoHideStatic(mp)
            return
        }
        if (mp.isPlaying2) {
            mp.handleMessage(10008, null, null)
        }
    }
}
