/*
 * Sends a token request asynchronously when subscribed. The emitter and the shared params map go
 * to MtopTokenFinishListener, so the response reaches subscribers through that listener and not
 * through this method. A failure while building or sending the request is logged and passed to the
 * emitter instead of being thrown.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import android.util.Log
import app.study.oss.UploadLogger
import mtopconfig.MtopInstanceHolder
import mtopsdk.mtop.domain.MtopRequest
import io.reactivex.ObservableEmitter as Emitter2
import io.reactivex.ObservableOnSubscribe as SubscribeAction

class MtopTokenRequest(val params: HashMap<String, String>) : SubscribeAction<ByteArray> {
    override fun subscribe(it: Emitter2<ByteArray>) {
        val mtopRequest = MtopRequest()
        mtopRequest.setApiName("mtop.sm.study.service.auth.tokenAuth")
        mtopRequest.setVersion("1.0")
        mtopRequest.setNeedEcode(false)
        mtopRequest.setNeedSession(false)
        try {
            // Connect and socket timeouts are each 10000 ms, capping each phase at ten seconds.
            val mtopBusiness = MtopInstanceHolder.getMtop().build(mtopRequest, MtopInstanceHolder.getTTid())
                .addListener(MtopTokenFinishListener(it, params))
                .setConnectionTimeoutMilliSecond(10000)
                .setSocketTimeoutMilliSecond(10000)
            mtopBusiness.asyncRequest()
        } catch (t: Throwable) {
            UploadLogger.error("getMtopTokenObservable error: " + Log.getStackTraceString(t))
            it.onError(Exception("getMtopTokenObservable error " + t.message))
            it.onComplete()
        }
    }
}
