/*
 * Pairs a type tag, "data" by default, with an optional PlayItem; the display text comes from
 * PlayItemIdsKt.uniqueIdOrDefault.
 */
package com.alrivik.feature.player.panel.video

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem

data class AnthologyUIInfo(
    val type: String = "data",
    val item: PlayItem? = null
) {
    fun getDisplayText(): String {
        return PlayItemIdsKt.uniqueIdOrDefault(type, item)
    }

    override fun toString(): String {
        return "AnthologyUIInfo(type=$type, data=$item)"
    }
}
