/*
 * Holds one episode's like state, read by fastjson from snake_case keys; unliked with zero likes
 * by default.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class EpisodeInteraction {

    @JSONField(name = "is_liked")
    var isLiked = false
    @JSONField(name = "like_count")
    var likeCount = 0
}
