/*
 * Builds a multipart photo-solve request, adds signed headers and posts it asynchronously,
 * reporting the outcome through a callback. solvePhoto builds the EagleEye-UserData header from
 * the JSON's product and chid, packs the JSON and the optional image into a multipart body, and
 * takes a timestamp corrected by ServerTimeSync. It gets signature values from SecuritySigner for
 * that timestamp, then hands the request to postRequest. The caller's statInfo map is filled with
 * timings and error details at each stage, including from the network callback. The callback
 * receives a success flag, the parsed response or null, and a message.
 */
package photo.upload

import android.text.TextUtils
import android.util.Pair
import photo.upload.RequestOptions2 as RequestOptions
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.study.edit.task.net.direct.BaxiaSecurityException
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import com.ucweb.common.util.network.URLUtil
import app.trace3.FilterUploadTrace
import cms.PelreTo
import app.study.oss.UploadLogger
import multipart.ByteFormPart
import multipart.FormPart
import multipart.MultipartBody2
import multipart.TextPart
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class PhotoSolveRequester {

    private fun postRequest(url: String, traceId:String, header: HashMap<String, String?>, bodyPair: Pair<ByteArray?, String>, options: RequestOptions?, callback: (Boolean, PhotoSolvedResponse?, String) -> Unit, statInfo: MutableMap<String, String>){
        val sendTimestamp = System.currentTimeMillis()
        // An explicit option wins over the remote config flag, which defaults to true, so with
        // null options and no config entry HTTP/2 is disabled.
        val disableHttp2 = options?.disableHttp2 ?: PelreTo.getBoolean("cms_camera_disable_http2", true)
        statInfo["dishttp2"] = disableHttp2.toString()
        Http.post(url, bodyPair.first, bodyPair.second)
            .disableHttp2(disableHttp2)
            .metricLogTag("CameraPhotoDirectRequest")
            .traceId(traceId)
            .addHeaders(header)
            .connectTimeout(15000)
            .readTimeout(30000)
            .enqueue(object : HttpSimpleCallback() {
                // real_time is the elapsed milliseconds since enqueue, and the callback message is
                // the error code and message joined by a space.
                override fun onFailure(request: HttpRequest, e: HttpException) {
                    statInfo["real_time"] = (System.currentTimeMillis() - sendTimestamp).toString()
                    statInfo["error_code"] = e.errorCode().toString()
                    statInfo["error_msg"] = e.message.toString()
                    callback.invoke(false, null, "${e.errorCode()} ${e.message}")
                }

                // Only status 200 is parsed; response_ms and filt_ms are absolute wall-clock
                // stamps around parsing, while real_time is a duration.
                override fun onResponse(request: HttpRequest, response: HttpResponse) {
                    statInfo["real_time"] = (System.currentTimeMillis() - sendTimestamp).toString()
                    statInfo["response_ms"] = System.currentTimeMillis().toString()
                    val result = if (response.statusCode() == 200) {
                        PhotoSolvedResponse(response.data())
                    } else {
                        statInfo["error_code"] = response.statusCode().toString()
                        null
                    }
                    statInfo["filt_ms"] = System.currentTimeMillis().toString()
                    // The success flag follows whether a response object was built, and any
                    // non-200 status passes the response body text as the message.
                    callback.invoke(result != null, result, if (response.statusCode() == 200) "success" else response.string())
                }
            })
    }

    /**
     * Throws only when signing yields no map or UTF-8 encoding fails; an empty url, a failed body
     * serialization or a missing header goes to the callback and returns without throwing.
     */
    @Throws(Exception::class)
    fun solvePhoto(url: String, bodyPair: Pair<JSONObject, ByteArray?>?, statInfo: MutableMap<String, String>, traceId: String, options: RequestOptions?, callback: (Boolean, PhotoSolvedResponse?, String) -> Unit) {
        val buildTs = System.currentTimeMillis()
        // Stays null when the JSON is absent or lacks product or chid, because getString throws
        // JSONException for a missing key.
        val headerString =
            if(bodyPair != null && bodyPair.first != null) {
                try {
                    "product=${bodyPair.first!!.getString("product")}&chid=${bodyPair.first!!.getString("chid")}&${FilterUploadTrace.buildUploadHeader(bodyPair.first!!.getString("chid"))}"
                }catch (e: JSONException) {
                    null
                }
            }else{
                null
            }
        // build_time covers only building the header string, not the multipart body.
        statInfo["build_time"] = (System.currentTimeMillis() - buildTs).toString()
        val imgJson = TextPart("imgJson", bodyPair!!.first.toString())
        val image = bodyPair.second
        // With an image the file part comes before imgJson; without one the body holds imgJson
        // alone.
        val formParts = if(image == null) {
            arrayOf<FormPart>(imgJson)
        } else {
            arrayOf<FormPart>(ByteFormPart("imgFile", "photo.jpg", image), imgJson)
        }
        val body = MultipartBody2(*formParts)
        val contentType = body.getContentType()
        // A serialization IOException leaves the body bytes null, which the check below turns into
        // a callback failure.
        val requestBodyPair = Pair(try { body.toByteArray() } catch (e: IOException) { null }, contentType)

        statInfo["request_ms"] = System.currentTimeMillis().toString()

        // This early failure calls back synchronously on the caller's thread, unlike network
        // results.
        if(TextUtils.isEmpty(url) || requestBodyPair.first == null || requestBodyPair.second == null || TextUtils.isEmpty(headerString)) {
            UploadLogger.log("url isEmpty: ${TextUtils.isEmpty(url)} bodyPair.first == null: ${requestBodyPair.first == null}")
            callback(false, null, "url isEmpty or bodyPair.first isEmpty or Header isEmpty")
            return
        }

        val header = HashMap<String, String?>()
        header["EagleEye-UserData"] = headerString!!

        // request time in seconds, corrected by the server clock offset
        val ts = ((System.currentTimeMillis() + ServerTimeSync.getInstance().serverOffset) / 1000).toString()
        // The ts above truncates to whole seconds, e.g. local 10,500 ms plus offset 2,000 gives
        // 12; ist times only host selection and signing.
        val istBegin = System.currentTimeMillis()

        // Host is the configured string if non-empty, otherwise the boolean (default true) picks
        // between two fixed hosts; the path comes from url, and realUrl is used only as signing
        // input.
        val realUrl = "${PelreTo.getString("cms_camera_main_url_host", null).let { if (!TextUtils.isEmpty(it)) it else if (PelreTo.getBoolean(
                "cms_use_camera_new_url_host", true)) "https://api.new-host.example" else "https://api.old-host.example" } }${URLUtil.getPath(url)}"
        // The same ts that is signed here is sent below as x-t.
        val outputMap = SecuritySigner.sign(traceId, realUrl, ts)

        val istEnd = System.currentTimeMillis()
        statInfo["ist"] = (istEnd - istBegin).toString()

        if(outputMap == null) {
            throw BaxiaSecurityException("baxia outputMap == null")
        }

        try {
            // The three signature values are always written URL-encoded; wua and x-umt are added
            // only when the signer returned them, and x-bx-version is copied unencoded.
            val xSign = URLEncoder.encode(outputMap["x-sign"], "UTF-8")
            val miniWua = URLEncoder.encode(outputMap["x-mini-wua"], "UTF-8")
            val sgext = URLEncoder.encode(outputMap["x-sgext"], "UTF-8")
            header["x-sign"] = xSign
            header["x-mini-wua"] = miniWua
            header["x-sgext"] = sgext
            if (outputMap.containsKey("wua")) {
                header["wua"] = URLEncoder.encode(outputMap["wua"], "UTF-8")
            }
            if(outputMap.containsKey("x-umt")) {
                header["x-umt"] = URLEncoder.encode(outputMap["x-umt"], "UTF-8")
            }
            header["x-pv"] = "6.3"
            header["x-t"] = ts
            header["x-appkey"] = "YOUR_APP_KEY"
            header["x-bx-version"] = outputMap["x-bx-version"]
            // One traceId fills all three x-wpk headers and is also passed to the HTTP layer.
            header["x-wpk-traceid"] = traceId
            header["x-wpk-reqid"] = traceId
            header["x-wpk-serverid"] = traceId
            postRequest(url, traceId, header, requestBodyPair, options, callback, statInfo)
        }catch (e:UnsupportedEncodingException){
            // The encoding error is rethrown with its cause as BaxiaSecurityException, so callers
            // catch one exception type for every signing failure.
            throw BaxiaSecurityException("baxiaEncod ${e.message}", e)
        }
    }
}
