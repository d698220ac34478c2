package app.coroutine

import app.config2.parseToMap
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.request.RequestCallBack

/**
 * Turns an asynchronous request outcome into exactly one reply on the wrapped result.
 */
class AssetRequestCallback internal constructor(private val result: AssetMethodResult) : RequestCallBack<String> {

    override fun onFailure(code: Int, message: String?) {
        result.reply(FlutterResponse.getError(message))
    }

    /**
     * responseText is the JSON text of the reply; text that is not a JSON object throws.
     */
    override fun onSuccess(responseText: String) {
        result.reply(responseText.parseToMap())
    }

}
