/*
 * Sends a signed JSON POST to a host named by the caller rather than one picked by
 * HttpClient2.resolveUrl, with stat logging around the caller's callback. It writes timestamp, a
 * default product and an encrypted token into params, then builds the EagleEye-UserData header
 * from product, chid and the optional basicRequest. The URL is host plus path with chid added,
 * then expanded by UrlSigner. The response goes to CommonResponseCallback with clazz, and its
 * result passes through the wrapper, which posts a stat task before calling the caller.
 */
package app.camera.request

import android.annotation.SuppressLint
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.EncryptHelper
import com.alrivik.business.channel.WpkUserData as BasicRequest
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.selsara.model.CommonResponse
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import urlsign.UrlSigner
import codec.UrlCodec
import photo.upload.ServerTimeSync

@SuppressLint("CheckResult")
fun <T : CommonResponse> requestWithHost(
    host: String,
    path: String,
    params: JSONObject,
    clazz: Class<T>,
    callBack: ResultCallback<T>,
    chid: String,
    connectTimeout: Int,
    basicRequest: BasicRequest?
) {
    // product is read here before the camera_default fallback below, so the start log can show a
    // null product.
    UploadStat.logRequestStart(chid, path, params.getString("product"))
    val start = System.currentTimeMillis()
    // Each outcome posts its stat task through ThreadManager with the elapsed milliseconds, then
    // calls the caller's callback.
    val common: ResultCallback<T> = object : ResultCallback<T> {
        override fun onError(code: Int, message: String?) {
            val duration = System.currentTimeMillis() - start
            ThreadManager.post(ErrorCodeStatTask(chid, path, params, code, message, duration))
            callBack.onError(code, message)
        }

        override fun onSuccess(data: T) {
            val duration = System.currentTimeMillis() - start
            ThreadManager.post(CommonResponseStatTask(chid, path, params, data, duration))
            callBack.onSuccess(data)
        }
    }

    // 解决 server 时间戳和本地误差过大问题
    val timestamp = System.currentTimeMillis() + ServerTimeSync.getInstance().serverOffset

    // The timestamp is written before the token is built because the same value goes into both; an
    // empty or missing product is replaced so the token and header carry camera_default.
    params.put("timestamp", timestamp)
    var product = params.getString("product")
    if (TextUtils.isEmpty(product)) {
        product = "camera_default"
        params.put("product", product)
    }
    // The token joins timestamp, product, the device utdid, fixed pieces and chid with
    // underscores, is encrypted with EncryptHelper's external key and is URL-encoded before being
    // stored in params.
    params.put(
        "token",
        UrlCodec.encode(
            EncryptHelper.encryptByExternalKey(
                "${timestamp}_${product}_${UtdidProvider.getUtdid(false)}_10.0.0.141_android_zaodian_${chid}",
                0x3B94,
                false
            )
        )
    )

    // For product camera_default and chid abc this gives product=camera_default&chid=abc; if
    // buildHeaderValue throws, the header keeps just that part.
    val edFrom = "product=${params.getString("product") ?: ""}&chid=$chid"
    var headerValue = edFrom
    if (basicRequest != null) {
        try {
            headerValue += "&" + basicRequest.buildHeaderValue()
        } catch (e: Throwable) {
        }
    }
    // Serialized after signing, so the body includes the timestamp, product and token just added.
    val content = params.toJSONString()
    var url = host + path

    url = URLUtil.addParam(url, "chid", chid, true)
    if (!url.contains("uc_param_str")) {
        url += ""
    }
    url = UrlSigner.expandUCParam(url, false, false)
    // The connect timeout is fixed at 15000 ms; the caller's connectTimeout is used only as the
    // read timeout.
    Http.post(url, content.toByteArray(), "application/json")
        .connectTimeout(15000)
        .readTimeout(connectTimeout)
        .addHeader("EagleEye-UserData", headerValue)
        .enqueue(CommonResponseCallback(common, chid, clazz))
}
