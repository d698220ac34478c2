/*
 * Extends the base HTTP event listener with a callback delivering received response body data.
 */
package com.uc.base.net

interface IHttpEventStreamListener : IBaseHttpEventListener {
    /**
     * 接收到响应体数据
     */
    fun onBodyReceived(data: Any)
}
