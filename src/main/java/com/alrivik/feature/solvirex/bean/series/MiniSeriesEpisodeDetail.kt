/*
 * Holds one episode's detail as parsed by fastjson, with JSONField mapping the snake_case keys.
 * Text fields start empty and numeric codes start at zero, so missing keys can't yield null. The
 * exception is introduction, which starts as a single space. The nested interaction defaults to
 * not liked with zero likes.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class MiniSeriesEpisodeDetail {
    @JSONField(name = "ums_id")
    var umsId = ""
    var id = ""
    var name = ""
    @JSONField(name = "hcover_url")
    var hcoverUrl = ""
    var introduction = " "
    @JSONField(name = "vcover_url")
    var vcoverUrl = ""
    @JSONField(name = "episode_no")
    var episodeNo = 0
    var status = 0
    var interaction = EpisodeInteraction()
    @JSONField(name = "item_id")
    var itemId = ""
    @JSONField(name = "item_type")
    var itemType = 0
    var strategy = 0
    var recoid = ""
    @JSONField(name = "session_id")
    var sessionId = ""
    @JSONField(name = "channel_id")
    var channelId = ""
    @JSONField(name = "sub_item_type")
    var subItemType = 0
}
