/*
 * Sends signed, encrypted JSON POSTs and hands the synchronous response to a callback. syncPost
 * resolves and signs the URL, encrypts the body, attaches auth headers, then invokes the callback
 * once with either null or the executed response.
 */
package app.clouddrive.speedtest

import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import app.functions.BooleanCallback
import urlsign.UrlSigner
import org.json.JSONObject

abstract class BaseCloudRequest {
    /**
     * Taken from the runtime subclass, so each subclass logs under its own simple class name.
     */
    private val logTag: String = javaClass.simpleName
    protected fun getLogTag(): String = logTag

    fun syncPost(requestUrl: String, body: JSONObject, callback: BooleanCallback<HttpResponse?, Unit>) {
        body.toString()
        // A config value for this key replaces the whole URL; otherwise API host plus requestUrl
        // plus the fixed query string is signed.
        val fullUrlWithAuth = UrlSigner.sign(CDParamsService.getInstance().getParam(
            "cloud_drive_download_speed_test",
            CloudDriveHelper.getApiHost() + requestUrl + "?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
        ), false, true)
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        val originBody = CloudDriveHelper.encryptBody(bytes)

        // Empty encryption output means no request is sent, and the callback gets null instead of
        // a response.
        if (originBody.isEmpty()) {
            callback.invoke(null)
            ULog.e(logTag, ("syncPost fail cause body is empty,requestUrl = $fullUrlWithAuth "))
            return
        }
        val builder = Http.post(fullUrlWithAuth, originBody)
        builder.contentType("application/json")
        builder.addHeader("X-U-Content-Encoding", "wg")
        CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
        callback.invoke(builder.execute())
    }
}
