/*
 * Adapts an HTTP callback to a typed result callback. A transport failure passes its error code
 * through, and a 200 response body is parsed as JSON into the given response class. Every error
 * message is prefixed with the channel id. A null callback drops every outcome.
 */
package app.camera.request

import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.selsara.model.CommonResponse
import java.net.HttpURLConnection

class CommonResponseCallback<T : CommonResponse>(
    private val callback: ResultCallback<T>?,
    private val channelId: String,
    private val responseClass: Class<T>
) : HttpSimpleCallback() {

    override fun onFailure(request: HttpRequest, e: HttpException) {
        callback?.onError(e.errorCode(), "chid: $channelId " + e.message)
    }

    override fun onResponse(request: HttpRequest, response: HttpResponse) {
        if (response.statusCode() == HttpURLConnection.HTTP_OK) {
            val responseObj = JSON.parseObject(response.string(), responseClass)
            // A body that parses to null is reported through onError with code 200, not with a
            // parse-specific code.
            if (null == responseObj) {
                callback?.onError(response.statusCode(), "chid: $channelId " + (response.error().message ?: ""))
            } else{
                callback?.onSuccess(responseObj)
            }
        } else {
            callback?.onError(response.statusCode(), "chid: $channelId " + (response.error().message ?: ""))
        }
    }
}
