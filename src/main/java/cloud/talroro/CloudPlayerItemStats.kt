/*
 * Builds the per-video analytics parameters for a cloud drive player item from a single snapshot
 * of its store's state. It also supplies a lazily created subtitle reporter and the player id.
 * Without a store, the params are empty and the id is -1.
 */
package cloud.talroro

import com.bririlin.kmp.base.utils.UrlUtils
import playerstat.PlayerStatsSource
import app.cloudvideo.SubtitleStatsProvider
import airship.storage.PrefsFacade
import app.cloudplayer2.BlobUrlChecker

class CloudPlayerItemStats(
    private val store: CloudPlayerItemStore?
) : PlayerStatsSource {

    /**
     * Created on the first getSubtitle call and reused after that; it is built with this object's
     * store.
     */
    private val subtitleLazy = lazy {
        createSubtitle(this)
    }

    override fun getStore(): CloudPlayerItemStore? {
        return store
    }

    override fun statParams(): Map<String, String?> {
        val store = store ?: return mutableMapOf()
        val state = store.state.value
        val result = mutableMapOf<String, String?>()

        // File stats go in first, so any key of the same name set below overrides them.
        result += state.fileModel?.fileStat().orEmpty()
        result["b_from"] = state.playFrom.toString()
        result["speed"] = state.playSpeedInfo.playSpeed.value.toString()
        result["play_speed"] = state.playSpeedInfo.playSpeed.value.toString()
        result["videourl"] = state.playUrl
        result["pre_show"] =
            if (!state.playUrl.isNullOrEmpty()) "1" else "0"
        // mse flags a blob playback URL; such URLs also change how v_host is found below.
        result["mse"] = if (BlobUrlChecker.isBlobUrl(state.playUrl)) "1" else "0"
        result["fid"] = state.fid
        result["width"] = state.currentResolution?.videoInfo?.width.toString()
        result["height"] = state.currentResolution?.videoInfo?.height.toString()
        result["video_rotate"] = state.currentResolution?.videoInfo?.rotate.toString()
        result["default_resolution"] = state.defaultResolution.name
        result["origin_default_resolution"] = state.playInfo?.originDefaultResolutionName
        result["obj_key"] = state.playInfo?.objKey
        result["v_cloud_sr"] = state.fileModel?.fileSource
        result["audio_effect"] = state.audioState.audioEffect?.desc

        state.curDuration.takeIf { it > 0 }?.let {
            // Skipped when the duration is zero or negative, which avoids dividing by zero and
            // leaves play_percent absent.
            result["play_percent"] = (state.curPosition / it).toString()
        }

        // blob 地址取 "blob:" 之后部分的 host
        val host = if (BlobUrlChecker.isBlobUrl(state.playUrl)) {
            state.playUrl?.takeIf { it.isNotEmpty() }
                ?.let { url ->
                    val i = url.indexOf("blob:")
                    if (i >= 0) {
                        (i + 5).takeIf { it < url.length }?.let {
                            UrlUtils.getHost(url.substring(it))
                        }
                    } else {
                        null
                    }
                }
                .orEmpty()
        } else {
            UrlUtils.getHost(state.playUrl)
        }

        result["v_title"] = state.title
        result["v_host"] = host
        result["v_de_type"] = "0"
        result["v_dr"] = "${state.curDuration}"
        result["video_id"] = state.videoId
        // duration is curDuration divided by 1000, while v_dr above keeps the raw value.
        result["duration"] = "${state.curDuration / 1000}"

        // Extra params only fill keys that are not already set; they never override the computed
        // values.
        state.statExtra.forEach { (key, value) ->
            if (!result.containsKey(key)) {
                result[key] = value
            }
        }

        val resolutionSpKey = state.resolutionSpKey
        // An empty key skips the preference lookup and reports an empty string.
        result["local_save_resolution"] = if (resolutionSpKey.isEmpty()) {
            ""
        } else {
            PrefsFacade.getStringValue(resolutionSpKey)
        }

        result["movie_header"] = if (state.anchorPlayData?.data?.isValid() == true) "1" else "0"
        result["colour_weakness"] = state.colourWeakness

        return result
    }

    override fun getSubtitle(): SubtitleStatsProvider {
        return subtitleLazy.value
    }

    override fun playerId(): Int {
        val store = store ?: return -1
        // -1 also covers a state that has no player id.
        return store.state.value.playerId ?: -1
    }

    private fun createSubtitle(stats: CloudPlayerItemStats): SubtitleStatsReporter {
        return SubtitleStatsReporter(stats.store)
    }
}
