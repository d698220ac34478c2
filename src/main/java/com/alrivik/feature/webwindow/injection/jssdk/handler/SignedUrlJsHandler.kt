/*
 * Answers a JS request for an object name by running OssUploader inside an RxJava Observable, then
 * handing the outcome to result and error consumers that both hold the JS callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkManager
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import org.json.JSONObject
import app.study.oss.OssUploader
import io.reactivex.Observable as Observable2

/**
 * 获取oss单链接接口
 */
class SignedUrlJsHandler : JsApiExecutor {
    override fun execute(
        jsApiName: String?,
        jsApiParam: JSONObject,
        windowId: Int,
        contextInfo: String?,
        jsResultCallback: ResultCallback
    ): String {
        // objectName is required: getString throws when it is missing, and that or a non-numeric
        // expireTime answers INVALID_PARAM, while a missing expireTime becomes 3600.
        var objectName = ""
        var expireTime = 0L
        try {
            objectName = jsApiParam.getString("objectName")
            expireTime = if (jsApiParam.has("expireTime")) {
                jsApiParam.getLong("expireTime")
            } else {
                3600L
            }
        } catch (e: Exception) {
            jsResultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""))
            return ""
        }
        // Copied into vals so the lambda captures fixed values.
        val name = objectName
        val expiry = expireTime
        // With no subscribeOn, the create block runs on the thread that calls execute.
        Observable2.create { emitter ->
            OssUploader.uploadToDefaultBucket(name, expiry, emitter)
        }.subscribe(UrlResultConsumer(jsResultCallback), ErrorResultConsumer(
            jsResultCallback
        ))
        // Always empty; the outcome reaches JS through the consumers.
        return ""
    }

    override fun checkAuth(
        jsApiName: String?,
        permissionName: String?,
        contextInfo: String?
    ): Boolean {
        return JsSdkManager.getInstance().checkPermission(jsApiName, permissionName, contextInfo)
    }

    override fun shouldInvokeInMainThread(jsApiName: String?): Boolean {
        return false
    }
}
