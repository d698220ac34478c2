/*
 * Starts background caching of the current item's video stream, and of its audio stream when one
 * is set. updatePlayInfoEntry runs first, without error reporting or plat params, and the checks
 * that follow read the store state after it. Caching is skipped for an empty video list, a local
 * resolution or a missing play URL. Both streams share the same headers, cache window string and
 * extra info.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudvideo.CloudPlayerServiceProxy
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.BType

/** 预加载下一个视频 */
class ItemPreloadNextVideoMiddlewareAction : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        updatePlayInfoEntry(store = store, isErrorReport = false, platInfo = null)
        // A null playInfo or videoList makes the first check null rather than true, so only an
        // existing empty list returns here.
        if (store.state.value.playInfo?.videoList?.isEmpty() == true || store.state.value.currentResolution?.isLocalVideo() == true || store.state.value.playUrl.isNullOrEmpty()) {
            return
        }
        val playerService = CloudPlayerServiceProxy.instance
        val videoUrl = playerService.resolveUrl(url = store.state.value.playUrl ?: "")
        val headers = playerService.getServiceCookies(store.state.value.playInfo?.serverCookie ?: "")
        // "10000" is passed as the fallback value for this config key.
        val cacheSizeLimit = CMSService.getParamConfig("video_offline_preload_cache_length", "10000")
        // Falls back to 0 when there is no last play info.
        val preloadPlayTime = (store.state.value.playInfo?.lastPlayInfo?.time ?: 0)
        // The window string is "start,limit": a last play time of 120 with the fallback limit
        // gives "120,10000".
        val cacheDuration = "$preloadPlayTime,${cacheSizeLimit}"
        val cacheExtraInfo = "b_from=${103003}&b_type=${BType.CLOUD_DRIVE}"
        // The resolved URL fills the first two arguments and the raw play URL the third; the `!!`
        // holds because the earlier check returned on a null or empty URL.
        playerService.startCache(
            videoUrl,
            videoUrl,
            store.state.value.playUrl!!,
            headers,
            cacheDuration,
            103003,
            cacheExtraInfo
        )
        // The audio stream reuses the video's headers, window and extra info.
        if (!store.state.value.audioUrl.isNullOrEmpty()) {
            val audioUrl = playerService.resolveUrl(url = store.state.value.audioUrl ?: "")
            playerService.startCache(
                audioUrl,
                audioUrl,
                store.state.value.audioUrl!!,
                headers,
                cacheDuration,
                103003,
                cacheExtraInfo
            )
        }
    }
}
