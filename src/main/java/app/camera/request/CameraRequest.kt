/*
 * Sends JSON POST requests to the camera service, logging the request start and handing the
 * caller's callback, wrapped with its start time, to HttpClient2. The defaulted request and the
 * Java-facing requestInternal both forward to the full ten-argument request, which builds an
 * UploadCallbackWrapper and calls HttpClient2.post. requestText goes through HttpClient2.postForm
 * instead and delivers the response as text. The same params object is passed along, so the
 * timestamp, product and token that HttpClient2 writes into it are present afterward for the
 * caller and for the stat tasks that receive it.
 */
package app.camera.request

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.alrivik.business.channel.WpkUserData as BasicRequest
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.selsara.model.CommonResponse
import com.ucweb.common.util.thread.ThreadManager
import java.util.UUID

/**
 * With no chid given, a fresh random UUID with its four dashes removed is used, leaving 32 hex
 * characters, so each call gets its own chid; the call forwards with upload set to false.
 */
fun <T : CommonResponse?> request(
    path: String,
    params: JSONObject,
    clazz: Class<T>,
    callBack: ResultCallback<T>,
    chid: String = UUID.randomUUID().toString().replace("-", ""),
    isProxy: Boolean = true,
    isPos: Boolean = false,
    connectTimeout: Int = 25000,
    basicRequest: BasicRequest? = null
) {
    request(
        path,
        params,
        clazz,
        callBack,
        chid,
        isProxy,
        isPos,
        connectTimeout,
        basicRequest,
        false
    )
}

/**
 * product is read before HttpClient2 signs params, so a request without product is logged here
 * with a null scene even though signing later fills in camera_default.
 */
@SuppressLint("CheckResult")
fun <T : CommonResponse?> request(
    path: String,
    params: JSONObject,
    clazz: Class<T>,
    callBack: ResultCallback<T>,
    chid: String,
    isProxy: Boolean,
    isPos: Boolean,
    connectTimeout: Int,
    basicRequest: BasicRequest?,
    upload: Boolean
) {
    // No extra headers are added here, so the request carries only the headers HttpClient2.post
    // sets itself.
    val extHeaders: Map<String, String> = emptyMap()
    val scene = params.getString("product")
    UploadStat.logRequestStart(chid, path, scene)
    val start = System.currentTimeMillis()
    // start is taken just before the request is enqueued and handed to the wrapper together with
    // chid, path and params.
    val common: ResultCallback<T> = UploadCallbackWrapper(start, callBack, chid, path, params)
    HttpClient2.post(path, params, clazz, common, chid, isPos, connectTimeout, basicRequest, extHeaders)
}

/**
 * Works like request, but the result arrives as text through postForm, and the caller's callback
 * may be null: the stat task is still posted for every outcome.
 */
@SuppressLint("CheckResult")
fun requestText(
    path: String,
    params: JSONObject,
    callBack: ResultCallback<String>?,
    chid: String,
    isProxy: Boolean,
    isPos: Boolean,
    connectTimeout: Int
) {
    val scene = params.getString("product")
    UploadStat.logRequestStart(chid, path, scene)
    val start = System.currentTimeMillis()
    val common: ResultCallback<String> = object : ResultCallback<String> {
        override fun onError(code: Int, message: String?) {
            // Elapsed milliseconds since start, for example a start of 1000 and a current time of
            // 1450 give 450.
            val duration = System.currentTimeMillis() - start
            ThreadManager.post(FailedStatTask(chid, path, params, code, message, duration))
            callBack?.onError(code, message)
        }

        override fun onSuccess(data: String) {
            val duration = System.currentTimeMillis() - start
            ThreadManager.post(SuccessStatTask(chid, path, params, duration))
            callBack?.onSuccess(data)
        }
    }
    HttpClient2.postForm(path, params, common, chid, isPos, connectTimeout)
}

/**
 * The name Java callers use for [request]. traceInfo is handed on as the request's basicRequest
 * when it is one.
 */
@JvmOverloads
fun <T : CommonResponse?> requestInternal(
    path: String,
    params: JSONObject,
    clazz: Class<T>,
    callBack: ResultCallback<T>,
    chid: String = UUID.randomUUID().toString().replace("-", ""),
    isProxy: Boolean = true,
    isPos: Boolean = false,
    connectTimeout: Int = 25000,
    traceInfo: Any? = null,
    upload: Boolean = false
) {
    // as? turns a traceInfo that is not a BasicRequest into null instead of throwing, so such a
    // value adds nothing to the header.
    request(path, params, clazz, callBack, chid, isProxy, isPos, connectTimeout, traceInfo as? BasicRequest, upload)
}
