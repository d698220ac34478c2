/*
 * Keeps an in-memory list of web video records keyed by the MD5 hex of their page URL, filled from
 * WebVideoInfoStore and capped by the cms_web_video_info_max_limit config. loadAsync leads to
 * loadVideoInfos, which merges in stored records not already held, then hands a LoadVideoInfosTask
 * and 5000 to ThreadManager. saveVideoInfo updates a matching record in place or adds a new one,
 * passes it to an UpdateVideoInfoTask, and evicts the record with the smallest updateTime once the
 * list exceeds the cap. removeRedundantVideoInfos deletes stored items past the cap. When
 * cms_enable_use_web_video_info is false, loadAsync and saveVideoInfo do nothing and the two
 * lookups return an empty array or null.
 */
package webvideo.cache

import android.net.Uri
import android.text.TextUtils
import app.brilavio.WebVideoInfo
import cms.PelreTo
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import app.util5.Md5Utils
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WebVideoInfoDao private constructor() {

    /**
     * CopyOnWriteArrayList lets each for-loop walk a snapshot while other calls add or remove
     * records without a ConcurrentModificationException.
     */
    private val cachedVideoInfos = CopyOnWriteArrayList<WebVideoRecord>()

    /**
     * Linear scan comparing the whole host string, e.g. host "m.example.com" does not match a page
     * on "example.com".
     */
    fun getVideoInfosByHost(host: String?): JSONArray {
        val videoInfosArray = JSONArray()
        if (!PelreTo.getBoolean("cms_enable_use_web_video_info", true)) {
            return videoInfosArray
        }
        if (TextUtils.isEmpty(host)) {
            return videoInfosArray
        }
        for (record in cachedVideoInfos) {
            val channelVideoInfo = record.videoInfo
            // Records with no info or an empty pageUrl are skipped.
            if (channelVideoInfo != null && !TextUtils.isEmpty(channelVideoInfo.pageUrl)) {
                val parse = Uri.parse(channelVideoInfo.pageUrl)
                if (TextUtils.equals(host, parse.host)) {
                    val pageSchemaObj = JSONObject()
                    // A JSONException leaves a partly filled object, which is still added to the
                    // array.
                    try {
                        pageSchemaObj.put("pageurl", channelVideoInfo.pageUrl)
                        pageSchemaObj.put("pageType", channelVideoInfo.pageType)
                        pageSchemaObj.put("videoid", channelVideoInfo.videoId)
                        pageSchemaObj.put("hostkey", channelVideoInfo.hostkey)
                    } catch (ignore: JSONException) {
                    }
                    videoInfosArray.put(pageSchemaObj)
                }
            }
        }
        videoInfosArray.length()
        return videoInfosArray
    }

    fun getVideoInfo(pageUrl: String?): WebVideoInfo? {
        if (!PelreTo.getBoolean("cms_enable_use_web_video_info", true)) {
            return null
        }
        if (TextUtils.isEmpty(pageUrl)) {
            return null
        }
        // Same key as saveVideoInfo, so only the exact URL string matches; a URL with an added
        // trailing slash hashes to a different key.
        val md5 = Md5Utils.stringMd5Hex(pageUrl)
        for (record in cachedVideoInfos) {
            if (TextUtils.equals(md5, record.url)) {
                val videoInfo = record.videoInfo
                // Hand out a copy so callers cannot modify the cached entry
                return if (videoInfo != null) {
                    WebVideoInfo(
                        videoInfo.title,
                        videoInfo.pageUrl,
                        videoInfo.pageType,
                        videoInfo.scene,
                        videoInfo.query,
                        videoInfo.hid,
                        videoInfo.pos,
                        videoInfo.videoId,
                        videoInfo.hostkey,
                        videoInfo.epname,
                        videoInfo.transType
                    )
                } else null
            }
        }
        return null
    }

    fun loadAsync() {
        if (!PelreTo.getBoolean("cms_enable_use_web_video_info", true)) {
            return
        }
        // loadVideoInfos runs inside the lambda handed to ThreadManager.g.
        ThreadManager.g { loadVideoInfos(this) }
    }

    fun saveVideoInfo(videoInfo: WebVideoInfo?) {
        if (!PelreTo.getBoolean("cms_enable_use_web_video_info", true)) {
            return
        }
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.pageUrl)) {
            videoInfo.toString()
            val md5 = Md5Utils.stringMd5Hex(videoInfo.pageUrl)
            val newRecord = WebVideoRecord()
            newRecord.url = md5
            newRecord.setVideoInfo(videoInfo)
            newRecord.updateTime = System.currentTimeMillis()
            // On a match, the existing record is updated in place and newRecord is dropped.
            for (existingRecord in cachedVideoInfos) {
                if (TextUtils.equals(md5, existingRecord.url)) {
                    existingRecord.setVideoInfo(videoInfo)
                    existingRecord.updateTime = System.currentTimeMillis()
                    existingRecord.toString()
                    ThreadManager.r(0, UpdateVideoInfoTask(existingRecord))
                    existingRecord.toString()
                    // Returning here means an update never adds a duplicate key and never triggers
                    // eviction.
                    return
                }
            }
            cachedVideoInfos.add(newRecord)
            Objects.toString(newRecord)
            ThreadManager.r(0, UpdateVideoInfoTask(newRecord))
            newRecord.toString()
            // Checked only after an add; with the default 1000, the 1001st record triggers one
            // eviction, bringing the size back to 1000.
            if (cachedVideoInfos.size > PelreTo.getInt("cms_web_video_info_max_limit", 1000)) {
                var oldestRecord: WebVideoRecord? = null
                for (existingRecord in cachedVideoInfos) {
                    // Strict "<" keeps the earliest record in list order when update times tie.
                    if (oldestRecord == null || existingRecord.updateTime < oldestRecord.updateTime) {
                        oldestRecord = existingRecord
                    }
                }
                if (oldestRecord != null) {
                    // The evicted record leaves memory here and is passed to a
                    // RemoveVideoInfoTask.
                    cachedVideoInfos.remove(oldestRecord)
                    oldestRecord.toString()
                    ThreadManager.r(0, RemoveVideoInfoTask(oldestRecord))
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): WebVideoInfoDao {
            return InstanceHolder.INSTANCE
        }

        @JvmStatic
        fun loadVideoInfos(instance: WebVideoInfoDao) {
            System.currentTimeMillis()
            val infos = WebVideoInfoStore.StoreHolder.getInstance().queryWebVideoInfoItemList(PelreTo.getInt("cms_web_video_info_max_limit", 1000))
            if (infos != null) {
                for (info in infos) {
                    // Matching on url means records saved before loading finished keep their
                    // in-memory version, and stored copies with the same key are skipped.
                    if (instance.cachedVideoInfos.none { TextUtils.equals(it.url, info.url) }) {
                        instance.cachedVideoInfos.add(info)
                    }
                }
            }
            infos?.size
            System.currentTimeMillis()
            // Reached whether or not the query returned anything.
            ThreadManager.x(0, LoadVideoInfosTask(instance), 5000)
        }

        @JvmStatic
        fun removeRedundantVideoInfos(instance: WebVideoInfoDao) {
            val store = WebVideoInfoStore.StoreHolder.getInstance()
            val maxLimit = PelreTo.getInt("cms_web_video_info_max_limit", 1000)
            // A negative limit skips trimming; a limit of 0 deletes every stored item.
            if (maxLimit >= 0) {
                try {
                    // -1 asks for the full list; e.g. 1005 items with a limit of 1000 deletes the
                    // five at indexes 1000 to 1004.
                    val allInfos = store.queryWebVideoInfoItemList(-1)
                    if (allInfos != null && allInfos.size > maxLimit) {
                        val redundantRecords = allInfos.subList(maxLimit, allInfos.size)
                        for (record in redundantRecords) {
                            store.deleteByKey(record.url)
                        }
                    }
                } catch (e: Exception) {
                    ULog.e("WebVideoInfoDao", "removeRedundantWebVideoInfo error", e)
                }
            }
        }
    }

    /**
     * The single instance is created once, on first access through getInstance.
     */
    private object InstanceHolder {
        val INSTANCE = WebVideoInfoDao()
    }
}
