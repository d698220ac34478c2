/*
 * Serves two operations JS methods, existTask and showTask, on the main thread with permission
 * always granted. Each acts only when params and callback are present and type equals the literal
 * tested in its condition; otherwise no answer is sent.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.uc.base.jssdk.JSApiResult
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import org.json.JSONObject
import app.taobao.TaobaoOpTipsHelper

/**
 * @Description 任务相关H5接口
 */
class TaskOperationJsHandler :
    JsApiExecutor {
    override fun checkAuth(jsApiName: String?, permissionName: String?, contextInfo: String?): Boolean {
        return true
    }

    override fun shouldInvokeInMainThread(jsApiName: String?): Boolean {
        return true
    }

    override fun execute(
        jsApiName: String?,
        jsApiParam: JSONObject?,
        windowId: Int,
        contextInfo: String?,
        jsResultCallback: ResultCallback?
    ): String {
        if ("operations" + ".existTask" == jsApiName) {
            if (jsApiParam != null && jsResultCallback != null && jsApiParam.optString("type") == "taobao_nu") {
                // The empty result object and the callback go to ExistTaskCallback. An exception
                // thrown synchronously by the check answers UNKNOWN_ERROR with its message, which
                // may be null.
                val result = JSONObject()
                try {
                    TaobaoOpTipsHelper.checkTaskFinished(
                        ExistTaskCallback(
                            result,
                            jsResultCallback
                        )
                    )
                } catch (e: Exception) {
                    jsResultCallback.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                            e.message
                        )
                    )
                }
            }
        } else if ("operations" + ".showTask" == jsApiName) {
            if (jsApiParam != null && jsResultCallback != null && jsApiParam.optString("type") == "taobao_nu") {
                // The helper's boolean decides the answer: true gives OK, false gives
                // UNKNOWN_ERROR with "invalid state".
                if (TaobaoOpTipsHelper.showHongbaoDialog("1")) {
                    jsResultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
                } else {
                    jsResultCallback.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                            "invalid state"
                        )
                    )
                }
            }
        }
        // Always empty; unmatched method names get no answer.
        return ""
    }
}
