/*
 * Forwards each picked-origin result from a ValueCallback to the wrapper's static
 * handlePickOriginResult.
 */
package com.alrivik.chat.upload.serivce

import android.webkit.ValueCallback
import com.alrivik.chat.upload.PickOriginResult

class ReviewResultCallback(@JvmField val wrapper: WebMsgFileUploaderWrapper) :
    ValueCallback<PickOriginResult> {
    override fun onReceiveValue(result: PickOriginResult?) {
        // A null result throws NullPointerException because of the !!.
        WebMsgFileUploaderWrapper.handlePickOriginResult(wrapper, result!!)
    }
}
