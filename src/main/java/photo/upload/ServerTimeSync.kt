/*
 * Keeps a lazily created singleton holding the server clock minus the local clock, which
 * PhotoSolveRequester adds to local time for signed timestamps. syncServerTime fetches the server
 * time asynchronously, opening a root trace and a child span that share a random id. Both end with
 * code 0 on success or -1 otherwise, along with the collected attributes. The offset changes only
 * after a valid positive serverTime; every other outcome leaves it as it was.
 */
package photo.upload

import android.text.TextUtils
import app.trace3.TraceSpanFactory
import cms.PelreTo
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.study.trace.AssetTraceHelper
import com.ucweb.common.util.network.URLUtil
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor leaves getInstance as the only way to obtain an instance.
 */
class ServerTimeSync private constructor() {

    // server time minus local time, in milliseconds
    var serverOffset: Long = 0L
        /**
         * Written only in the response callback, from the network thread.
         */
        private set

    companion object {
        /**
         * Evaluated once when the companion initializes, so later host config changes are not
         * seen; host choice matches the one in PhotoSolveRequester.
         */
        private val timestampUrl = "${PelreTo.getString("cms_camera_main_url_host", null).let { if (!TextUtils.isEmpty(it)) it else if (PelreTo.getBoolean(
                "cms_use_camera_new_url_host", true)) "https://api.new-host.example" else "https://api.old-host.example" }}/api/photo/v1/getTimestamp"

        /**
         * Volatile makes a non-null read see a fully built instance, and the second null check
         * inside the lock stops two threads from each creating one.
         */
        @Volatile
        private var instance: ServerTimeSync? = null

        @JvmStatic
        fun getInstance(): ServerTimeSync {
            if (instance == null) {
                synchronized(ServerTimeSync::class.java) {
                    if (instance == null) {
                        instance = ServerTimeSync()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Skips the fetch when an offset is already held unless focusRefresh is set; an offset of
     * exactly 0 counts as not synced and triggers a fetch.
     */
    fun syncServerTime(focusRefresh: Boolean) {
        if(serverOffset == 0L || focusRefresh) {
            // This id ties together the root trace, the child span and the end calls.
            val tm = UUID.randomUUID().toString()
            val attr = HashMap<String, String?>()
            attr["time_stamp"] = System.currentTimeMillis().toString()
            attr["focus_refresh"] = if(focusRefresh) "1" else "0"

            val rootBuilder = TraceSpanFactory.startTrace("server_timestamp_root", tm, "server_timestamp_trace_name")
            // 60 * 60 * 1000 is 3,600,000 ms, one hour.
            rootBuilder.setTimeoutMillis(60 * 60 * 1000)
            rootBuilder.startSpan()

            val builder =
                TraceSpanFactory.startTrace("span_server_timestamp", tm, "server_timestamp_trace_name")
            builder.setTimeoutMillis(60 * 60 * 1000)
            // Looks up the root span just started, by its name and tm; the parent is set only if
            // it is found.
            val parentSpan = TraceSpanFactory.findSpan(tm, "server_timestamp_root", "server_timestamp_trace_name");
            parentSpan?.also { builder.setParent(parentSpan) }
            attr.forEach { entry ->
                builder.setAttribute(entry.key, entry.value)
            }
            builder.startSpan()
            Http.get(URLUtil.addParam(timestampUrl,"time", System.currentTimeMillis().toString(), true))
                .disableHttp2(false)
                .connectTimeout(15000)
                .readTimeout(15000)
                .enqueue(object : HttpSimpleCallback() {
                    // A network failure ends the span and the trace with -1 and the exception
                    // message, leaving the offset unchanged.
                    override fun onFailure(request: HttpRequest, e: HttpException) {
                        val code = -1
                        attr["error_msg"] = e.message
                        AssetTraceHelper.endSpan("span_server_timestamp", tm, code, attr)
                        AssetTraceHelper.endTrace(tm, code, attr)
                    }

                    override fun onResponse(request: HttpRequest?, response: HttpResponse) {
                        // A non-200 status, missing data or serverTime, a non-positive value or
                        // malformed JSON each yield -1.
                        var code = if(response.statusCode() != 200) {
                           -1
                        }else {
                            try {
                                val json = JSONObject(response.string())
                                if(!json.has("data")) {
                                    -1
                                }else {
                                    val data = json.getJSONObject("data")
                                    if(!data.has("serverTime")) {
                                        -1
                                    }else {
                                        val serverTs = data.getLong("serverTime")
                                        if(serverTs > 0) {
                                            // Example: serverTime 5,000 ms read when local time is
                                            // 3,000 gives an offset of 2,000.
                                            serverOffset = serverTs - System.currentTimeMillis()
                                            attr["server_time"] = serverTs.toString()
                                            0
                                        }else {
                                            -1
                                        }
                                    }
                                }
                            }catch (e: JSONException) {
                                -1
                            }
                        }
                        // Failures also record the HTTP status and the body text before the end
                        // calls.
                        if(code != 0) {
                            attr["code"] = response.statusCode().toString()
                            attr["error_msg"] = response.string()
                            code = -1
                        }
                        // The child span is ended before the root trace, both with the same code
                        // and attributes.
                        AssetTraceHelper.endSpan("span_server_timestamp", tm, code, attr)
                        AssetTraceHelper.endTrace(tm, code, attr)
                    }
                })
        }
    }
}
