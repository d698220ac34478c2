/*
 * Feedback panel that lists a fixed set of playback-issue choices and reports the chosen entry
 * through itemClickListener.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import com.alrivik.feature.video.constant.VideoConstant.PlayFeedbackItemInfo
import com.alrivik.feature.video.player.ViewId

class VideoPlayFeedbackPanel(context: Context) :
    AbstractFeedbackPanel(context) {
    var itemClickListener: ((item: PlayFeedbackItemInfo) -> Unit)? = null

    /**
     * On construction it takes its ViewId, fills the list with the seven issue entries in order
     * with ISSUE_OTHER last, and routes selections through PlayFeedbackClickListener.
     */
    init {
        id = ViewId.FULL_FEEDBACK_PANEL.id
        setFeedbackItemList(getFeedbackItemList())
        setFeedbackItemClickListener(PlayFeedbackClickListener(this))
    }

    private fun getFeedbackItemList(): List<FeedbackItemInfo> {
        val ret = ArrayList<FeedbackItemInfo>()
        ret.add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_0))
        ret.add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_1))
        ret.add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_2))
        ret.add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_3))
        ret.add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_4))
        ret.add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_5))
        ret.add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_OTHER))
        return ret
    }

    /**
     * The label comes from the entry's desc, and the entry itself is stored as value so
     * PlayFeedbackClickListener can cast it back.
     */
    private fun createFeedbackItem(info: PlayFeedbackItemInfo): FeedbackItemInfo {
        val item = FeedbackItemInfo()
        val value = info.value
        item.label = info.desc
        item.value = info
        return item
    }
}
