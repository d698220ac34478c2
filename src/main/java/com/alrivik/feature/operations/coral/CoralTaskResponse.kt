/*
 * Common status fields shared by the query and trigger responses, which both extend it.
 */
package com.alrivik.feature.operations.coral

import androidx.annotation.Keep

@Keep
open class CoralTaskResponse {
    var code = ""
    var success = false
    var traceId = ""
    var timestamp: Long = 0
    var msg = ""
}
