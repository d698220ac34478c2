/*
 * Adds the received flag as isInHomePage to the caller's resultJson and answers OK. A null flag
 * leaves no such key, since org.json put removes a key on null, and an exception from put answers
 * UNKNOWN_ERROR.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.webkit.ValueCallback
import com.uc.base.jssdk.JSApiResult
import jssdk.ResultCallback
import org.json.JSONObject

internal class InHomePageCallback(
    private val handler: JSApiBizHandler, private val resultJson: JSONObject,
    private val cb: ResultCallback
) : ValueCallback<Boolean?> {

    override fun onReceiveValue(value: Boolean?) {
        try {
            resultJson.run {
                put("isInHomePage", value)
            }
            cb.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
        } catch (e: Exception) {
            cb.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""))
        }
    }
}
