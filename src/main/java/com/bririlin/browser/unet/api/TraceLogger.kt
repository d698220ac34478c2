/*
 * Declares a trace call that takes a tag and a format string.
 */
package com.bririlin.browser.unet.api

interface TraceLogger {
    fun trace(tag: String, format: String)
}
