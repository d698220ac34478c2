package com.bririlin.browser.unet.api

import com.bririlin.browser.unet.Level

/**
 * Declares setup from a Long callback value, a log level defaulting to DEBUG and an optional
 * logger, plus factories for requests and upload channels.
 */
interface UNetManager {

    fun init(cb: Long, logLevel: Int = Level.DEBUG.toInt(), logger: TraceLogger?): Int
    /**
     * A null return means no request was created.
     */
    fun createRequest(params: UHttpRequestParam): UHttpRequest?

    fun createUploadChannel(rewindSize: Long): UByteWriteChannel
}
