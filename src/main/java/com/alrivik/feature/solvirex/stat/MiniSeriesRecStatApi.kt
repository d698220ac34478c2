/*
 * Queues playback entries for the episode and feed scenes, matches them to player play data by
 * video url, and posts one JSON log per entry to a signed stat url on a ThreadManager thread.
 * playDurations keeps the last cumulative play time per content, so each report carries only the
 * time added since the previous one. An entry must be queued before its play data reaches
 * finishPlayback. Delayed cleanups run two seconds later on the main looper, and release also
 * unregisters the instance from MiniSeriesRecStatManager.
 */
package com.alrivik.feature.solvirex.stat

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle
import com.alrivik.feature.solvirex.bean.series.MiniSeriesContent
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import urlsign.UrlSigner
import org.json.JSONArray
import org.json.JSONObject

class MiniSeriesRecStatApi {

    /**
     * Cleanups posted here run after any callbacks already queued on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Entries wait here until play data with the same video url arrives, and each is removed once
     * it is handled.
     */
    private val pendingEntries = ArrayList<PendingStatEntry>()
    /**
     * Keyed by content object, this holds the last cumulative an_play_dur seen for that content.
     */
    private val playDurations = LinkedHashMap<MiniSeriesContent, Long>()

    /**
     * Queues an action-1 entry for the episode scene with the caller's source, and nothing is sent
     * until finishPlayback.
     */
    fun addEpisodeEntry(source: String, article: MiniSeriesArticle) {
        val entry = PendingStatEntry()
        entry.action = 1; entry.scene = "episode"; entry.source = source; entry.article = article
        pendingEntries.add(entry)
    }

    /**
     * Works like addEpisodeEntry for the feed scene, and source keeps its default "unknown".
     */
    fun addFeedEntry(article: MiniSeriesArticle) {
        val entry = PendingStatEntry()
        entry.action = 1; entry.scene = "feed"; entry.article = article
        pendingEntries.add(entry)
    }

    /**
     * The next playback of this content then takes its delta from zero.
     */
    fun removePlayDurationDelayed(article: MiniSeriesArticle) {
        mainHandler.postDelayed({ playDurations.remove(article.contentObj) }, 2000L)
    }

    /**
     * The two-second delay gives play data still in flight time to be matched.
     */
    fun clearDelayed() {
        mainHandler.postDelayed({ this.release() }, 2000L)
    }

    // Matches a pending entry by the played video url
    fun findPendingEntry(data: HashMap<String, String>): PendingStatEntry? {
        // The scan runs in insertion order, so the oldest entry wins when two entries share a url.
        for (entry in pendingEntries) {
            val article = entry.article
            val url = article?.playInfo?.url
            // Entries with a null or empty url never match, even when a_url is missing.
            if (!url.isNullOrEmpty() && url == data["a_url"]) return entry
        }
        return null
    }

    fun finishPlayback(data: HashMap<String, String>) {
        val entry = findPendingEntry(data) ?: return
        // The entry is removed before the null checks, so an entry without article or content is
        // dropped without a report.
        pendingEntries.remove(entry)
        val article = entry.article ?: return
        val contentObj = article.contentObj ?: return
        val oldDuration = playDurations[contentObj] ?: 0L
        // The report holds the delta: a stored 3000 and an an_play_dur of 8000 give 5000. A
        // missing value counts as 0, and a non-numeric one throws here on the calling thread.
        entry.duration = (data["an_play_dur"] ?: "0").toLong() - oldDuration
        playDurations[contentObj] = (data["an_play_dur"] ?: "0").toLong()
        // The values are copied into locals, so the background task does not read the entry later.
        val action = entry.action; val scene = entry.scene; val source = entry.source
        val duration = entry.duration; val createTime = entry.createTime
        ThreadManager.execute { this.statVideoEventSafely(action, scene, source, duration, article, createTime) }
    }

