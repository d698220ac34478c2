/*
 * Persists per-video subtitle state in preferences as JSON maps keyed by fid, where each value is
 * itself an encoded JSON string. Three keys are used: the submit record with one
 * SubtitleHistoryData per video, the downloaded map from subtitle fid to local path, and the
 * import map with a list of imported subtitles per video. Each write parses the whole map with
 * fastjson, removes and replaces one entry, and writes the whole map back. Records are encoded
 * with kotlinx Json and decoded with the primary store from ServiceLazyHolder. Only fastjson
 * JSONException is caught and logged.
 */
package subtitle

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleHistoryData
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryData
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryListData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.uc.sdk.ulog.ULog
import app.config2.ServiceLazyHolder
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.prefs2.PrefsUtil

object VideoSubtitleHistoryManager {
    fun saveSubtitleHistory(
        videoFid: String?,
        taskId: String? = null,
        sourceLanguage: String? = null,
        translateLanguage: String? = null,
        subtitleFid: String? = null,
        subtitleIndex: Int? = null,
        importSubtitle: VideoImportSubtitleData? = null,
        curSubtitleType: Int? = null,
        fileName: String? = null
    ) {
        ULog.d("VideoSubtitle", "save subtitle history $videoFid taskId=$taskId subtitleFid=$subtitleFid subtitleIndex=$subtitleIndex")
        if (videoFid.isNullOrBlank()) {
            return
        }
        try {
            val cache = JSON.parseObject(PrefsUtil.getString("video_subtitle_ai_submit_record_new", "{}"))
            // Removing the entry before putting it back means the entry is replaced. The cast
            // expects stored values to be strings.
            val recordStr = cache.remove(videoFid) as String?
            val subtitleData = if (recordStr.isNullOrEmpty()) {
                SubtitleHistoryData()
            } else {
                ServiceLazyHolder.getPrimaryStore().decodeFromString<SubtitleHistoryData>(recordStr)
            }
            // taskId, subtitleFid, subtitleIndex, curSubtitleType and fileName are overwritten
            // even with null. The two languages and userImportSubtitle keep their old values when
            // null. Example: passing only videoFid and translateLanguage clears taskId but keeps
            // sourceLanguage.
            subtitleData.taskId = taskId
            subtitleData.subtitleFid = subtitleFid
            subtitleData.subtitleIndex = subtitleIndex
            subtitleData.sourceLanguage = sourceLanguage ?: subtitleData.sourceLanguage
            subtitleData.translateLanguage = translateLanguage ?: subtitleData.translateLanguage
            subtitleData.curSubtitleType = curSubtitleType
            subtitleData.fileName = fileName
            subtitleData.userImportSubtitle = importSubtitle ?: subtitleData.userImportSubtitle
            val newRecord = Json.encodeToString(subtitleData)
            cache[videoFid] = newRecord
            // The whole map is serialized and stored again, not just this video's entry.
            PrefsUtil.putString("video_subtitle_ai_submit_record_new", cache.toString())
        } catch (e: JSONException) {
            ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
        }
    }

    fun getDownloadedSubtitlePath(subtitleFid: String): String? {
        ULog.d("VideoSubtitle", "get external subtitle downloaded, fid: $subtitleFid")
        if (subtitleFid.isEmpty()) {
            return null
        }
        try {
            val cache = JSON.parseObject(PrefsUtil.getString("video_external_subtitle_downloaded", "{}"))
            // Returns null when no path has been saved for this fid.
            val filepath = cache.getString(subtitleFid)
            return filepath
        } catch (e: JSONException) {
            ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
            return null
        }
    }

    fun getUserImportSubtitleHistory(videoFid: String): UserImportSubtitleHistoryListData? {
        if (videoFid.isEmpty()) {
            return null
        }
        try {
            val cache = JSON.parseObject(PrefsUtil.getString("cloud_video_subtitle_import", "{}"))
            // remove only alters the parsed copy. Nothing is written back, so the stored
            // preferences are unchanged.
            val recordStr = cache.remove(videoFid) as String?
            val result = if (recordStr.isNullOrEmpty()) {
                null
            } else {
                ServiceLazyHolder.getPrimaryStore().decodeFromString<UserImportSubtitleHistoryListData>(recordStr)
            }
            return result
        } catch (e: JSONException) {
            ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
            return null
        }
    }

