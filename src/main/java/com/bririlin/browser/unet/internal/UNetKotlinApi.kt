/*
 * Declares the HTTP request operations: initialising, creating a request from a parameter object,
 * setting headers, upload body, timeouts and flags, starting the request and its read, and
 * destroying it, plus creating upload channels.
 */
package com.bririlin.browser.unet.internal

import com.bririlin.browser.unet.api.UByteWriteChannel
import com.bririlin.browser.unet.api.UHttpRequest
import com.bririlin.browser.unet.api.UHttpRequestParam

interface UNetKotlinApi {
    
    fun init(bindCb: Long): Int
    
    fun createHttpRequest(param: UHttpRequestParam): UHttpRequest?
    
    fun destroyRequest(request: UHttpRequest)
    
    /**
     * Because headers arrive as a set of string lists, identical lists collapse into one entry.
     */
    fun setHeaders(request: UHttpRequest, headers: Set<List<String>>)
    
    fun setUploadData(request: UHttpRequest, body: UByteWriteChannel)
    
    fun setConnectTimeout(request: UHttpRequest, timeout: Int)
    
    fun setReadTimeout(request: UHttpRequest, timeout: Int)
    
    fun startHttpRequest(request: UHttpRequest)
    
    fun setFlags(request: UHttpRequest, flags: Long)
    
    fun clearFlags(request: UHttpRequest, flags: Long)
    
    fun startHttpRequestRead(request: UHttpRequest)
    
    fun createUploadChannel(rewindSize: Long): UByteWriteChannel
}
