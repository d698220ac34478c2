/*
 * Forwards "trace.addBizFields" calls whose bizType is custom as MSG_TRACE_ADD_BIZ_FIELDS with the
 * window id, and rejects any other bizType with INVALID_PARAM.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.uc.base.jssdk.JSApiResult
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject

/**
 *  业务事件，现在只有 custom 类型的业务事件
 */
public class TraceBizFieldsJsHandler : JsApiExecutor {

    override fun checkAuth(method: String?, permission: String?, moduleName: String?): Boolean {
        // 这边空实现，如果不管有没有权限都执行这个方法，要重新，返回true
        return true
    }

    override fun execute(
        method: String?,
        params: JSONObject?,
        windowId: Int,
        contextInfo: String?,
        callback: ResultCallback?
    ): String? {
        // Null params or any other method name send no answer.
        if (method == "trace.addBizFields" && params != null) {
            val json = params.toString()
            val reportType = params.optString("bizType")
            if ("custom" == reportType) {
                // windowId goes in as the first int argument and the original params object as the
                // payload.
                EventDispatcher.getInstance().dispatch(MessageIds.MSG_TRACE_ADD_BIZ_FIELDS, windowId, 0, params)
                callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            } else {
                // A missing bizType reads as empty and yields "unknown biz type: ", while "page"
                // would yield "unknown biz type: page".
                val result = JSApiResult(
                    JSApiResult.JsResultStatus.INVALID_PARAM,
                    "unknown biz type: $reportType"
                )
                if (callback != null) {
                    callback.onResult(result)
                }
            }
        }
        return ""
    }

    override fun shouldInvokeInMainThread(method: String?): Boolean {
        return false
    }
}
