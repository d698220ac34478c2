/*
 * Turns user drags on the viewer's SeekBar into player seeks, and raises the window's seeking flag
 * while a touch lasts so its progress poller leaves the bar alone.
 */
package com.talvovex.mediaviewer

import android.widget.SeekBar

class ProgressSeekListener(private val window: UGCMultiMediaWindow) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            window.videoPlayer?.let { player ->
                if(player.duration > 0){
                    // On the 0–1000 scale, duration 120000 with progress 250 seeks to 30000; the
                    // Long math keeps duration*progress from overflowing Int.
                    val seekTo = ((player.duration.toLong() * progress) / 1000).toInt()
                    player.player?.seekTo(seekTo)
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        window.seeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        window.seeking = false
    }
}
