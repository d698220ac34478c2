/*
 * Sends short-drama video events through StatAgent: each public method picks a page id and event
 * name and passes them to sendStat. Type 1 maps to the feed page and type 2 to the player page.
 * Any other type, or a player whose article is not a MiniSeriesArticle, sends nothing. The feed
 * page adds recoid and episode type, and stop events from the system player add its play duration.
 */
package com.alrivik.feature.solvirex.stat

import app.stat4.SpmUtils
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.constant.VideoConstant.VideoViewType
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer

object MiniSeriesVideoStat {

    fun reportExposure(player: QkVFVideoPlayer, type: Int) { sendStat(player, type, 2201, "video_exp") }
    fun reportComplete(player: QkVFVideoPlayer, type: Int) { sendStat(player, type, 19999, "video_comp") }
    fun reportPlay(player: QkVFVideoPlayer, type: Int) { sendStat(player, type, 12002, "video_play") }
    fun reportStop(player: QkVFVideoPlayer, type: Int) { sendStat(player, type, 12003, "video_stop") }

    private fun sendStat(player: QkVFVideoPlayer, type: Int, pageId: Int, eventName: String) {
        // Both are set by the when below, and any other type returns before they are used.
        var eventCategory: String
        var spm: String
        when (type) {
            1 -> { eventCategory = "shortdrama_feed"; spm = "Page_a2s0k_shortdrama_feed" }
            2 -> { eventCategory = "shortdrama_player"; spm = "Page_a2s0k_shortdrama_player" }
            else -> return
        }
        val article = player.article as? MiniSeriesArticle ?: return
        // Any player type other than SYSTEM is labelled Apollo.
        val playerText = if (player.playerType == VideoViewType.SYSTEM) "System" else "Apollo"
        val params = linkedMapOf<String, String>()
        params["ev_ct"] = "shortdrama"
        params["content_id"] = article.episodeInfo.seriesId
        val title = article.getSeriesName()
        // The title is left out when empty.
        if (title.isNotEmpty()) params["content_title"] = title
        params["episode_id"] = article.episodeInfo.episodeId
        params["entry"] = article.entry
        params["player_type"] = playerText
        if (spm == "Page_a2s0k_shortdrama_feed") {
            // A missing content or episode gives an empty recoid.
            params["recoid"] = article.contentObj?.episode?.recoid ?: ""
            params["episode_type"] = article.episodeInfo.type.toString()
        }
        if (player.playerType == VideoViewType.SYSTEM && eventName == "video_stop") {
            params["sys_duration"] = player.playDuration.toString()
        }
        params.toString()
        // Both later spm parts are "0".
        StatAgent.onEvent(spm, pageId, eventName, null, null,
            SpmUtils.withPrefixAndTwoParts(eventCategory, "0", "0"), params)
    }
}
