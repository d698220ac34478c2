/*
 * Forwards video player lifecycle events as JSON to the JS SDK under fixed event names, and turns
 * incoming tips JSON into a TipsData posted to two message dispatchers. Prepared, first-frame and
 * data-source events are stamped with triggerTime first. Prepared and first-frame events also log
 * and report a url_error stat when pageUrl contains the checked host fragment. The playing and
 * buffering flags, set by start and pause, decide which buffer events pass, so buffer callbacks
 * depend on an earlier start.
 */
package app.typography

import android.util.Log
import app.stat4.SpmUtils
import cms.PelreTo
import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.JsSdkManager
import com.uc.sdk.ulog.ULog
import com.uc.util.base.assistant.ExceptionReporter
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import util.pool2.MessageData
import org.json.JSONObject
import message.EventDispatcher
import event.EventDispatcher2
import message.MessageIds
import event.NotificationIds

class PlayerEventDispatcher private constructor() {

    /**
     * Last parsed tips, reset on each onTipsData call; it stays null when the payload lacks a
     * tips_data object.
     */
    private var obtainTypographyTipsTask: TipsData? = null
    private var playing = false
    private var buffering = false

    fun onPrepared(data: JSONObject?) {
        data ?: return
        try {
            // A failed put is swallowed, so the event is still forwarded, just without
            // triggerTime.
            data.put("triggerTime", System.currentTimeMillis())
        } catch (ignore: Throwable) {
        }
        data.toString()
        // optString with a default never returns null, so this block always runs; an absent
        // pageUrl gives an empty string and no report.
        data.optString("pageUrl", "")?.let {
            if (it.contains(".media-relay.example")) {
                val msg = "onPlayerPrepared error occur: " + it
                Log.e("TelvoVanLogger", msg)
                // The ulog copy is written unless this CMS flag is turned off; the flag defaults
                // to true.
                if (PelreTo.getBoolean("cms_video_compass_ulog_enable", true)) {
                    ULog.e("TelvoVanLogger", msg)
                }
                StatAgent.report(
                    "video_compass",
                    19999,
                    "url_error",
                    null,
                    null,
                    SpmUtils.buildSpm("url_error", "0", "0"),
                    mapOf("ev_ct" to "video_compass", "scene" to "player_prepared"))
            }
        }
        JsSdkManager.getInstance().dispatch("UCEVT_VideoPlayer_OnPrepared", data)
    }

    fun onFirstFrame(data: JSONObject?) {
        data ?: return
        try {
            data.put("triggerTime", System.currentTimeMillis())
        } catch (ignore: Throwable) {
        }
        data.toString()
        data.optString("pageUrl", "")?.let {
            if (it.contains(".media-relay.example")) {
                val msg = "onPlayerFirstFrame error occur: " + it
                Log.e("TelvoVanLogger", msg)
                if (PelreTo.getBoolean("cms_video_compass_ulog_enable", true)) {
                    ULog.e("TelvoVanLogger", msg)
                }
                StatAgent.report(
                    "video_compass",
                    19999,
                    "url_error",
                    null,
                    null,
                    SpmUtils.buildSpm("url_error", "0", "0"),
                    mapOf("ev_ct" to "video_compass", "scene" to "player_first_frame"))
            }
        }
        JsSdkManager.getInstance().dispatch("UCEVT_VideoPlayer_FirstFrame", data)
    }

    fun onDataSourceSet(data: JSONObject?) {
        data ?: return
        try {
            data.put("triggerTime", System.currentTimeMillis())
        } catch (ignore: Throwable) {
        }
        data.toString()
        JsSdkManager.getInstance().dispatch("UCEVT_VideoPlayer_OnDataSourceSet", data)
    }

    fun onBufferStart(data: JSONObject?) {
        data ?: return
        // Only the first buffer start while playing passes: the sequence start, bufferStart,
        // bufferStart forwards one event and drops the second, and a buffer start before onStart
        // is dropped.
        if (!playing || buffering) {
            return
        }
        buffering = true
        data.toString()
        JsSdkManager.getInstance().dispatch("UCEVT_VideoPlayer_OnBufferStart", data)
    }

    fun onBufferEnd(data: JSONObject?) {
        data ?: return
        // A buffer end passes only while playing and after a forwarded buffer start, so forwarded
        // starts and ends stay paired.
        if (!playing || !buffering) {
            return
        }
        buffering = false
        data.toString()
        JsSdkManager.getInstance().dispatch("UCEVT_VideoPlayer_OnBufferEnd", data)
    }

    fun onStart(data: JSONObject?) {
        data ?: return
        data.toString()
        playing = true
        JsSdkManager.getInstance().dispatch("UCEVT_VideoPlayer_OnStart", data)
    }

    fun onPause(data: JSONObject?) {
        data ?: return
        data.toString()
        // Pausing also clears buffering. A buffer end that arrives after pause is dropped, and
        // the next buffer start after resume is forwarded.
        playing = false
        buffering = false
        JsSdkManager.getInstance().dispatch("UCEVT_VideoPlayer_OnPause", data)
    }

    fun onTipsData(data: JSONObject?) {
        data.toString()
        try {
            obtainTypographyTipsTask = null
            // A null data throws here and is caught below, so nothing is dispatched in that case.
            val tipsData = data!!.optJSONObject("tips_data")
            if (tipsData != null) {
                // The value is first checked as an org.json object, then its text is parsed again
                // by fastjson into TipsData.
                obtainTypographyTipsTask = JSON.parseObject(
                    data.optString("tips_data"), TipsData::class.java
                )
            }
            obtainTypographyTipsTask?.dataFrom = "appworker"
            // The same MessageData, holding the tips (possibly null) under key 16, goes to both
            // dispatchers in turn.
            val messageData = MessageData.obtain().apply {
                put(
                    16,
                    obtainTypographyTipsTask
                )
            }
            EventDispatcher2.getInstance().dispatch(
                NotificationIds.PLAYER_OBTAIN_TYPOGRAPHY_TIP_READY,
                0,
                0,
                messageData
            )
            EventDispatcher.getInstance().dispatch(
                MessageIds.PLAYER_TYPOGRAPHY_TIP_INFO,
                0,
                0,
                messageData
            )
        } catch (e: Exception) {
            ExceptionReporter.report(e)
        }
    }

    /**
     * A Kotlin object is created on first access, so the instance is built only when getInstance
     * is first called.
     */
    private object SingletonHolder {
        val INSTANCE = PlayerEventDispatcher()

        fun getInstance(): PlayerEventDispatcher {
            return INSTANCE
        }
    }

    companion object {

        @JvmStatic
        fun getInstance(): PlayerEventDispatcher {
            return SingletonHolder.getInstance()
        }

    }

}
