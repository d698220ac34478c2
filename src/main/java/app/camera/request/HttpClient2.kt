/*
 * Builds, signs and sends the camera service's POST requests and turns their responses into
 * ResultCallback calls. post, postForm and upload each first call signParams to write timestamp,
 * product and token into params, serialize params, pick the URL with resolveUrl and enqueue
 * through Http with a 15000 ms connect timeout and the caller's value as read timeout. post parses
 * a JSON response into clazz, postForm returns the response text with chid added when it is a JSON
 * object, and upload sends a file plus params as a multipart body while reporting byte progress.
 * The private callback classes turn transport failures and non-200 or unusable responses into
 * onError, with the message starting with chid.
 */
package app.camera.request

import android.text.TextUtils
import android.util.Pair
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.EncryptHelper
import com.alrivik.business.channel.WpkUserData as BasicRequest
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.selsara.model.CommonResponse
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.ucweb.common.util.network.URLUtil
import cms.PelreTo
import urlsign.UrlSigner
import multipart.ByteFormPart
import multipart.FormPart
import multipart.MultipartBody2
import multipart.TextPart
import codec.UrlCodec
import app.file2.FileUtils3
import photo.upload.ServerTimeSync
import java.io.IOException
import java.util.HashMap

/**
 * Keeps no state of its own; each request is built from its arguments plus ServerTimeSync,
 * CameraDevSettings and PelreTo.
 */
object HttpClient2 {

    /**
     * params is changed in place, so a second call on the same object overwrites all three fields.
     * The timestamp is local time plus the server offset, for example 1000 ms local with an offset
     * of 250 gives 1250, and that one value goes into both the field and the token.
     */
    private fun signParams(params: JSONObject, chid: String) {
        // 解决 server 时间戳和本地误差过大问题
        val timestamp = System.currentTimeMillis() + ServerTimeSync.getInstance().serverOffset

        params.put("timestamp", timestamp)
        var product = params.getString("product")
        // An empty or missing product becomes camera_default before the token is built, so the
        // token and the header read by callers never carry a blank product.
        if (TextUtils.isEmpty(product)) {
            product = "camera_default"
            params.put("product", product)
        }
        // The token joins timestamp, product, the device utdid, fixed pieces and chid with
        // underscores and is encrypted with EncryptHelper's external key; it is URL-encoded before
        // being stored.
        val token = EncryptHelper.encryptByExternalKey(
            "${timestamp}_${product}_${UtdidProvider.getUtdid(false)}_10.0.0.141_android_zaodian_${chid}",
            0x3B94,
            false
        )
        params.put("token", UrlCodec.encode(token))
    }

    /**
     * 解决请求地址
     * @param path 请求的地址
     * @param chid 追加到地址上的 chid
     * @return 完整的请求地址
     */
    fun resolveUrl(path: String, chid: String, isProxy: Boolean): String {
        // The host is chosen in this order: the public environment first, then isProxy, and only
        // otherwise the cms_camera_main_url_host config value when it is not empty.
        var url: String = if (CameraDevSettings.isPubEnv()) {
            ""
        } else if (isProxy) {
            ""
        } else {
            var cmsHost: String? = PelreTo.getString("cms_camera_main_url_host", null)
            if (TextUtils.isEmpty(cmsHost)) {
                if (PelreTo.getBoolean("cms_use_camera_new_url_host", true)) "" else ""
            } else {
                cmsHost!!
            }
        }
        // chid is added as a query parameter before expandUCParam runs, so the expanded URL
        // already contains it.
        url += path
        url = URLUtil.addParam(url, "chid", chid, true) + ""
        url = UrlSigner.expandUCParam(url, false, false)
        return url
    }

