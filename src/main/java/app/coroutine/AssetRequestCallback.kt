package app.coroutine

import app.config2.parseToMap
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.request.RequestCallBack

/**
 * Turns an asynchronous request outcome into exactly one reply on the wrapped result.
 */
class AssetRequestCallback internal constructor(private val result: AssetMethodResult) : RequestCallBack {

    override fun onFailure(code: Int, message: String) {
        result.reply(FlutterResponse.getError(message))
    }

    /**
     * responseText must be a String, because any other type fails the cast.
     */
    override fun onSuccess(responseText: Any?) {
        result.reply(parseToMap(responseText as String))
    }

}
