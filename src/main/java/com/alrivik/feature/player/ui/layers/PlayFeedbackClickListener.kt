/*
 * Passes a feedback item selection to VideoPlayFeedbackPanel.itemClickListener, casting the item's
 * value back to PlayFeedbackItemInfo; nothing happens while that listener is null.
 */
package com.alrivik.feature.player.ui.layers

import com.alrivik.feature.video.constant.VideoConstant.PlayFeedbackItemInfo

class PlayFeedbackClickListener(private val panel: VideoPlayFeedbackPanel) :
    AbstractFeedbackPanel.FeedbackItemClickListener {
    override fun onFeedbackItemSelected(itemInfo: AbstractFeedbackPanel.FeedbackItemInfo) {
        panel.itemClickListener?.invoke(itemInfo.value as PlayFeedbackItemInfo)
    }
}