    fun <T : CommonResponse?> post(
        path: String,
        params: JSONObject,
        clazz: Class<T>,
        callBack: ResultCallback<T>?,
        chid: String,
        isPos: Boolean,
        connectTimeout: Int,
        basicRequest: BasicRequest?,
        extHeaders: Map<String, String>
    ) {
        // Signing comes first so the product read for the header is the final one, including the
        // camera_default fallback.
        signParams(params, chid)
        val product = params.getString("product")
        // The value is product, then &chid= and the chid, for example camera_default&chid=abc,
        // with basicRequest's value appended after another & only when building it does not throw.
        val edFrom = StringBuilder().append(product ?: "").append("&chid=").append(chid).toString()
        var headerValue = edFrom
        if (basicRequest != null) {
            try {
                headerValue += "&" + basicRequest.buildHeaderValue()
            } catch (e: Throwable) {
            }
        }
        val headMap: MutableMap<String?, String?> = HashMap()
        headMap["EagleEye-UserData"] = headerValue
        // X-D-TOKEN 头固定为空
        CameraAccountManager.getInstance().getServiceTicket()
        headMap["X-D-TOKEN"] = null
        // extHeaders are added last, so a key also set above, such as X-D-TOKEN, takes the
        // caller's value.
        headMap.putAll(extHeaders)
        val content = params.toJSONString()
        val url = resolveUrl(path, chid, isPos)
        // TypedCallback parses a 200 body into clazz; other outcomes reach the caller as onError.
        Http.post(url, content.toByteArray(), "application/json")
            .connectTimeout(15000)
            .readTimeout(connectTimeout)
            .addHeaders(headMap)
            .enqueue(TypedCallback<T>(callBack, chid, clazz))
    }

    /**
     * Sends the same signed JSON body as post, but the response is delivered as text through
     * StringCallback, and the header holds only product and chid with no basicRequest part.
     */
    fun postForm(path: String, params: JSONObject, callBack: ResultCallback<String>?, chid: String, isPos: Boolean, connectTimeout: Int) {
        signParams(params, chid)
        val product = params.getString("product")
        val edFrom = StringBuilder().append(product ?: "").append("&chid=").append(chid).toString()
        val content = params.toJSONString()
        val url = resolveUrl(path, chid, isPos)
        val builder = Http.post(url, content.toByteArray(), "application/json")
            .connectTimeout(15000)
            .readTimeout(connectTimeout)
            .addHeader("EagleEye-UserData", edFrom)
        // X-D-TOKEN 头固定为空
        CameraAccountManager.getInstance().getServiceTicket()
        builder.addHeader("X-D-TOKEN", null)
            .enqueue(StringCallback(callBack, chid))
    }

    /**
     * Reads the whole file into memory and sends it with the signed params in one multipart
     * request; declared to throw IOException to the caller.
     */
    @Throws(IOException::class)
    fun <T : CommonResponse?> upload(
        path: String,
        params: JSONObject,
        clazz: Class<T>,
        callBack: ResultCallback<T>?,
        chid: String,
        isPos: Boolean,
        connectTimeout: Int,
        filePath: String,
        basicRequest: BasicRequest?,
        progressCallBack: ValueCallback<Pair<Long, Long>?>
    ) {
        signParams(params, chid)
        val product = params.getString("product")
        val edFrom = StringBuilder().append(product ?: "").append("&chid=").append(chid).toString()
        var headerValue = edFrom
        if (basicRequest != null) {
            try {
                headerValue += "&" + basicRequest.buildHeaderValue()
            } catch (e: Throwable) {
            }
        }
        val content = params.toJSONString()
        // The file part is always named origin.xxx whatever filePath is; the reqObj text part
        // carries the signed params JSON.
        val origin = ByteFormPart("file", "origin.xxx", FileUtils3.readBytes(filePath))
        val part = TextPart("reqObj", content)
        val multipartBody = MultipartBody2(*arrayOf<FormPart>(origin, part))
        // The content type comes from the multipart body itself, since a multipart type names the
        // boundary the body was written with.
        val contentType = multipartBody.contentType()
        // If serializing throws IOException, bodyBytes stays null and that null is what
        // CountingInputStream receives.
        var bodyBytes: ByteArray? = null
        try {
            bodyBytes = multipartBody.toByteArray()
        } catch (e: IOException) {
        }
        // Wraps the bytes so reads report byte counts through ByteCountListenerImpl to
        // progressCallBack as a Pair of two Long values.
        val bodyStream = CountingInputStream(bodyBytes, ByteCountListenerImpl(progressCallBack))
        val url: String = resolveUrl(path, chid, isPos)
        // HTTP/2 is turned off for uploads only; post and postForm leave Http's setting as it is.
        val builder = Http.post(url, bodyStream, contentType)
            .connectTimeout(15000)
            .readTimeout(connectTimeout)
            .disableHttp2(true)
            .addHeader("EagleEye-UserData", headerValue)
        // X-D-TOKEN 头固定为空
        CameraAccountManager.getInstance().getServiceTicket()
        builder.addHeader("X-D-TOKEN", null)
            .enqueue(TypedUploadCallback(callBack, chid, clazz))
    }

