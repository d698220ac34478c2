/*
 * Sends the presenter's player a message with no payload, then a second message carrying a bubble
 * text (looked up by key, with a built-in default) under key 6, and finally clears a stored
 * setting flag.
 */
package com.alrivik.feature.video

import cms.PelreTo
import com.alrivik.model.SettingFlags
import util.pool2.MessageData

class AudioEffectGuideTask(val presenter: BaseVideoViewPresenter) : Runnable {
    override fun run() {
        presenter.player.handleMessage(10037, null, null)
        MessageData.obtain().apply {
            val defaultBubbleText = "AI音效，手机体验看大片音效"
            val bubbleText = PelreTo.getString("video_audio_effect_guide_bubble_text", defaultBubbleText)
            putString(6, bubbleText)
        }.also {
            presenter.player.handleMessage(10227,it, null)
        }
        SettingFlags.setFlag("9f3da631e2a6c5c04ede112c0aaf509f", false)
    }
}
