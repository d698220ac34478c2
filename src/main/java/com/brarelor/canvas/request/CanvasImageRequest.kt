/*
 * Sends an image audit request and reports the result to a listener. requestSecurity opens a trace
 * with a root span and a child span, creates a random chid and calls requestNormalModel. That
 * method returns a cold Observable that, on subscription, builds a signed URL and a JSON body,
 * then sends both with the optional image bytes through the shared CanvasImageRequestModel.
 * requestSecurity subscribes to it, passes the chid and the parsed data (or null on failure) to
 * the listener, then ends the root span and the trace. requestSecurity and requestNormalModel each
 * keep their own bizParams map.
 */
package com.brarelor.canvas.request

import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.uc.sdk.cms.CMSService
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.ucweb.common.util.network.URLUtil
import app.network2.AppInfo
import network.RequestIdGenerator
import app.study.oss.UploadLogger
import account.AccountFacade
import urlsign.UrlSigner
import io.reactivex.Observable as Observable2
import org.json.JSONException
import org.json.JSONObject
import device.DeviceInfo2
import trace.ServiceLocator
import trace.Tracer
import java.util.UUID

object CanvasImageRequest {

    /**
     * A single model instance serves every request; each send goes through its sendAsyncImpl.
     */
    private val request = CanvasImageRequestModel()

    private const val SECURITY_PATH_API = "/api/app/audit/v1/send"

    private const val default_common_params =
        "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndslnmeodprmimtxs"

    /**
     * Fills data in place. The token hashes timestamp, product, user agent, ve, fr, pr and chid
     * joined by "_", then URL-encodes the hash, so the timestamp and chid written into the body
     * are the ones hashed into the token.
     */
    private fun buildRequestBodyParams(data: JSONObject, chid: String, product: String, timestamp: Long, isRetry: Boolean = false) {
        data.put("chid", chid)
        if (isRetry) {
            data.put("isRetry", "true")
        }
        // A UUID string has 36 characters including 4 hyphens, so every call yields a fresh
        // 32-character name plus ".jpg".
        val fileName = UUID.randomUUID().toString().replace("-", "") + ".jpg"
        data.put("fileName", fileName)
        data.put("product", product)
        data.put("timestamp", timestamp.toString())
        data.put("ve", AppInfo.getParam("ve"))
        data.put("sv", AppInfo.getParam("sv"))
        // ut
        val ut = UtdidProvider.getUtdid(true)
        data.put("ut", ut)

        val uid = AccountManager.getInstance().getKps()
        data.put("kp", uid)

        val cookie = CloudDriveCookieModel.getInstance().getCookie(0)
        data.put("cookie", cookie)

        val appInfo = AppInfo
        val token = appInfo.encodeUrlParam(
            appInfo.hash(
                timestamp.toString() + "_" + product + "_" + appInfo.getUserAgent()
                        + "_" + appInfo.getParam("ve")
                        + "_" + appInfo.getParam("fr")
                        + "_" + appInfo.getParam("pr")
                        + "_" + chid, false
            )
        )
        data.put("token", token)
    }

