/*
 * Talks to the task service over HTTP: one path fetches a module's task list, the other reports
 * task progress with a signed request body. Each public call runs its private request helper on
 * the caller's thread, then hands the parsed response, or null on a non-success status or any
 * exception, to the ValueCallback through a Runnable given to ThreadManager.post. Both requests
 * send kps when AccountManager has a non-empty one and the service ticket otherwise. A trigger
 * whose first prize is marked svip also asks MemberModel to reload member info.
 */
package app.coral

import android.annotation.SuppressLint
import android.util.Log
import android.webkit.ValueCallback
import urlsign.UrlSigner
import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.CryptoSigner
import com.uc.encrypt.EncryptModel
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.operations.coral.CoralTask
import com.alrivik.feature.operations.coral.CoralTaskPrize
import com.alrivik.feature.operations.coral.CoralTaskQueryResponse
import com.alrivik.feature.operations.coral.CoralTaskTriggerResponse
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject

/**
 * 珊瑚台任务处理模型
 */
object CoralTaskModel {

    /**
     * 触发任务
     */
    fun triggerTask(appId: String, moduleCode: String, tid: Long, type: String, value: Int, callback: ValueCallback<CoralTaskTriggerResponse?>) {
        // Any exception from building, sending or parsing the request is caught below and reported
        // to the callback as null, like a non-success status.
        try {
            val response: CoralTaskTriggerResponse? = postTrigger(appId, moduleCode, tid, type, value)
            ThreadManager.post(2, object : Runnable {
                override fun run() {
                    callback.onReceiveValue(response)
                }
            })
        } catch (e: java.lang.Exception) {
            Log.e("CoralTaskModel", "triggerTask error: ", e)
            ThreadManager.post(2, object : Runnable {
                override fun run() {
                    callback.onReceiveValue(null)
                }
            })
        }
    }

    /**
     * 查询任务列表
     */
    fun queryTaskList(appId: String, moduleCode: String, callback: ValueCallback<CoralTaskQueryResponse?>) {
        try {
            val response: CoralTaskQueryResponse? = requestTaskList(appId, moduleCode)
            ThreadManager.post(2, object : Runnable {
                override fun run() {
                    callback.onReceiveValue(response)
                }
            })
        } catch (e: Exception) {
            Log.e("CoralTaskModel", "queryTaskList error: ", e)
            ThreadManager.post(2, object : Runnable {
                override fun run() {
                    callback.onReceiveValue(null)
                }
            })
        }
    }

    @SuppressLint("CheckResult")
    private fun requestTaskList(appId: String, moduleCode: String): CoralTaskQueryResponse? {
        // The base URL is signed first and appId and moduleCode are appended afterwards, so
        // UrlSigner.sign does not see them.
        val urlToRequest: String = URLUtil.addParam(URLUtil.addParam(UrlSigner.sign(CropContext.getQueryTaskUrl(), false, false), "appId", appId, true), "moduleCode", moduleCode, true)
        val kps: String? = AccountManager.getInstance().getKps()
        // kps "" or null gives ...&serviceTicket=<ticket>; kps "abc" gives ...&kps=abc.
        val httpRequestBuilder: HttpRequest.Builder = Http.get(if (kps == null || kps.isEmpty()) URLUtil.addParam(urlToRequest, "serviceTicket", AccountManager.getInstance().getServiceTicket(), true) else URLUtil.addParam(urlToRequest, "kps", kps, true))
        httpRequestBuilder.contentType("application/json")
        val httpRequest: HttpResponse = httpRequestBuilder.execute()
        httpRequest.isSuccessful()
        httpRequest.statusCode()
        // Only a successful status is parsed; fastjson maps the body straight into
        // CoralTaskQueryResponse.
        if (httpRequest.isSuccessful()) {
            val response: CoralTaskQueryResponse = JSON.parseObject(httpRequest.string(), CoralTaskQueryResponse::class.java)
            if (response != null) {
                for (item: CoralTask in response.tasks) {
                    item.extraInfo
                }
            }
            response.tasks.size
            return response
        }
        return null
    }

    @SuppressLint("CheckResult")
    private fun postTrigger(appId: String, moduleCode: String, tid: Long, type: String, value: Int): CoralTaskTriggerResponse? {
        val utdid: String? = UtdidProvider.getUtdid(false)
        // Millisecond time followed by a fresh object's hash code, joined as decimal text: 1000
        // and 42 give "100042".
        val requestId = "" + System.currentTimeMillis() + Any().hashCode()
        // utdid, tid, type, value and requestId are joined without separators: "U", 7, "tap", 3,
        // "R1" give "U7tap3R1"; a null utdid is written as "null". The body below carries the same
        // values, so both must stay in step.
        val s = "$utdid$tid$type$value$requestId"
        val netDecryptedSymmetricKey: String? = EncryptModel.getInstance().getSignKey(EncryptModel.getInstance().getKeyIndex())
        // The key comes from EncryptModel at its current key index, and the salt is appended
        // before signing.
        val sign: String? = CryptoSigner.getInstance().sign(netDecryptedSymmetricKey, s + "YOUR_SIGN_SALT")
        val postUrl = UrlSigner.sign(CropContext.getTriggerTaskUrl(), false, false)
        val jsonObject = JSONObject()
        jsonObject.put("appId", appId)
        jsonObject.put("moduleCode", moduleCode)
        val kps: String? = AccountManager.getInstance().getKps()
        if (kps.isNullOrEmpty()) jsonObject.put("serviceTicket", AccountManager.getInstance().getServiceTicket()) else jsonObject.put("kps", kps)
        // tid and value go out as strings, matching their text in the signed string.
        jsonObject.put("tid", tid.toString())
        jsonObject.put("type", type)
        jsonObject.put("value", value.toString())
        jsonObject.put("requestId", requestId)
        jsonObject.put("salt", "YOUR_SIGN_SALT")
        jsonObject.put("sign", sign)
        val httpRequestBuilder: HttpRequest.Builder = Http.post(postUrl, jsonObject.toString().toByteArray(Charsets.UTF_8))
        httpRequestBuilder.contentType("application/json")
        val httpRequest: HttpResponse = httpRequestBuilder.execute()
        httpRequest.isSuccessful()
        httpRequest.statusCode()
        if (httpRequest.isSuccessful()) {
            val response: CoralTaskTriggerResponse = JSON.parseObject(httpRequest.string(), CoralTaskTriggerResponse::class.java)
            response.traceId
            response.code
            response.msg
            // Only the first prize is checked; an empty prize list gives null and skips the member
            // refresh.
            val first: CoralTaskPrize? = response.data.prizes.firstOrNull()
            if (first?.rewardItem?.mark == "svip") {
                MemberModel.getInstance().requestMemberInfo(true, null)
            }
            return response
        }
        return null
    }
}
