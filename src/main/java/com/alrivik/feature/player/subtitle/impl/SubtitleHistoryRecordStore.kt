/*
 * Keeps typed subtitle history records per video fid, behind SubtitleImportStore, and passes
 * downloaded and imported subtitle bookkeeping on to VideoSubtitleHistoryManager. Records go into
 * the same preference JSON map that LegacySubtitleHistoryService uses, one serialized string per
 * fid. putHistoryRecord writes a record and replaces any earlier entry for that fid.
 * getHistoryRecord picks the concrete record class from whichever identifying field is non-empty.
 * removeHistoryRecord deletes the key outright. Every call parses the whole stored map again, and
 * every write stores the whole map back.
 */
package com.alrivik.feature.player.subtitle.impl

import app.cloud.subtitle.SubtitleImportStore
import app.config2.ServiceLazyHolder
import app.prefs2.PrefsUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryListData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.ExternalSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.InlineSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleHistoryRecord
import com.uc.sdk.ulog.ULog
import kotlinx.serialization.json.Json
import subtitle.VideoSubtitleHistoryManager

class SubtitleHistoryRecordStore : SubtitleImportStore {
    override fun recordSubtitleSource(subtitleFid: String, filepath: String) {
        VideoSubtitleHistoryManager.saveExternalSubtitleDownloaded(subtitleFid, filepath)
    }

    override fun getImportHistory(videoId: String): UserImportSubtitleHistoryListData? {
        return VideoSubtitleHistoryManager.getUserImportSubtitleHistory(videoId)
    }

    override fun setImportedSubtitle(videoFid: String, fileFid: String?, filepath: String) {
        VideoSubtitleHistoryManager.updateImportSubtitleFilePath(videoFid, fileFid, filepath)
    }

    override fun getSubtitleCache(subtitleFid: String): String? {
        return VideoSubtitleHistoryManager.getDownloadedSubtitlePath(subtitleFid)
    }

    override fun putImportSubtitle(videoFid: String, subtitleData: VideoImportSubtitleData) {
        VideoSubtitleHistoryManager.saveUserImportSubtitleHistory(videoFid, subtitleData)
    }

    /**
     * A null or blank fid is ignored after logging. Otherwise the map is read, the record encoded
     * and the map rewritten in that order, so the new entry lands alongside all existing ones.
     */
    override fun putHistoryRecord(
        fid: String?,
        subtitleRecord: SubtitleHistoryRecord
    ) {
        ULog.d(
            "VideoSubtitleHistory",
            "saveSubtitleHistoryKmp fid=${fid} subtitleRecord=${subtitleRecord}"
        )
        if (!fid.isNullOrBlank()) {
            try {
                val jsonObject = JSON.parseObject(PrefsUtil.getString("video_subtitle_ai_submit_record_new", "{}"))
                // The type code picks a cast: 3 to ExternalSubtitleRecord, 1 to
                // InlineSubtitleRecord, 4 to IxvaTecRecord, and any other code leaves the record
                // as given. A code that does not match the record's class throws
                // ClassCastException, which the JSONException handler does not catch, so it
                // reaches the caller.
                val record: SubtitleHistoryRecord =
                    when (subtitleRecord.curSubtitleType) {
                        3 -> subtitleRecord as ExternalSubtitleRecord
                        1 -> subtitleRecord as InlineSubtitleRecord
                        4 -> subtitleRecord as IxvaTecRecord
                        else -> subtitleRecord
                    }
                // Encodes with SubtitleHistoryRecord as the static type and stores the result as a
                // string value under fid.
                jsonObject.put(
                    fid,
                    Json.encodeToString<SubtitleHistoryRecord>(record)
                )
                PrefsUtil.putString(
                    "video_subtitle_ai_submit_record_new",
                    jsonObject.toString()
                )
            } catch (e: JSONException) {
                ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
            }
        }
    }

    /**
     * Returns null when fid is null, the entry is missing or blank, no identifying field is set,
     * decoding fails, or the outer map fails to parse; only the last case is logged.
     */
    override fun getHistoryRecord(fid: String?): SubtitleHistoryRecord? {
        if (fid != null) {
            val submitRecords =
                PrefsUtil.getString("video_subtitle_ai_submit_record_new", "{}")
            try {
                val jsonObject = JSON.parseObject(submitRecords)
                val jsonStr = jsonObject.getString(fid)
                return if (!jsonStr.isNullOrBlank()) {
                    // runCatching turns any failure, in the inner parse or the typed decode, into
                    // null.
                    runCatching {
                        val json = JSON.parseObject(jsonStr)
                        // The checks run in order, so taskId wins.
                        // {"taskId":"t1","subtitleFid":"f2"} decodes as IxvaTecRecord. An entry
                        // cleared by LegacySubtitleHistoryService.removeSubtitleHistory has all
                        // three fields null, falls to else and yields null.
                        when {
                            !json.getString("taskId").isNullOrEmpty() -> {
                                ServiceLazyHolder.primaryStore.decodeFromString<IxvaTecRecord>(
                                    jsonStr
                                )
                            }
                            !json.getString("subtitleFid").isNullOrEmpty() -> {
                                ServiceLazyHolder.primaryStore.decodeFromString<ExternalSubtitleRecord>(
                                    jsonStr
                                )
                            }
                            !json.getString("subtitleIndex").isNullOrEmpty() -> {
                                ServiceLazyHolder.primaryStore.decodeFromString<InlineSubtitleRecord>(
                                    jsonStr
                                )
                            }
                            else -> null
                        }
                    }.getOrNull()
                } else {
                    null
                }
            } catch (e: JSONException) {
                ULog.e("VideoSubtitleHistory", "getSubtitleHistoryKmp failed", e)
            }
        }
        return null
    }

    /**
     * Unlike the legacy removal, this drops the whole entry, so a later getHistoryRecord for that
     * fid returns null.
     */
    override fun removeHistoryRecord(fid: String?) {
        try {
            ULog.d("VideoSubtitle", "remove subtitle history $fid")
            val jsonObject =
                JSON.parseObject(
                    PrefsUtil.getString(
                        "video_subtitle_ai_submit_record_new",
                        "{}"
                    )
                )
            // remove() returns the removed value, so persist whenever an entry was present
            if (jsonObject?.remove(fid) != null) {
                PrefsUtil.putString(
                    "video_subtitle_ai_submit_record_new",
                    jsonObject.toString()
                )
            }
        } catch (e: JSONException) {
            ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
        }
    }
}
