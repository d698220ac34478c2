/*
 * Prepares and sends one collect-sync request on a background thread. It refreshes package info,
 * adds a tracing header and waits briefly for a referrer if none is known. It then refreshes
 * referrer info and sends the request with a callback that maps the reply.
 */
package app.deeplink3

import android.content.Context

import com.uc.channelsdk.collectsync.CollectSyncReq
import com.alrivik.business.channel.ActivationManager
import com.alrivik.business.channel.WpkUserData
import com.alrivik.main.IntentHandler
import com.alrivik.startup.trace.ActivePromotionTrace

import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class CollectSyncTask(
    val handler: BwSyncHandler,
    val context: Context,
    val url: String,
    val callback: HttpCallback2
) : Runnable {
    override fun run() {
        ActivationManager.updatePackageInfo2()
        val headers = LinkedHashMap<String, String>()
        val eagleEyeHeaderBuilder = WpkUserData()
        eagleEyeHeaderBuilder.traceId = ActivePromotionTrace.getTraceId()
        eagleEyeHeaderBuilder.traceName = "active_promotion"
        val eventName = "renew_url"
        eagleEyeHeaderBuilder.spanName = eventName
        eagleEyeHeaderBuilder.spanId = eventName
        val headerValue: String? = eagleEyeHeaderBuilder.getHeaderValue()
        // If getHeaderValue returns null, !! throws here, so no request is sent and the callback
        // is never called.
        headers["EagleEye-UserData"] = headerValue!!
        val referrer = IntentHandler.getReferrer()
        if (referrer.isNullOrEmpty()) {
            // Wait up to one second for the referrer to arrive
            val latch = CountDownLatch(1)
            IntentHandler.addReferrerCallback(CountDownCallback(latch))
            // await returns once the second passes even if the latch is never counted down, so the
            // request goes out with or without a referrer.
            latch.await(1, TimeUnit.SECONDS)
        }
        ActivationManager.getInstance().updateReferrerInfo()
        val req = CollectSyncReq()
        req.sendReq(context, url, headers, CollectSyncResultCallback(callback, url))
    }
}
