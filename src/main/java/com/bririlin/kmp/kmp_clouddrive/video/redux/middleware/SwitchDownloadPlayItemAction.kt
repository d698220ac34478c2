/*
 * When the download for the current item matches its fid, this swaps in the download-play video
 * list. Feature checks, the pending-switch check and the payload checks all have to pass first. If
 * the current resolution has no available apollo parameters, it then switches to the matching
 * download entry. State is re-read from the store after each dispatch, so later checks see the
 * updated play info.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudplayer.SetCurrentResolutionReducer
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlayerEvent
import app.config2.parseToMap
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil

class SwitchDownloadPlayItemAction(
    private val jsonData: String,
) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (!ResolutionUtil.isReplaceEnabled()) return
        val player = CloudPlayerServiceProxy
        if (!player.hasFeature("ro.global.feature.switch_on_play_download")) return
        // 已有可用的待切换源时不处理
        when {
            // A pending switch source with available parameters takes priority, so nothing is done
            // while one is waiting.
            store.state.value.pendingSwitchSourceResolution?.apolloParam?.isAvailable() == true -> return
        }
        val data = jsonData.parseToMap()
        val jsonUrl = data["download_url"]?.toString()
        val fid = data["fid"]?.toString() ?: ""
        // A missing fid becomes an empty string and is rejected, as is any fid that differs from
        // the store's item.
        if (fid.isEmpty() || fid != store.state.value.fid) return
        if (jsonUrl.isNullOrEmpty()) return
        val resolutionName = data["resolution"]?.toString()
        when {
            // A payload without "resolution" gives null, which is neither "" nor "raw", so it
            // takes this branch and looks for a video whose name is null.
            resolutionName != "" && resolutionName != "raw" -> run {
                // 非原画
                val resolution =
                    store.state.value.playInfo?.videoList?.find { it.name == resolutionName }
                if (resolution?.apolloParam?.isAvailable() == true) return
            }

            else -> run {
                //raw
                val pendingSwitchSourceResolution = store.state.value.rawResolution
                if (pendingSwitchSourceResolution?.apolloParam?.isAvailable() == true) return

                // Both URLs go through resolveUrl so they are compared in resolved form. The
                // payload must point at the raw resolution's own URL.
                val jsonUrlResolved = player.resolveUrl(jsonUrl)
                val defaultResolved = player.resolveUrl(
                    store.state.value.rawResolution?.videoInfo?.url ?: ""
                )
                if (jsonUrlResolved != defaultResolved) return
            }
        }
        val videoList = store.state.value.playInfo?.videoList.orEmpty()
        // The result replaces the whole video list below. If playInfo is null, the update carries
        // a null playInfo.
        val videoList2 = ResolutionUtil.findDownloadPlayVideoReplace(store.state.value.fid, videoList)
        with(store.state.value.playInfo) {
            store.dispatch(PlayerItemUpdate(playInfo = this?.copy(videoList = videoList2)))
        }

        when {
            // Read after the update. If the current resolution already has available parameters,
            // there is nothing to switch.
            store.state.value.currentResolution?.apolloParam?.isAvailable() == true -> return
        }
        // The replacement must have the same name as the current resolution and available
        // parameters, so the check below always passes for it.
        val newPlayUrl = videoList2.find {
            it.name == store.state.value.currentResolution?.name && it.apolloParam?.isAvailable() == true
        } ?: return
        val queryParams = mutableMapOf<String, String>().apply {
            val apolloParam = newPlayUrl.apolloParam
            if (apolloParam?.isAvailable() == true) {
                put("rw.instance.dl_segment_size", apolloParam.segmentSize.toString())
                put(
                    "rw.instance.playdl_multi_segment_strategy",
                    apolloParam.segmentStrategy.toString()
                )
            }
        }

        val apolloUrl = player.buildPlayUrl(
            newPlayUrl.videoInfo?.url ?: "",
            player.getServiceCookies(store.state.value.playInfo?.serverCookie ?: ""),
            queryParams
        )
        // The pending switch source is checked again against the latest state just before the
        // switch is committed.
        when {
            store.state.value.pendingSwitchSourceResolution?.apolloParam?.isAvailable() == true -> return
        }
        // The current resolution is set in state before the player receives the new URL.
        store.dispatch(SetCurrentResolutionReducer(newPlayUrl))
        store.sendEffect(
            PlayerEvent.SetApolloOption(
                key = "rw.instance.switch_same_source",
                value = apolloUrl
            )
        )
    }
}
