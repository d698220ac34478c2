/*
 * Handles a request to switch the video to another resolution, as an MVI effect run against the
 * item store. call first runs preResolutionChangeCheck, which can stop the switch by showing a
 * toast or pay dialog, or by refreshing the list. Only if every check passes does it run
 * switchResolution. switchResolution updates audio and playback state, then does one of three
 * things: reports success when the target URL is already playing, replaces a pending resolution
 * that has the same URL, or starts a smooth switch. handleSmoothSwitchResolution builds the player
 * options and play URL, records the pending resolution, and emits the option. It also overwrites
 * the two file-level fields shared by every instance.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlayerEvent
import app.logging2.UcLogger
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.ShowToastHintViewScene
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ResolutionApplyFrom

/** Stat values of the last smooth resolution switch (sent with video_smooth_switch_start). */
internal val smoothSwitchStatParams = mutableMapOf<String, String>()

/** When the last smooth resolution switch started (ms). */
internal var smoothSwitchStartTime: Long = 0L

/**
 * Carries one target resolution; preResolutionChangeCheck passes a new instance with the same
 * resolution into the pay dialog event.
 */
class ItemSwitchResolutionMiddlewareAction(private val resolution: Resolution) : MviEffect<CloudPlayerItemState> {
    companion object {
        private const val TAG = "CloudPlayerItemStore"
    }

