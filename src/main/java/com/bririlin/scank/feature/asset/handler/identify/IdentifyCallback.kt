/*
 * Adapts a request callback to a single-value callback so that both outcomes reach the caller as
 * one Response object: a success is marked as remote, and a failure is wrapped into a new
 * Response.
 */
package com.bririlin.scank.feature.asset.handler.identify

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.IdentifyResult
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response

/**
 * 识别回调
 */
class IdentifyCallback : RequestCallBack<Response<IdentifyResult>> {
    private val callback: ValueCallback2<Response<IdentifyResult>>?

    internal constructor(callback: ValueCallback2<Response<IdentifyResult>>?) {
        this.callback = callback
    }

    override fun onSuccess(data: Response<IdentifyResult>) {
        data.source = "remote"
        callback?.onReceiveValue(data)
    }

    override fun onFailure(code: Int, message: String?) {
        // Only the code and message are set, and no data is attached.
        val response = Response<IdentifyResult>(code = code, message = message)
        callback?.onReceiveValue(response)
    }
}
