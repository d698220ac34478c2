/*
 * A mutable trace context; the no-arg constructor gives null ids and an empty map.
 */
package com.alrivik.chat.upload.serivce

data class UploadTraceConfig(
    var parentTraceId: String?,
    var parentSpanId: String?,
    var traceMap: Map<String, String>
) {
    constructor(): this(null, null, LinkedHashMap())
}