    /**
     * The checks run before any dispatch, so a rejected switch changes no store state and only
     * emits UI effects.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (!preResolutionChangeCheck(resolution, store)) {
            return
        }
        switchResolution(resolution, store)
    }

    private suspend fun switchResolution(
        resolution: Resolution,
        store: Store<CloudPlayerItemState>
    ) {

        // ai清晰度切换到长尾, emit pause
        if (store.state.value.currentResolution?.isAI == true && !resolution.isAI) {
            // Pauses first when leaving an AI resolution for a non-AI one.
            store.emitEffect(PlayerEvent.Pause)
        }
        // m3u8格式杜比音效开启时，自动关闭杜比音效
        if (AudioEffect.INTELLIGENT_DOLBY == store.state.value.audioState.audioEffect && resolution.isFormatM3u8()) {
            store.dispatch(
                PlayerItemUpdate(
                    audioState = store.state.value.audioState.copy(
                        audioEffect = AudioEffect.INTELLIGENT_NONE
                    )
                )
            )
        }
        // A smooth switch still pending from TRAIL_SWITCH gets a seek-end event before the new
        // switch replaces it.
        if (store.state.value.pendingSmoothResolution != null
            && store.state.value.resolutionFrom == ResolutionApplyFrom.TRAIL_SWITCH
        ) {
            store.emitEffect(PlayerEvent.OnSeekEnd())
        }

        if (!resolution.isAI) {
            store.emitEffect(PlayerEvent.OnShowToastHintView(ShowToastHintViewScene.SWITCH_RESOLUTION_ING))
        } else {
            store.emitEffect(PlayerEvent.RequestApplyAIResolutionAnimation(resolution))
            // Dispatches a deep copy of the current resolution, so the state holds a new object
            // with unchanged content.
            store.dispatch(
                PlayerItemUpdate(
                    currentResolution = store.state.value.currentResolution?.deepCopy()
                )
            )
        }

        // Example: a target URL equal to playUrl means the stream already playing is the target,
        // and no new play URL is built below.
        val pendingResolutionIsSameUrl =
            resolution.videoInfo?.url == store.state.value.playUrl
        val currentResolutionIsSameUrl =
            store.state.value.pendingSmoothResolution?.videoInfo?.url == store.state.value.playUrl

        // Set after the TRAIL_SWITCH check above, so that check still sees the previous origin.
        store.dispatch(PlayerItemUpdate(resolutionFrom = ResolutionApplyFrom.SWITCH))

        // 立即请求播放视频
        if (store.state.value.pendingSmoothResolution == null) {
            if (pendingResolutionIsSameUrl) {
                if (resolution.isAI) {
                    store.emitEffect(PlayerEvent.RequestApplyAIResolutionWithoutAnimation(resolution))
                } else {
                    store.emitEffect(PlayerEvent.OnResolutionSwitchSuccess(resolution))
                }
            } else {
                handleSmoothSwitchResolution(resolution, store)
            }
        } else {
            if (resolution.videoInfo?.url == store.state.value.pendingSmoothResolution?.videoInfo?.url) {
                store.dispatch(
                    PlayerItemUpdate(
                        pendingSmoothResolution = resolution,
                    )
                )
            } else {
                handleSmoothSwitchResolution(resolution, store)
            }
        }
    }

    // 丝滑切清晰度
    private suspend fun handleSmoothSwitchResolution(
        resolution: Resolution,
        store: Store<CloudPlayerItemState>
    ) {
        // Refilled from scratch on each smooth switch, with missing values stored as empty
        // strings; switch_interrupt is "1" when an earlier switch was still pending, because
        // pendingSmoothResolution is overwritten only further down.
        smoothSwitchStatParams.clear()
        smoothSwitchStatParams["video_url"] = store.state.value.playUrl ?: ""
        smoothSwitchStatParams["resolution"] = store.state.value.currentResolution?.name ?: ""
        smoothSwitchStatParams["switch_url"] = resolution.videoInfo?.url ?: ""
        smoothSwitchStatParams["switch_resolution"] = resolution.name ?: ""
        smoothSwitchStatParams["switch_interrupt"] = if (store.state.value.pendingSmoothResolution != null) "1" else "0"
        // Apollo参数
        val apolloParams = mutableMapOf<String, String>()

        // 处理清晰度参数
        var audioUrl = resolution.videoInfo?.audioUrl ?: ""

        // 杜比音效处理
        val dolbyAudioInfoUrl =
            store.state.value.audioState.dolbyAudio?.audioInfo?.url
        // For an m3u8 target, switchResolution has already set the effect to INTELLIGENT_NONE, so
        // this branch is skipped and the resolution's own audio URL stays.
        if (dolbyAudioInfoUrl != null && store.state.value.audioState.audioEffect == AudioEffect.INTELLIGENT_DOLBY) {
            audioUrl = store.state.value.audioState.dolbyAudio!!.audioInfo!!.url!!
            store.dispatch(
                PlayerItemUpdate(
                    audioState = store.state.value.audioState.copy(
                        isDolbyEnabled = true
                    )
                )
            )
        }

        // The cache key comes from apolloParam fields when they are available, otherwise from the
        // resolved video URL.
        if (resolution.apolloParam?.isAvailable() == true) {
            apolloParams["rw.instance.cache_key"] =
                resolution.apolloParam!!.recordId.toString()
            apolloParams["rw.instance.dl_segment_size"] =
                resolution.apolloParam!!.segmentSize.toString()
            apolloParams["rw.instance.playdl_multi_segment_strategy"] =
                resolution.apolloParam!!.segmentStrategy.toString()
        } else {
            apolloParams["rw.instance.cache_key"] =
                CloudPlayerServiceProxy.resolveUrl(resolution.videoInfo?.url ?: "")
        }

        // 音频URL处理
        apolloParams["rw.instance.set_audio_play_url"] = audioUrl
        // set_audio_play_url is always written, possibly empty, while the audio cache key is added
        // only for a non-empty audio URL.
        if (audioUrl.isNotEmpty()) {
            apolloParams["rw.instance.cache_key_audio"] =
                CloudPlayerServiceProxy.resolveUrl(audioUrl)
        }

        // 其他参数
        apolloParams["rw.instance.smooth_switch_max_dur_ms"] = "80000"


        // Both Dolby Vision options are "0" for other resolutions; a missing profile also falls
        // back to "0".
        apolloParams["rw.instance.native_render"] = if (resolution.isDolbyVision) "1" else "0"
        apolloParams["rw.instance.dovi_profile"] = if (resolution.isDolbyVision) {
            resolution.videoInfo?.dolbyVision?.profile?.toString() ?: "0"
        } else "0"

        // Uses cookies from playInfo's serverCookie, or an empty string when there is no playInfo.
        val playUrl = CloudPlayerServiceProxy.buildPlayUrl(
            resolution.videoInfo?.url ?: "",
            CloudPlayerServiceProxy.getServiceCookies(
                store.state.value.playInfo?.serverCookie ?: ""
            ), apolloParams
        )

        UcLogger.log(
            TAG,
            "emitStateBefore" + store.state.value.pendingSmoothResolution + "sss" + store.state.hashCode()
        )
        // The pending resolution is stored before SetApolloOption is emitted, so handlers of that
        // effect see the new pending state; the logs around it record state before and after.
        store.dispatch(PlayerItemUpdate(pendingSmoothResolution = resolution))
        UcLogger.log(
            TAG,
            "emitState" + store.state.value.pendingSmoothResolution + "sss" + store.state.hashCode()
        )
        store.emitEffect(
            PlayerEvent.SetApolloOption("rw.instance.smooth_switch_video", playUrl)
        )
        UcLogger.log(
            TAG,
            "emitEffect" + store.state.value.pendingSmoothResolution + "sss" + store.state.hashCode()
        )
        // The start time and stat params are set just before the start event, which goes through
        // sendEffect rather than emitEffect.
        smoothSwitchStartTime = System.currentTimeMillis()
        store.sendEffect(PlayerEvent.ShowSubtitles("video_smooth_switch_start", smoothSwitchStatParams))
    }

    // 切换清晰度前的检查
    private suspend fun preResolutionChangeCheck(
        resolution: Resolution,
        store: Store<CloudPlayerItemState>
    ): Boolean {
        // Offline, only local videos or resolutions with usable apolloParam may switch.
        if (!NetworkMonitor.INSTANCE.isConnected() && !resolution.isLocalVideo && resolution.apolloParam?.isAvailable() != true) {
            store.emitEffect(PlayerEvent.OnShowToast("网络异常，请稍后重试"))
            return false
        }
        // Transcoding and failed states each stop the switch with their own toast.
        if (resolution.transStatus == "transcoding") {
            store.emitEffect(PlayerEvent.OnShowToast("视频转码中..."))
            return false
        }
        if (resolution.transStatus == "fail") {
            store.emitEffect(PlayerEvent.OnShowToast("视频转码失败..."))
            return false
        }
        // A Dolby Vision target is refused with a hint whenever
        // CloudPlayerServiceProxy.isPlaying() returns false.
        if (resolution.isDolbyVision
            && !CloudPlayerServiceProxy.isPlaying()
        ) {
            store.emitEffect(PlayerEvent.OnShowToastHintView(ShowToastHintViewScene.NO_SUPPORT_DOLBY_VISION))
            return false
        }

        // An AI resolution needs login; otherwise the pay dialog gets a fresh action for the same
        // resolution.
        if (resolution.isAI && !CloudPlayerServiceProxy.isLogin()) {
            store.emitEffect(
                PlayerEvent.OnShowPayDialog(
                    ShowPayDialogScene.RESOLUTION_SWITCH_CHANGE,
                    resolution,
                    ItemSwitchResolutionMiddlewareAction(resolution)
                )
            )
            return false
        }
        // A null right becomes empty, which matches none of the three exempt values, so an
        // inaccessible resolution with no right opens the pay dialog.
        val right = resolution.right ?: ""
        if (!resolution.accessAble
            && (right != "free_limit" && right != "raw_coupon" && right != "trial")
        ) {
            store.emitEffect(
                PlayerEvent.OnShowPayDialog(
                    ShowPayDialogScene.RESOLUTION_SWITCH_CHANGE,
                    resolution,
                    ItemSwitchResolutionMiddlewareAction(resolution)
                )
            )
            return false
        }
        // A missing or empty URL calls refreshResolutionList and returns false, so this call does
        // not switch.
        if (resolution.videoInfo?.url.isNullOrEmpty()) {
            refreshResolutionList(resolution, store)
            return false
        }
        return true
    }
}
