/*
 * Ties a camera filter upload request to a tracing span and reports its outcome. buildUploadHeader
 * encodes the channel id as the trace id, plus fixed trace, span and span-id names, into a header
 * value. reportUploadResult later finds the span by the same channel id and name. It writes the
 * upload statistics as attributes and ends the span with a success or error status.
 */
package app.trace3

import app.cms.PelreTo
import com.efs.tracing.SpanStatus
import com.alrivik.business.channel.WpkUserData
import com.alrivik.config.RuntimeSettings
import java.util.HashMap

object FilterUploadTrace {
    @JvmStatic
    fun buildUploadHeader(chid: String): String {
        // Using chid and "camera_filter_upload" both here and in reportUploadResult's lookup is
        // what links the request header to the reported span.
        return WpkUserData().apply {
            this.traceId = chid
            this.traceName = "camera_filter_upload"
            this.spanName = "camera_filter_upload"
            this.spanId = "camera_filter_upload"
        }
            .headerValue
    }

    @JvmStatic
    fun reportUploadResult(chid: String, statInfo: HashMap<String, String>,
                           isSuccess: Boolean, errorMsg: String) {
        val buildName = "camera_filter_upload"
        // If no span matches, the statistics are dropped and nothing is ended.
        val span = TraceSpanFactory.findSpan(chid, buildName, buildName)
        span?.apply {
            // dim_0 to dim_6 pass the map value as is, which is null when the key is absent; the
            // later keys fall back to "" or "0".
            setAttribute("dim_0", statInfo["select_filter_product"])
            setAttribute("dim_1", statInfo["genre"])
            setAttribute("dim_2", statInfo["upload_data_type"])
            setAttribute("dim_3", statInfo["all_total_time"])
            setAttribute("dim_4", statInfo["filter_total_time"])
            setAttribute("dim_5", statInfo["filter_req_time"])
            setAttribute("dim_6", statInfo["upgr_t"])
            setAttribute("first_time", statInfo["first_time"] ?: "")
            setAttribute("retry_time", statInfo["retry_time"] ?: "")
            setAttribute("finish_time", statInfo["finish_time"] ?: "")
            // Milliseconds since RuntimeSettings.sFirstDrawTimeMillis; e.g. now 10,500 and first
            // draw 10,000 give "500".
            val processTime = System.currentTimeMillis() - RuntimeSettings.sFirstDrawTimeMillis
            setAttribute("dim_7", processTime.toString())
            // Read from config at report time, with "1" as the default.
            setAttribute("dim_8", PelreTo.getString("cms_use_v3_token_check_api", "1"))
            setAttribute("dim_9", statInfo["multi_combine"] ?: "0")
            setAttribute("filter_origin_url", statInfo["filter_origin_url"] ?: "")
            setAttribute("filter_result_url", statInfo["filter_result_url"] ?: "")
            setAttribute("multi_origin_url_0", statInfo["multi_origin_url_0"] ?: "")
            setAttribute("multi_origin_url_1", statInfo["multi_origin_url_1"] ?: "")
            setAttribute("multi_origin_url_2", statInfo["multi_origin_url_2"] ?: "")
            // The same chid fills the request, trace and server id attributes.
            setAttribute("x-wpk-reqid", chid)
            setAttribute("x-wpk-traceid", chid)
            setAttribute("x-wpk-serverid", chid)
            // errorMsg is attached for either outcome.
            setStatus(if (isSuccess) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, errorMsg)
            end()
        }
    }
}
