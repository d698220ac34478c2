/*
 * Fills a caller-supplied map, or a new insertion-ordered one, with chat query and tracking keys
 * taken from the confirmation context, then returns that same map.
 */
package aichat.query

import com.alrivik.feature.aichat.CaptureConfirmationContext
import java.util.LinkedHashMap

fun CaptureConfirmationContext.buildQueryParams(
    queryParams: MutableMap<String, Any>? = null
): MutableMap<String, Any> {
    // When a map is passed in, these keys are written into it directly and replace any values
    // already stored under them.
    val results = queryParams ?: LinkedHashMap()

    // input参数
    results["query_from"] = queryFrom ?: ""

    // 埋点参数
    results["trace_id"] = traceId

    results["page_type"] = "1"

    results["mid_sug_id"] = sugReqId

    results["sug_from"] = sugFrom

    results["chat_entry"] = entry

    results["vqa_entry"] = vqaEntry ?: ""

    results["ev_ct"] = "quark_chat"

    return results
}
