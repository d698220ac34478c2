/*
 * Routes trace messages to Logger2 at INFO level under the fixed "UNetKmp" tag.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import com.bririlin.browser.unet.api.TraceLogger
import app.logging2.LogLevel
import app.logging2.Logger2

internal class UploadTraceLogger : TraceLogger {
    override fun trace(tag: String, format: String) {
        // The caller's tag is folded into the message text as a "tag: " prefix.
        Logger2.log(LogLevel.INFO, "UNetKmp", "$tag: $format")
    }
}
