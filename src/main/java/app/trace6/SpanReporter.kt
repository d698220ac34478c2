/*
 * Reports trace spans for a chat through a Tracer taken from ServiceLocator, and starts a
 * chat_trace span on construction. A shared tag map is seeded from the non-null extraTags values
 * plus the current network RTT. putTag can change that map, and it is attached to child span
 * starts, ends and failures. When no Tracer is found, every call does nothing.
 */
package app.trace6

import app.network2.AppInfoProvider
import trace.ServiceLocator
import trace.Tracer

public class SpanReporter(chatTrace:String?, chatId:String?, private val extraTags: Map<String, String?>?) {
    private val tags: LinkedHashMap<String, String> = LinkedHashMap();
    private val tracer: Tracer?;
    init {
        tracer = ServiceLocator.getService();
        tracer?.startSpan("chat_trace", chatTrace?: "");
        extraTags?.forEach { it.value?.apply { tags[it.key] = this };  };
        tags["net_rtt"] =  AppInfoProvider.getAppInfoService().getNetworkRtt().toString();

    }

    public fun reportSpan(childSpanName: String, childSpanId: String, parentSpanId: String,
                           retryCount: Int?, extras: Map<String, String>?) {
        // With a retry count, the tags go into a copy: extras override shared tags and retry_count
        // is written last. Without a retry count, extras are ignored and the shared map is used as
        // is.
        val useTags = if(retryCount != null) LinkedHashMap<String, String>().apply {
            putAll(tags);
            extras?.also { putAll(it) }; put("retry_count", retryCount.toString()) }.nonNullTags() else tags;
        tracer?.startChildSpan(childSpanName, childSpanId, parentSpanId, useTags);
    }

    public fun putTag(key: String, value: String?) {
        // A null value removes the key instead of storing it.
        value?.apply { tags[key] = this } ?: tags.remove(key);
    }

    public fun endSpan(childSpanName: String, childSpanId: String) {
        tracer?.recordSpan(childSpanName, childSpanId, 0, tags);
    }

    /**
     * Records the span with status -1. A null errorMsg is dropped by nonNullTags, while error_code
     * is always present.
     */
    public fun failSpan(childSpanName: String, childSpanId: String, errorMsg: String?, errorCode: Int) {
        val useTags = LinkedHashMap<String, String?>().apply { putAll(tags); put("error_msg", errorMsg);
            put("error_code", errorCode.toString()) }.nonNullTags()
        tracer?.recordSpan(childSpanName, childSpanId, -1, useTags);
    }

    // Keeps only the entries whose value is not null.
    public fun Map<String, String?>.nonNullTags(): Map<String, String> {
        return mapNotNull { it.value?.let { p -> it.key to p } }.toMap();
    }
}