    private fun statVideoEventSafely(action: Int, scene: String, source: String,
                                     duration: Long, article: MiniSeriesArticle, createTime: Long) {
        // Any exception from building or sending is logged and swallowed here.
        try { sendVideoEvent(action, scene, source, duration, article, createTime) }
        catch (e: Exception) { Log.e("MiniSeriesRecStatApi", "statVideoEvent error: ", e) }
    }

    private fun sendVideoEvent(action: Int, scene: String, source: String,
                               duration: Long, article: MiniSeriesArticle, createTime: Long) {
        val jsonLog = JSONObject()
        jsonLog.put("ac", action); jsonLog.put("tm", createTime)
        val contentObj = article.contentObj ?: return
        // Recommendation ids are sent only outside the episode scene.
        if (scene != "episode") {
            jsonLog.put("recoid", contentObj.episode.recoid)
            jsonLog.put("itemId", contentObj.episode.itemId)
            jsonLog.put("item_type", contentObj.episode.itemType)
        }
        jsonLog.put("duration", duration)
        // An empty channel id falls back to "500", and the same value goes into both the body and
        // the url.
        val channelId = if (contentObj.episode.channelId.isNotEmpty()) contentObj.episode.channelId else "500"
        jsonLog.put("cid", channelId)
        jsonLog.put("source", source); jsonLog.put("scene", scene); jsonLog.put("auto", 1)
        val contentJson = JSONObject()
        contentJson.put("videoId", contentObj.episode.umsId)
        contentJson.put("contentId", article.episodeInfo.episodeId)
        contentJson.put("episodeNo", contentObj.episode.episodeNo)
        if (scene != "episode") contentJson.put("sessionId", contentObj.episode.sessionId)
        // is_true_time is 1 only for a positive duration, and the action-20 reports always pass 0.
        contentJson.put("is_true_time", if (duration > 0) 1 else 0)
        jsonLog.put("content", contentJson.toString())
        val logs = JSONArray(); logs.put(jsonLog)
        val requestObj = JSONObject(); requestObj.put("logs", logs)
        // The url is signed before the extra query parameters are appended.
        var url = UrlSigner.sign(StatLogUrl.getUrl(), false, false)
        url = URLUtil.addParam(url, "uc_param_str", "dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpgixsnx", true)
        url = URLUtil.addParam(url, "app", "quark", true)
        url = URLUtil.addParam(url, "cid", channelId, true)
        url = URLUtil.addParam(url, "is_login", if (AccountManager.getInstance().isLoggedIn()) "1" else "0", true)
        url = URLUtil.addParam(url, "show_type", "1", true)
        val response: HttpResponse = Http.post(url, requestObj.toString().toByteArray()).execute()
        if (response.isSuccessful) {
            val resp = JSON.parseObject(response.string(), MiniSeriesRecStatResponse::class.java)
            if (resp.status == 0) {
                contentObj.series.name; contentObj.episode.episodeNo; resp.status; resp.message; resp.reqId
            } else {
                contentObj.series.name; contentObj.episode.episodeNo; resp.status; resp.message; resp.reqId
            }
        } else {
            Log.e("MiniSeriesRecStatApi",
                "doStatVideoEvent() http failed: scene = $scene, source = $source, duration = $duration, article: ${contentObj.series.name}-${contentObj.episode.episodeNo}, code: ${response.statusCode()}, msg: ${response.string()}")
        }
    }

    /**
     * Sends an action-20 report at once with zero duration and the caller's timestamp, without
     * queueing an entry.
     */
    fun reportEpisodeStat(source: String, article: MiniSeriesArticle) {
        val time = System.currentTimeMillis()
        ThreadManager.execute { this.statVideoEventSafely(20, "episode", source, 0L, article, time) }
    }

    fun reportFeedStat(article: MiniSeriesArticle) {
        val time = System.currentTimeMillis()
        ThreadManager.execute { this.statVideoEventSafely(20, "feed", "unknown", 0L, article, time) }
    }

    /**
     * Pending entries are kept, but after removal dispatchPlayData no longer reaches this
     * instance.
     */
    private fun release() {
        playDurations.clear()
        MiniSeriesRecStatManager.removeApi(this)
    }
}
