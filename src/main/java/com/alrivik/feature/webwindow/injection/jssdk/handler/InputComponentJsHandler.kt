/*
 * Handles two JS methods that show or hide an input component by dispatching messages through
 * EventDispatcher and answering OK at once. Permission checks always pass and calls are not moved
 * to the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.JSApiResult
import com.alrivik.feature.editor.ComposeEditorConfig
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject

/**
 * @description: 用于显示虚拟输入键盘
 **/
public class InputComponentJsHandler : JsApiExecutor {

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
        // A parse failure is ignored, so the show message is still dispatched, with a null config.
        if (method == "base.showInputComponent") {
            var config: ComposeEditorConfig? = null
            try {
                config = JSON.parseObject(
                    params?.toString(),
                    ComposeEditorConfig::class.java
                )
            } catch (e: Exception) {
                // ignore
            }
            // OK follows the synchronous dispatch and says only that the message was sent.
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_SHOW_INPUT_COMPONENT, 0, 0, config)
            callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        } else if (method == "base.hideInputComponent") {
            // Hide uses dispatchAsync with the raw params, so OK may be sent before any handler
            // runs.
            EventDispatcher.getInstance().dispatchAsync(MessageIds.MSG_HIDE_INPUT_COMPONENT, 0, 0, params)
            callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        }
        // Other method names get no callback answer.
        return ""
    }

    override fun shouldInvokeInMainThread(method: String?): Boolean {
        return false
    }
}
