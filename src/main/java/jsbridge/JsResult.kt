package jsbridge

import com.uc.base.jssdk.JSApiResult

/**
 * The two plain answers a JS bridge handler gives: success (status OK) or failure (unknown error),
 * both with an empty result.
 */
object JsResult {

    @JvmStatic
    fun success(): JSApiResult = JSApiResult(JSApiResult.JsResultStatus.OK, "")

    @JvmStatic
    fun failure(): JSApiResult = JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "")
}
