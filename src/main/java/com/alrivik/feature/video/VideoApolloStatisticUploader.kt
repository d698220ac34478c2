/*
 * Receives player statistic maps and routes them by the biz id stored in the map, returning true
 * when a branch handled the map and false for a null map or an unrecognised id. Playback maps are
 * enriched in place, tagged with a missing-video marker when needed, and passed to the reporters;
 * manual maps are forwarded to four consumers in turn.
 */
package com.alrivik.feature.video

import android.text.TextUtils
import com.uc.apollo.Statistic
import com.uc.wamafeature.remotefeature.EdgeCmsFeatureManager
import com.alrivik.feature.audio.stat.AudioStatHelper
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ConditionApolloSmartManager
import com.alrivik.feature.player.serieswindow.SeriesWindowUtil
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.PagePlayStatReporter
import com.alrivik.feature.video.stat.VideoCommonStatHelper
import com.alrivik.feature.video.stat.VideoStatReporter
import com.alrivik.feature.solvirex.stat.MiniSeriesRecStatManager
import app.webevent.WebEventTracer

class VideoApolloStatisticUploader: Statistic.IVideoViewStatistic {

    override fun upload(data: HashMap<String, String>?): Boolean {
        if (data == null) {
            return false
        }
        val bizId = data[""]
        if ("apollo" == bizId || "apollo_preload" == bizId) {
            // 走flutter分支的不上报当前通道stat
            val playerStat = data["flutter_player_stat"]
            val isFlutterStat = !TextUtils.isEmpty(playerStat) && "1" == playerStat
            // Maps flagged as flutter stats count as handled but are neither enriched nor reported
            // here.
            if (isFlutterStat) {
                return true
            }
            AudioStatHelper.putAudioPlayArgs(data)
            // A b_module value of "8" selects the KmpVideoUtStatHelper report below instead of
            // reportPlayEnd.
            val isAutoFull = data["b_module"] == 8.toString()
            // fillStatMap must run first: its returned id keys both the edge-result fill and the
            // PlayerCallBackData lookup.
            val dataId: Int = VideoCommonStatHelper.getInstance().fillStatMap(data)
            ConditionApolloSmartManager.getInstance().fillEdgeResultStat(data, dataId)
            val strFeatureManager = EdgeCmsFeatureManager
            val playerCallBackData: PlayerCallBackData? = VideoStatReporter.getDataById(dataId)
            if (playerCallBackData != null) {
                val videoUrl = playerCallBackData.getVideoUrl()
                // A null or blank URL is treated like missing callback data and writes the same
                // NOT_VIDEO_INFO marker.
                val isVideoUrlEmpty = videoUrl == null || videoUrl.isBlank()
                if (!isVideoUrlEmpty) {
                    strFeatureManager.recordApolloStrResult(playerCallBackData)
                } else {
                    data["web_video_apollo_str_result"] = "NOT_VIDEO_INFO"
                }
            } else {
                data["web_video_apollo_str_result"] = "NOT_VIDEO_INFO"
            }
            if (isAutoFull) {
                KmpVideoUtStatHelper.reportApolloStat(data, SeriesWindowUtil.isFeatureFlagEnabled())
            } else {
                VideoStatReporter.reportPlayEnd(dataId, data)
            }
            // These run last, so they see every field added above, including the marker.
            ConditionApolloSmartManager.getInstance().runAfterPlayCompute(data)
            PagePlayStatReporter.reportPlayStat(data)
            return true
        } else if ("apollo_manual" == bizId) {
            ConditionApolloSmartManager.getInstance().applyHandlerParams(data);
            WebEventTracer.onExtraData(data)
            MiniSeriesRecStatManager.dispatchPlayData(data)
            KmpVideoUtStatHelper.reportPlayPrepared(data, SeriesWindowUtil.isFeatureFlagEnabled())
            return true
        }
        return false
    }
}
