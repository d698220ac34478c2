/*
 * Serializes the current player page into a JSON string holding file identity, series info, scene
 * data and an "ext_player_state" object. That object carries playback, resolution, audio, window
 * and subtitle details. Page params, the page store and the current item store are all read from
 * one SeriesVideoStoreManager. Models serialized with kotlinx are re-parsed by fastjson so they
 * can be nested as JSON objects. Subtitle details come from a helper that picks one of two
 * subtitle-setting stores based on a CMS flag.
 */
package player.time

import app.context2.AppContextHolder
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.model.Audio
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.video.PlayerConfigUtil
import app.util4.DeviceTypeDetector
import app.config2.ServiceLazyHolder
import kotlinx.serialization.builtins.ListSerializer
import settings.SettingsManager
import subtitle.SubtitleSettingsStore
import app.subtitle3.SubtitleSettingManager

// PlayerStateJsonBuilder：从 SeriesVideoStoreManager 的各个状态切片拼装 JSON。
class PlayerStateJsonBuilder {
    /**
     * The class holds no state; every member lives in the companion, so callers use it through the
     * class name without creating an instance.
     */
    companion object {
        private fun buildSubtitleJson(
            fid: String?,
            info: SubtitleInfo?,
            show: Boolean,
        ): JSONObject? {
            // With no current subtitle this returns null, and the caller's let then leaves
            // "subtitle_info" out.
            if (info == null) return null
            val json = JSONObject()
            json.put(
                "type",
                when (info.subtitleType) {
                    3 -> "file"
                    4 -> ""
                    else -> "embed"
                }
            )
            json.put("", if (SettingsManager.getInstance().getBoolean("VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE", true)) "1" else "0")
            json.put("index", info.index)
            json.put("", info.fid)
            json.put("file_name", info.fileName)
            json.put("file_path", info.filePath)
            json.put("bilingual", 1)
            if (info.aiInfo != null) {
                json.put("ai_task_id", info.aiInfo?.taskId)
            }
            val subtitleSettingInfo = getSubtitleSetting(fid)
            json.put("diff_ms", subtitleSettingInfo.delayTime)
            val textSize = subtitleSettingInfo.textSize
            json.put("font_size", textSize)
            val settingInfo = JSONObject()
            // The stored text size is mapped one step down for the player (16→14, 18→16, 20→18,
            // 24→20); any other size passes through unchanged.
            var fontSize = when (textSize) {
                16 -> 14
                18 -> 16
                20 -> 18
                24 -> 20
                else -> textSize
            }
            // Tablets scale the size by 1.5 and truncate, so a stored 20 becomes 18 and then 27.
            if (DeviceTypeDetector.isTablet(AppContextHolder.getContext())) {
                fontSize = (fontSize * 1.5).toInt()
            }
            settingInfo.put("fontSize", fontSize)
            settingInfo.put("colorString", subtitleSettingInfo.textColor)
            settingInfo.put("bgAlpha", subtitleSettingInfo.textAlpha)
            // Only exact float matches set a position; any other textPosition value leaves
            // "position" out of settingInfo.
            when (subtitleSettingInfo.textPosition) {
                0.06f -> settingInfo.put("position", 0)
                0.5f -> settingInfo.put("position", 1)
                0.92f -> settingInfo.put("position", 2)
            }
            settingInfo.put("isShow", show)
            json.put("subtitle_setting", settingInfo)
            return json
        }

        private fun getSubtitleSetting(fid: String?): SubtitleSettingInfo {
            // The CMS flag defaults to true, so SubtitleSettingManager is used unless config turns
            // it off. A null fid is replaced with an empty string before the lookup.
            val isSuperVersion = getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)
            return if (isSuperVersion) {
                SubtitleSettingManager.instance.getSubtitleSetting(fid ?: "")
            } else {
                SubtitleSettingsStore.getInstance().load(fid ?: "")
            }
        }

