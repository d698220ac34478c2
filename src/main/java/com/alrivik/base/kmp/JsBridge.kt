/*
 * Lets shared code call host JS APIs as suspend functions. handle parks a cancellable continuation
 * under a fresh numeric callback id, then invokes the API through a lazily built JSSdkContext.
 * Only the five-argument sendCallback resumes those continuations, succeeding or failing the
 * waiting coroutine by status and dropping its map entry.
 */
package com.alrivik.base.kmp

import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.JSApiParams
import com.uc.base.jssdk.JSSdkContext
import com.uc.webview.export.extension.JSInterface
import app.ai.request.JsApiCaller
import app.jssdk.JsBridge as JsSdkBridge
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resumeWithException

/**
 * JsBridge 的 Android 实现。
 * KMP 端的 JS 调用通过此类对接宿主的 JS-SDK。
 * 实现了 JsSdkBridge 和 JsApiCaller 接口。
 */
class JsBridge : JsSdkBridge, JsApiCaller {

    /**
     * 延迟创建 JSSdkContext。
     */
    private val jsSdkBridge: JSSdkContext by lazy {
        JSSdkContext(this)
    }

    /** 等待 JS 回调的协程映射表 */
    private val pendingCallbacks = ConcurrentHashMap<String, CancellableContinuation<Map<String, Any>>>()

    private val callbackIdGenerator = AtomicInteger(0)

    override fun getCallerUrl(): String = "http://www.uc.cn/kmp"

    /**
     * 调用 JS API 并通过回调获取结果。
     * @param apiName JS API 名称
     * @param params 参数 Map
     * @return JS API 的返回值
     */
    override suspend fun handle(
        apiName: String,
        params: Map<String, Any?>
    ): Map<String, Any> {
        return suspendCancellableCoroutine { cont ->
            val callbackId = callbackIdGenerator.getAndIncrement().toString()
            // Registered before invokeApi, so a callback that arrives during the call still finds
            // it; cancellation removes the entry. Ids run "0", "1", and so on.
            pendingCallbacks[callbackId] = cont
            cont.invokeOnCancellation { pendingCallbacks.remove(callbackId) }

            // 通过 JSSdk 的底层 bridge 调用 JS API
            val paramsJson = JSONObject(params).toString()
            jsSdkBridge.invokeApi(
                apiName, paramsJson,
                callbackId, null, null
            )
        }
    }

    override fun injectJsSdkBridge(jsSdkScript: String?) {
    }

    override fun addJavascriptInterface(any: Any?, str: String?) {
    }

    override fun sendEvent(eventName: String?, data: JSONObject?) {
    }

    override fun sendCallback(data: String?) {
    }

    override fun sendCallback(
        callbackId: String?,
        status: Int,
        data: String?,
        code: Int,
        route: JSInterface.JSRoute?
    ) {
        // Unknown or already completed ids are ignored.
        val cont = pendingCallbacks[callbackId] ?: return

        // OK's ordinal parses data as a JSON object into a map, with null or empty data giving an
        // empty map. Any other status fails the coroutine, using data as the message.
        if (status == JSApiParams.ResultStatus.OK.ordinal) {
            val res = if (data.isNullOrEmpty()) emptyMap<String, Any>() else JSON.parseObject(data).toMap()
            // If the coroutine was cancelled meanwhile, the value is discarded and the entry
            // removed.
            cont.resume(res) { _, _, _ -> pendingCallbacks.remove(callbackId) }
        } else {
            cont.resumeWithException(Exception(data ?: ""))
        }
        pendingCallbacks.remove(callbackId)
    }

}