    /**
     * 快速构建Error埋点
     */
    private fun detailErrorTrace(
        dataTrace: JSONObject,
        error: Throwable?,
        bizParams: MutableMap<String, String>?,
        tracer: Tracer,
        listener: CanvasImageRequestListener,
        chid: String,
    ) {
        // Any exception thrown while recording is swallowed, so trace bookkeeping never reaches
        // the subscriber.
        try {
            dataTrace.put("code", -1)
            if (null != error) {
                dataTrace.put("errorMessage", error.toString())
            }
            bizParams?.put("errorMsg", Log.getStackTraceString(error))
            // The root span is ended before the trace that contains it.
            tracer.endSpan("span_edit_req_root", -1, bizParams)
            tracer.endTrace(-1, bizParams)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * 快速构建响应成功埋点
     */
    private fun detailResponseSuccessTrace(
        dataTrace: JSONObject,
        bizParams: MutableMap<String, String>?,
        tracer: Tracer
    ) {
        try {
            // optInt returns 0 when "code" is missing, so a response without a code ends the trace
            // with 0. The "msg" field is recorded as errorMsg even on success.
            val code: Int = dataTrace.optInt("code")
            bizParams?.put("errorMsg", dataTrace.optString("msg"))
            tracer.endSpan("span_edit_req_root", code, bizParams)
            tracer.endTrace(code, bizParams)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Nothing runs until subscription, and each subscription rebuilds the URL and body with a new
     * timestamp and fileName.
     */
    private fun requestNormalModel(sessionId: String?, fid: String?, taskId: String?, auditType: Int, chid: String, url: String, product: String, data: ByteArray? = null, connectionTimeoutInMills: Int = 15000, listener: CanvasImageRequestListener): Observable2<CanvasImageResponse> {
        val bizParams = mutableMapOf<String, String>()
        bizParams.put("baxia", "0")
        return Observable2.create { e ->
            val start = SystemClock.uptimeMillis()
            val dataSize = (data?.size ?: 0) / 1024
            // The common query string comes from remote config and falls back to the constant. It
            // is appended as-is, so it must begin with "&".
            val params = CMSService.getInstance().getParamConfig("aistudio_direct_common_params", default_common_params)
            var action = URLUtil.addParam(url, "chid", chid, true)
            action = URLUtil.addParam(action, "product", product, true)
            action = action + params
            // Signing comes after every query parameter has been added, so a parameter appended
            // later would not be part of the signed input.
            action = UrlSigner.sign(action, false, false)

            val jsonData = JSONObject()
            // Empty or null ids are left out of the body, while auditType is always sent.
            if (!TextUtils.isEmpty(fid)) {
                jsonData.put("fid", fid)
            }
            if (!TextUtils.isEmpty(sessionId)) {
                jsonData.put("sessionId", sessionId)
            }
            if (!TextUtils.isEmpty(taskId)) {
                jsonData.put("taskId", taskId)
            }
            jsonData.put("auditType", auditType)
            try {
                // This one timestamp goes into both the body field and the token hash.
                val timestamp = System.currentTimeMillis()
                buildRequestBodyParams(jsonData, chid, product, timestamp)
                // only the field names are logged, the values carry the cookie and token
                UploadLogger.debug("param = ${jsonData.names()}")
            } catch (e2: JSONException) {
                UploadLogger.error("Json parse error: " + e2.message)
                e.onError(Exception("Json parse error " + e2.message))
            }
            bizParams.put("chid", chid)
            // json_time is the milliseconds spent building the URL and body, e.g. start 1000 and
            // now 1012 give "12".
            bizParams.put("json_time", (SystemClock.uptimeMillis() - start).toString())

            try {
                // A non-null payload is sent as a one-element list; null sends no images.
                val images: List<ByteArray>? = if (null != data) listOf(data) else null
                request.sendAsyncImpl(
                    action,
                    jsonData,
                    images,
                    bizParams,
                    chid,
                    connectionTimeoutInMills,
                    { success, result, resultStr ->
                        if (success && null != result) {
                            // Success needs both the flag and a non-null result.
                            // filter_service_time is measured from the same start, so it includes
                            // body building time.
                            bizParams.put("filter_service_success", "1")
                            bizParams.put("filter_service_time", (SystemClock.uptimeMillis() - start).toString())
                            e.onNext(result)
                        } else {
                            bizParams.put("filter_service_success", "0")
                            e.onError(RxCustomException(-1, "failed $resultStr"))
                        }
                    })

            } catch (throwable: Throwable) {
                // A synchronous throw from sendAsyncImpl becomes an error with code -1.
                e.onError(RxCustomException(-1, throwable.message.toString()))
            }
        }
    }

    /**
     * The listener receives (chid, response JSON) on success or (chid, null) on failure.
     */
    fun requestSecurity(sessionId: String?, fid: String, taskId: String, auditType: Int, byteData: ByteArray?, listener: CanvasImageRequestListener) {
        val id = RequestIdGenerator.generate()
        val tracer = ServiceLocator.getService()
        tracer.startTrace("as_ai_editor_trace", id)
        tracer.startSpan("span_edit_req_root")

        val bizParams: MutableMap<String, String> = mutableMapOf()
        val accountService = AccountFacade
        // A null uid or session id is recorded as "".
        bizParams.put("dim_7", accountService.getUid() ?: "")
        bizParams.put("dim_8", accountService.getSessionId() ?: "")
        bizParams.put("dim_9", if (accountService.isLoggedIn()) "1" else "0")
        bizParams.put("timestamp", System.currentTimeMillis().toString())
        // The request span is a child of the root span opened just above.
        tracer.startChildSpan("span_edit_req", "span_edit_req_root", bizParams)

        // The same chid goes into the URL, the body and the token, and is handed back to the
        // listener so results can be matched to requests.
        val chid = UUID.randomUUID().toString().replace("-", "")
        var url: String = AIStudioCanvasNetEnvHelper.getServerHost() + SECURITY_PATH_API
        // The product is fixed to "ai_studio" and the connection timeout stays at its 15000 ms
        // default.
        val obR = requestNormalModel(sessionId, fid, taskId, auditType, chid, url, "ai_studio", byteData, listener = listener)
        bizParams.put("chid", chid)
        bizParams.put("requestUrl", url)
        // The error path reports once: only the subscribe error handler calls onResult with null
        // and ends the trace, so the listener gets a single null result for one failure.
        if (null != obR) {
            val dataTrace: JSONObject = JSONObject()
            // doOnError only logs. The listener and the trace are handled in the subscribe error
            // handler.
            obR.doOnError {
                UploadLogger.error("audit request failed: " + it.message)
            }.subscribe({
                val data = JSONObject(it.data)
                listener.onResult(chid, data)
                // The listener is notified before the trace is closed.
                detailResponseSuccessTrace(data, bizParams, tracer)
            }, {
                listener.onResult(chid, null)
                detailErrorTrace(
                    dataTrace, it, bizParams, tracer, listener, chid
                )
            })
        }
    }
}
