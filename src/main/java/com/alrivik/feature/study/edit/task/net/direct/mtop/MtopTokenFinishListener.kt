/*
 * Bridges an mtop callback into an RxJava emitter: a successful API response with a body is
 * emitted and completes the stream, and any other outcome first records diagnostics into the
 * shared args map, then signals an error.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import com.alrivik.base.rxutils.RxCustomException
import io.reactivex.ObservableEmitter
import mtopsdk.mtop.common.MtopCallback
import mtopsdk.mtop.common.MtopFinishEvent

class MtopTokenFinishListener(
    private val emitter: ObservableEmitter<ByteArray>,
    private val args: HashMap<String, String>
) :
    MtopCallback.MtopFinishListener {

    override fun onFinished(event: MtopFinishEvent?, p1: Any?) {
        val response = event?.mtopResponse
        if (response != null && response.isApiSuccess && response.bytedata != null) {
            emitter.onNext(response.bytedata)
            emitter.onComplete()
        } else {
            // Flags are stored as "1"/"0" strings; with a null response every flag is "0", text
            // fields are empty and response_code becomes the string "null".
            args["response_null"] = if (response != null) "0" else "1"
            args["is_sdk_error"] = if (response?.isMtopSdkError == true) "1" else "0"
            args["is_server_error"] = if (response?.isMtopServerError == true) "1" else "0"
            args["is_network_error"] = if (response?.isNetworkError == true) "1" else "0"
            args["is_no_network"] = if (response?.isNoNetwork == true) "1" else "0"
            args["response_log"] = response?.responseLog ?: ""
            args["ret_code"] = response?.retCode ?: ""
            args["ret_message"] = response?.retMsg ?: ""
            args["response_code"] = response?.responseCode.toString()
            // The error message carries the response body as UTF-8 text, or "null" when there is
            // none.
            emitter.onError(
                RxCustomException(
                    -1,
                    "mtop token error" + (response?.bytedata?.toString(Charsets.UTF_8) ?: "null")
                )
            )
            emitter.onComplete()
        }
    }
}