        fun buildPlayerStateJson(
            manager: SeriesVideoStoreManager,
            toTab: Boolean,
            isPauseStateInErrorScene: Boolean,
        ): String {
            val params = manager.playerPageParams
            val pageState = manager.pageStore.state.value
            // Without a current item state nothing is built and an empty string is returned.
            val itemState = manager.currentItemStore.value?.state?.value ?: return ""
            val playerStateJsonObject = JSONObject()
            // Any exception inside this block is swallowed, and the partly filled object is still
            // serialized, so keys set before the failure are kept.
            try {
                val sceneData = params.sceneData
                val seriesId = sceneData?.seriesId
                val seriesInfo = JSONObject()
                // series_info is put here only when there is a series id. It is written again
                // unconditionally further down, so a build that finishes always carries it, as an
                // empty object when there is no id.
                if (!seriesId.isNullOrEmpty()) {
                    seriesInfo.put("series_id", seriesId)
                    seriesInfo.put("source", params.sceneData?.seriesSource)
                    seriesInfo.put("series_name", params.sceneData?.seriesName)
                    playerStateJsonObject.put("series_info", seriesInfo)
                }
                // Uses the full FileModel when there is one, round-tripped through kotlinx JSON
                // into fastjson. Otherwise it builds a minimal object from the page params.
                val fileJsonObject =
                    itemState.fileModel?.let { JSON.parseObject(ServiceLazyHolder.getJson().encodeToString(FileModel.serializer(), it)) }
                        ?: JSONObject().apply {
                            put("", params.fid)
                            put("file_name", params.playFileName)
                            put("", params.sceneData?.scenePdirFid)
                            put("l_shot_at", params.sceneData?.fileLShotAt)
                            put("file_source", params.fileSource)
                            if (itemState.curDuration > 0) {
                                // curDuration is in milliseconds and is cut to whole seconds, e.g.
                                // 125900 becomes 125.
                                put("duration", itemState.curDuration / 1000)
                            }
                        }
                if (itemState.isLocalVideo) {
                    fileJsonObject.put("file_local_path", itemState.playUrl)
                }
                val playerStateObj = JSONObject()
                try {
                    // If converting the player id fails, only video_id is dropped; the rest of the
                    // state is still written.
                    playerStateObj.put("video_id", PlayerConfigUtil.toVideoId(itemState.playerId ?: 0))
                } catch (ignore: Throwable) {
                }
                playerStateObj.put("player_id", itemState.playerId ?: 0)
                val playbackIsPlaying = itemState.playStatus == PlayStatus.PLAYING
                // Reports "pause" whenever playback is not PLAYING, and also when the caller flags
                // a paused error scene.
                playerStateObj.put("play_status", if (playbackIsPlaying && !isPauseStateInErrorScene) "play" else "pause")
                playerStateObj.put("play_time", itemState.curPosition)
                playerStateObj.put("play_rate", itemState.playSpeedInfo.playSpeed.value)
                itemState.currentResolution?.let {
                    // Resolutions that support AI report their originName instead of their name.
                    if (it.supportAI || it.name == "") {
                        playerStateObj.put("play_resolution", it.originName)
                    } else {
                        playerStateObj.put("play_resolution", it.name)
                    }
                    playerStateObj.put("ai_vision", if (it.supportAI) "1" else "0")
                }
                // Only the four intelligent effects have their own names; every other effect,
                // including no effect, reports "common".
                val quality = when (itemState.audioState.audioEffect) {
                    AudioEffect.INTELLIGENT_BASS -> "mega_bass"
                    AudioEffect.INTELLIGENT_BINGO -> "surround"
                    AudioEffect.INTELLIGENT_VOICE -> "clear_voice"
                    AudioEffect.INTELLIGENT_DOLBY -> "dolby_eac3"
                    else -> "common"
                }
                playerStateObj.put("audio_quality", quality)
                playerStateObj.put("play_win", "normal")
                // FullScreen maps to fullscreen, FloatLittle to small, FloatAudio to audio, and
                // any other status to normal. play_win is always normal.
                val originWin =
                    if (pageState.displayStatus is DisplayStatus.FullScreen) {
                        "fullscreen"
                    } else {
                        if (pageState.displayStatus is DisplayStatus.FloatLittle) "small" else if (pageState.displayStatus is DisplayStatus.FloatAudio) "audio" else "normal"
                    }
                playerStateObj.put("origin_win", originWin)
                // Only a track that is explicitly not a plugin adds an index; a plugin track or
                // missing track info adds nothing.
                if (itemState.audioState.currentTrackInfo?.isPlugin == false) {
                    playerStateObj.put("audio_track_index", itemState.audioState.currentTrackInfo?.index)
                }
                buildSubtitleJson(
                    fid = itemState.fid,
                    info = itemState.subtitleState.curSubtitleInfo,
                    show = pageState.subtitleState.show,
                )?.let { playerStateObj.put("subtitle_info", it) }

                // audio_list and video_list are added only when playInfo carries them. They are
                // built as fastjson arrays from the kotlinx list serializers.
                itemState.playInfo?.audioList?.let {
                    playerStateObj.put(
                        "audio_list",
                        JSON.parseArray(
                            ServiceLazyHolder.getJson().encodeToString(ListSerializer(Audio.serializer()), it)
                        )
                    )
                }
                itemState.playInfo?.videoList?.let {
                    playerStateObj.put(
                        "video_list",
                        JSON.parseArray(
                            ServiceLazyHolder.getJson().encodeToString(ListSerializer(Resolution.serializer()), it)
                        )
                    )
                }
                playerStateJsonObject.put("series_info", seriesInfo)
                playerStateJsonObject.put("file", fileJsonObject)
                playerStateJsonObject.put("ext_player_state", playerStateObj)
                params.sceneData?.let {
                    playerStateJsonObject.put(
                        "scene_data",
                        JSON.parseObject(ServiceLazyHolder.getJson().encodeToString(SceneData.serializer(), it))
                    )
                }
                // toTab is only ever added with the value 1; when it is absent the flag is false.
                if (toTab) playerStateJsonObject.put("toTab", 1)
            } catch (ignore: Throwable) {
            }
            return playerStateJsonObject.toJSONString()
        }
    }
}
