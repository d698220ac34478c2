/*
 * Stores and reads per-video subtitle history for the player, behind the SubtitleHistoryStore
 * interface. Records live in one preference string under "video_subtitle_ai_submit_record_new", a
 * JSON object keyed by video fid whose values are serialized SubtitleHistoryData strings. Each
 * read or removal reparses that whole object, and a removal writes the whole object back.
 * SubtitleHistoryRecordStore reads and writes the same key, so both classes see each other's
 * entries. Downloaded files, imported subtitles and state updates are passed straight to
 * VideoSubtitleHistoryManager.
 */
package com.alrivik.feature.player.subtitle.impl

import app.config2.ServiceLazyHolder
import app.prefs2.PrefsUtil
import app.subtitle2.SubtitleHistoryStore
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleHistoryData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryListData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.uc.sdk.ulog.ULog
import kotlinx.serialization.json.Json
import subtitle.VideoSubtitleHistoryManager

@Deprecated("kmp全量后废弃，use SubtitleHistoryServiceImpl instead")
class LegacySubtitleHistoryService : SubtitleHistoryStore {
    /**
     * Returns null in four cases: fid has no entry, the entry is blank, the entry fails to decode,
     * or the outer object fails to parse. Only that last case is logged; any Throwable thrown
     * while decoding the entry is dropped without a log.
     */
    override fun getSubtitleHistory(fid: String): SubtitleHistoryData? {
        if (fid != null) {
            val submitRecords =
                PrefsUtil.getString("video_subtitle_ai_submit_record_new", "{}")
            try {
                val jsonObject = JSON.parseObject(submitRecords)
                val jsonStr = jsonObject.getString(fid)
                return if (!jsonStr.isNullOrBlank()) {
                    try {
                        // Decodes with the configuration held by ServiceLazyHolder.primaryStore,
                        // not with a default Json instance.
                        ServiceLazyHolder.primaryStore.decodeFromString<SubtitleHistoryData>(
                            jsonStr
                        )
                    } catch (e: Throwable) {
                        null
                    }
                } else {
                    null
                }
            } catch (e: JSONException) {
                ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
            }
        }
        return null
    }

    override fun saveSubtitleFile(subtitleFid: String, filepath: String) {
        VideoSubtitleHistoryManager.saveExternalSubtitleDownloaded(subtitleFid, filepath)
    }

    override fun getImportedSubtitleList(videoId: String): UserImportSubtitleHistoryListData? {
        return VideoSubtitleHistoryManager.getUserImportSubtitleHistory(videoId)
    }

    override fun saveImportedSubtitle(videoFid: String, fileFid: String?, filepath: String) {
        VideoSubtitleHistoryManager.updateImportSubtitleFilePath(videoFid, fileFid, filepath)
    }

    override fun getSubtitlePath(subtitleFid: String): String? {
        return VideoSubtitleHistoryManager.getDownloadedSubtitlePath(subtitleFid)
    }

    override fun saveImportSubtitleData(videoFid: String, subtitleData: VideoImportSubtitleData) {
        VideoSubtitleHistoryManager.saveUserImportSubtitleHistory(videoFid, subtitleData)
    }

    /**
     * Maps fileState to the manager's subtitleFileState and subtitleType to curSubtitleType.
     */
    override fun updateSubtitleState(fid: String, fileState: Int, subtitleType: Int) {
        VideoSubtitleHistoryManager.updateSubtitleRecord(
            fid,
            subtitleFileState = fileState,
            curSubtitleType = subtitleType
        )
    }

    /**
     * The key stays in the map: only taskId, subtitleFid and subtitleIndex are cleared, so a later
     * getSubtitleHistory still returns the record with those three fields null. Nothing is written
     * when the key is absent or the entry fails to decode.
     */
    override fun removeSubtitleHistory(fid: String) {
        try {
            ULog.d("VideoSubtitle", "remove subtitle history " + fid)
            val jsonObject =
                JSON.parseObject(
                    PrefsUtil.getString(
                        "video_subtitle_ai_submit_record_new",
                        "{}"
                    )
                )
            if (jsonObject != null && jsonObject.containsKey(fid)) {
                val jsonStr = jsonObject.getString(fid)
                val history = try {
                    ServiceLazyHolder.primaryStore.decodeFromString<SubtitleHistoryData>(jsonStr!!)
                } catch (e: Throwable) {
                    null
                }
                history?.let {
                    it.taskId = null
                    it.subtitleFid = null
                    it.subtitleIndex = null
                    // The cleaned entry is encoded again as a string value, then the whole map is
                    // written back under the same key, replacing what was stored.
                    jsonObject.put(
                        fid,
                        Json.encodeToString(it)
                    )
                    PrefsUtil.putString(
                        "video_subtitle_ai_submit_record_new",
                        jsonObject.toString()
                    )
                }
            }
        } catch (e: JSONException) {
            ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
        }
    }

    /**
     * A blank fid does nothing. An import entry is built only when info.isUserAdd is true, from
     * info's fid, name and size, so info.fid must then be non-null or the !! throws.
     */
    override fun saveSubtitleInfo(fid: String, info: SubtitleInfo) {
        if (fid.isNotBlank()) {
            VideoSubtitleHistoryManager.saveSubtitleHistory(
                videoFid = fid,
                subtitleFid = info.fid,
                importSubtitle =
                if (info.isUserAdd) {
                    VideoImportSubtitleData().also {
                        it.fid = info.fid!!
                        it.fileName = info.fileName
                        it.size = info.size
                    }
                } else null,
                curSubtitleType = info.subtitleType,
                fileName = info.fileName
            )
        }
    }
}