    fun saveExternalSubtitleDownloaded(subtitleFid: String, filepath: String) {
        ULog.d("VideoSubtitle", "save external subtitle downloaded, fid: $subtitleFid filepath=$filepath")
        if (subtitleFid.isEmpty()) {
            return
        }
        try {
            val cache = JSON.parseObject(PrefsUtil.getString("video_external_subtitle_downloaded", "{}"))
            cache[subtitleFid] = filepath
            PrefsUtil.putString("video_external_subtitle_downloaded", cache.toString())
        } catch (e: JSONException) {
            ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
        }
    }

    fun saveUserImportSubtitleHistory(videoFid: String, importSubtitle: VideoImportSubtitleData) {
        ULog.d("VideoSubtitle", "save user import subtitle history, videoFid: $videoFid subtitleData=$importSubtitle")
        if (videoFid.isEmpty()) {
            return
        }
        try {
            val cache = JSON.parseObject(PrefsUtil.getString("cloud_video_subtitle_import", "{}"))
            val recordStr = cache.remove(videoFid) as String?
            val historyListData = if (recordStr.isNullOrEmpty()) {
                // The first import for a video starts with an empty list.
                UserImportSubtitleHistoryListData(ArrayList<UserImportSubtitleHistoryData>())
            } else {
                ServiceLazyHolder.getPrimaryStore().decodeFromString<UserImportSubtitleHistoryListData>(recordStr)
            }
            val historyList: MutableList<UserImportSubtitleHistoryData> = historyListData.listImportSubtitles
            val historyData = UserImportSubtitleHistoryData()
            historyData.fid = importSubtitle.fid
            historyData.fileName = importSubtitle.fileName
            historyData.size = importSubtitle.size
            // Appended without looking for an existing entry, so importing the same fid again adds
            // another record.
            historyList.add(historyData)
            val newRecord = Json.encodeToString(historyListData)
            cache[videoFid] = newRecord
            PrefsUtil.putString("cloud_video_subtitle_import", cache.toString())
        } catch (e: JSONException) {
            ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
        }
    }

    fun updateImportSubtitleFilePath(videoFid: String, subtitleFid: String?, filepath: String) {
        // && binds tighter than ||, so a null subtitleFid passes this check. It then matches a
        // record whose fid is null.
        if (videoFid.isEmpty() || subtitleFid != null && subtitleFid.isEmpty()) {
            return
        }
        try {
            val cache = JSON.parseObject(PrefsUtil.getString("cloud_video_subtitle_import", "{}"))
            val recordStr = cache.remove(videoFid) as String?
            if (recordStr.isNullOrEmpty()) {
                // Nothing is written when the video has no import list. The removed entry existed
                // only in the parsed copy.
                return
            }
            val historyListData = ServiceLazyHolder.getPrimaryStore().decodeFromString<UserImportSubtitleHistoryListData>(recordStr)
            val historyList: MutableList<UserImportSubtitleHistoryData> = historyListData.listImportSubtitles
            // Only the first record with that fid gets the path. With no match, the list is still
            // re-encoded and written back.
            val record = historyList.firstOrNull { historyData: UserImportSubtitleHistoryData -> historyData.fid == subtitleFid }
            if (record != null) {
                record.filePath = filepath
            }
            val newRecord = Json.encodeToString(historyListData)
            cache[videoFid] = newRecord
            PrefsUtil.putString("cloud_video_subtitle_import", cache.toString())
        } catch (e: JSONException) {
            ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
        }
    }

    /**
     * Updates the file state and subtitle type of the history record kept for this video; the
     * other fields of the record stay. A null argument leaves its field unchanged.
     */
    fun updateSubtitleRecord(videoFid: String?, subtitleFileState: Int? = null, curSubtitleType: Int? = null) {
        if (videoFid.isNullOrBlank()) {
            return
        }
        try {
            val cache = JSON.parseObject(PrefsUtil.getString("video_subtitle_ai_submit_record_new", "{}"))
            val recordStr = cache.remove(videoFid) as String?
            val subtitleData = if (recordStr.isNullOrEmpty()) {
                // With no stored record, a fresh one is created and saved, so this call can add a
                // record for a new video.
                SubtitleHistoryData()
            } else {
                ServiceLazyHolder.getPrimaryStore().decodeFromString<SubtitleHistoryData>(recordStr)
            }
            subtitleData.subtitleFileState = subtitleFileState ?: subtitleData.subtitleFileState
            subtitleData.curSubtitleType = curSubtitleType ?: subtitleData.curSubtitleType
            cache[videoFid] = Json.encodeToString(subtitleData)
            PrefsUtil.putString("video_subtitle_ai_submit_record_new", cache.toString())
        } catch (e: JSONException) {
            ULog.e("VideoSubtitleHistory", "pares Submit Record failed", e)
        }
    }
}