    /**
     * A transport failure reports the HttpException's code; a 200 whose body parses to null and
     * any non-200 both report the HTTP status code, so a 200 can reach onError. With a null
     * callback every outcome is dropped.
     */
    private class TypedCallback<T : CommonResponse?>(private val callback: ResultCallback<T>?, private val chid: String, private val clazz: Class<T>) :
        HttpSimpleCallback() {
        public override fun onFailure(request: HttpRequest, e: HttpException) {
            if (callback != null) {
                // The message reads chid: then the chid and the exception message, for example
                // chid: abc followed by the error text.
                callback.onError(e.errorCode(), "chid: " + chid + " " + e.message)
            }
        }

        public override fun onResponse(request: HttpRequest, response: HttpResponse) {
            if (response.statusCode() == 200) {
                val result = JSON.parseObject<T?>(response.string(), clazz)
                if (result == null) {
                    if (callback != null) {
                        callback.onError(response.statusCode(), "chid: $chid " + (response.error().message ?: ""))
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(result)
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(response.statusCode(), "chid: $chid " + (response.error().message ?: ""))
                }
            }
        }
    }

    /**
     * An empty 200 body goes to onError with code 200; a body that parses as a JSON object gains a
     * chid field and is re-serialized before onSuccess; a body that throws JSONException while
     * parsing is still passed to onSuccess unchanged.
     */
    private class StringCallback(private val callback: ResultCallback<String>?, private val chid: String?) : HttpSimpleCallback() {
        public override fun onFailure(request: HttpRequest, e: HttpException) {
            if (callback != null) {
                callback.onError(e.errorCode(), "chid: " + chid + " " + e.message)
            }
        }

        public override fun onResponse(request: HttpRequest, response: HttpResponse) {
            if (response.statusCode() == 200) {
                val string = response.string()
                if (TextUtils.isEmpty(string)) {
                    if (callback != null) {
                        callback.onError(response.statusCode(), "chid: " + chid + ' ' + (response.error().message ?: ""))
                    }
                    return
                }
                try {
                    val json = JSON.parseObject(string)
                    // Puts the request's chid into the returned JSON, replacing any chid field the
                    // server already sent.
                    json.put("chid", chid)
                    if (callback != null) {
                        callback.onSuccess(json.toJSONString())
                    }
                } catch (e: JSONException) {
                    if (callback != null) {
                        callback.onSuccess(string)
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(response.statusCode(), "chid: " + chid + ' ' + (response.error().message ?: ""))
                }
            }
        }
    }

    /**
     * Handles responses the same way TypedCallback does and is used only by upload.
     */
    private class TypedUploadCallback<T : CommonResponse?>(private val callback: ResultCallback<T>?, private val chid: String, private val clazz: Class<T>) :
        HttpSimpleCallback() {
        public override fun onFailure(request: HttpRequest, e: HttpException) {
            if (callback != null) {
                callback.onError(e.errorCode(), "chid: " + chid + " " + e.message)
            }
        }

        public override fun onResponse(request: HttpRequest, response: HttpResponse) {
            if (response.statusCode() == 200) {
                // A 200 body that parses to null is reported through onError with code 200 rather
                // than as success.
                val result = JSON.parseObject<T?>(response.string(), clazz)
                if (result == null) {
                    if (callback != null) {
                        callback.onError(response.statusCode(), "chid: " + chid + ' ' + (response.error().message ?: ""))
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(result)
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(response.statusCode(), "chid: " + chid + ' ' + (response.error().message ?: ""))
                }
            }
        }
    }
}
