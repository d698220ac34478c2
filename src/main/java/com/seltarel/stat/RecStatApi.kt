/*
 * Uploads user actions on notes to a recommendation log endpoint. reportStart, reportComplete and
 * PlanetDetailStat.reportLikeClick all go through the one shared sender. The sender moves the work
 * onto ThreadManager, guards it against exceptions, builds a single-entry JSON log, signs the URL
 * and posts the log. Callers get no result, and a failure shows up only in the log output.
 */
package com.seltarel.stat

import android.util.Log
import com.alibaba.fastjson.JSON
import com.seltarel.data.note.NoteItem
import com.alrivik.feature.account.AccountManager
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import com.uc.base.net.unet.quick.Http
import org.json.JSONArray
import org.json.JSONObject
import urlsign.UrlSigner

object RecStatApi {

    /**
     * One sender instance, created once and shared by this object and PlanetDetailStat.
     */
    @JvmField
    val sender = StatEventSender()

    /**
     * Sends action 1 with zero duration. A null from becomes "unknown" and is used as both source
     * and scene, while channelId becomes the cid.
     */
    @JvmStatic
    fun reportStart(item: NoteItem, from: String?, channelId: String) {
        val safeFrom = from ?: "unknown"
        sender.sendAsync(
            1,
            item,
            channelId,
            safeFrom,
            safeFrom,
            0L
        )
    }

    /**
     * Same as reportStart but with action 20.
     */
    @JvmStatic
    fun reportComplete(item: NoteItem, from: String?, channelId: String) {
        val safeFrom = from ?: "unknown"
        sender.sendAsync(
            20,
            item,
            channelId,
            safeFrom,
            safeFrom,
            0L
        )
    }

    class StatEventSender {

        // Uploads on a worker thread; tm is taken at the time of the call.
        fun sendAsync(
            action: Int,
            item: NoteItem,
            cid: String?,
            source: String,
            from: String,
            duration: Long,
            tm: Long = System.currentTimeMillis()
        ) {
            ThreadManager.execute {
                sendSafely(
                    action = action,
                    item = item,
                    cid = cid,
                    source = source,
                    from = from,
                    duration = duration,
                    tm = tm
                )
            }
        }

        /**
         * Any Exception thrown while building or posting the log is written to the log under
         * PlanetRecStatApi and dropped, so a failed upload does not propagate out of the worker
         * task.
         */
        private fun sendSafely(
            action: Int,
            item: NoteItem,
            cid: String?,
            source: String,
            from: String,
            duration: Long,
            tm: Long
        ) {
            try {
                postStat(
                    action = action,
                    item = item,
                    cid = cid,
                    source = source,
                    from = from,
                    duration = duration,
                    tm = tm
                )
            } catch (e: Exception) {
                Log.e("PlanetRecStatApi", "statVideoEvent error: ", e)
            }
        }

        @Throws(Exception::class)
        private fun postStat(
            action: Int,
            item: NoteItem,
            cid: String?,
            source: String,
            from: String,
            duration: Long,
            tm: Long
        ) {
            val log = JSONObject()
            log.put("ac", action)
            log.put("tm", tm)

            // The recommendation may be null. org.json's put drops a key whose value is null, so
            // recoid, itemType and sessionId are left out of the JSON for notes without one.
            val rec = item.recommendation
            log.put("recoid", rec?.recoid)
            // itemid takes lastItemId, while the nested content uses noteId as contentId.
            log.put("itemid", item.lastItemId)
            log.put("itemType", rec?.itemType)
            log.put("auto", 0)
            log.put("source", source)
            log.put("scene", from)

            val content = JSONObject()
            content.put("contentId", item.noteId)
            content.put("planetId", item.planetId)
            content.put("sessionId", rec?.sessionId)

            log.put("duration", duration)
            log.put("cid", cid)
            // content is serialized to text before being stored, so the server receives it as a
            // JSON string inside the log object.
            log.put("content", content.toString())

            val logs = JSONArray()
            logs.put(log)

            val biz = JSONObject()
            biz.put("logs", logs)

            // The endpoint URL is signed first, and the client, app, login and show_type
            // parameters are appended afterwards.
            var url = UrlSigner.sign(ShortVideoLogUrls.getEventUrl(), false, false)
            url = URLUtil.addParam(url, "uc_param_str", "dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpgixsnx", true)
            url = URLUtil.addParam(url, "app", "quark", true)
            url = URLUtil.addParam(url, "is_login", if (AccountManager.getInstance().isLogin()) "1" else "0", true)
            url = URLUtil.addParam(url, "show_type", "1", true)

            val body = biz.toString().toByteArray(Charsets.UTF_8)

            // The post runs synchronously on the worker thread. Only a successful response body is
            // parsed, and a non-success response returns without any further step.
            val response = Http.post(url, body).execute()
            if (response.isSuccessful) {
                val str = response.string()
                val resp = JSON.parseObject(str, MiniSeriesRecStatResponse::class.java)
                @Suppress("UNUSED_VARIABLE")
                val status = resp.status
            }
        }
    }
}
