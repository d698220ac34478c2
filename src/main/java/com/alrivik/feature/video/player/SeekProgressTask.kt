/*
 * Each run samples currentPosition once, stores it, reports it to any preview callback, schedules
 * the next run, then passes it to isTrialEnded.
 */
package com.alrivik.feature.video.player

/**
 * 同步当前播放进度并通知监听者，然后安排下一次更新
 */
internal class SeekProgressTask(private val player: MediaPlayer) : Runnable {
    override fun run() {
        val mp = player
        // One sample per tick keeps every consumer on the same position.
        val time = mp.currentPosition
        mp.callbackData.setPlayPosition(time)
        if (mp.callbackData.getPreviewCallback() != null) {
            mp.callbackData.getPreviewCallback().onVideoPlayPosChanged(time.toLong())
        }
        MediaPlayer.scheduleSeekTask(mp)
        MediaPlayer.isTrialEnded(mp, time)
    }
}
