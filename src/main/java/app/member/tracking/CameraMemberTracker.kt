/*
 * Sends analytics events for the camera membership page and records trace spans around SKU
 * fetches. Each public track method passes an event key, module and action to trackCameraClick or
 * trackCameraEvent. These build an ep string and a StatEvent under one window name, then attach
 * parameters from buildCommonParams, which merges account, member-store and selected-product
 * fields. SKU tracing needs beginSkuFetchTrace before reportSkuFetch, using the same traceMap. The
 * report closes the span and also sends a fetch_sku_finish event.
 */
package app.member.tracking

import account.AccountFacade
import app.network2.AppInfo
import airship.callback.StatDispatcher
import airship.callback.StatEvent
import trace.Tracer
import com.bririlin.scank.feature.member.MemberStore
import com.bririlin.scank.feature.member.repository.MemberSkuModel
import com.bririlin.scank.request.Response

object CameraMemberTracker {

    private const val WINDOW_NAME = "page_visual_camera_member"

    /**
     * Copied first into every event map, so any key here that buildCommonParams also sets is
     * overwritten by the computed value.
     */
    private val commonParams = mutableMapOf<String, String>()

    private fun buildCommonParams(): MutableMap<String, String> {
        // Read fresh on each call, so parameters reflect the store state at the moment the event
        // fires.
        val state = MemberStore.store.state.value
        val result = mutableMapOf<String, String>()
        result.putAll(commonParams)
        result["ev_ct"] = "visual"
        val account = AccountFacade
        result["uid"] = account.uid ?: ""
        result["login_status"] = if (account.isLoggedIn) "logged_in" else "logged_out"
        result["member_status"] = state.userInfo.memberStatus ?: ""
        // Only the exact string "IOS" maps to applepay; any other platform value reports
        // googleplay.
        result["payment"] = when (AppInfo.getPlatform()) {
            "IOS" -> "applepay"
            else -> "googleplay"
        }
        // 当前正选中的商品
        val currentCommodity = state.commodityList.getOrNull(state.selectIndex)?.commodity
        result["product_id"] = currentCommodity?.productId ?: ""
        result["total_amount"] = currentCommodity?.totalAmount?.toString() ?: ""
        return result
    }

    // 1. agreement_click
    fun trackAgreementClick() {
        trackCameraClick("agreement_click", "agreement", "click")
    }

    // 2. product_click
    fun trackProductClick() {
        trackCameraClick("product_click", "product", "click")
    }

    // 3. terms_services_click
    fun trackTermsClick() {
        trackCameraClick("terms_services_click", "terms_services", "click")
    }

    // 4. sku_show
    fun trackSkuShow() {
        trackCameraEvent("sku_show", "sku", "show", null)
    }

    // 5. limit_pop_show
    fun trackLimitPopShow() {
        trackCameraEvent("limit_pop_show", "limit_pop", "click", null)
    }

    // 6. limit_pop_login_click
    fun trackLimitPopLoginClick() {
        trackCameraClick("limit_pop_login_click", "limit_pop_login", "click")
    }

    // 7. exit_click
    fun trackExitClick() {
        trackCameraClick("exit_click", "exit", "click")
    }

    // 8. pay_button_click
    fun trackPayButtonClick() {
        trackCameraClick("pay_button_click", "pay_button", "click")
    }

    // 9. page_view
    fun trackPageView() {
        trackCameraEvent("page_view", "page", "view", null)
    }

    // 10. pay_result fail
    fun trackPayFail() {
        trackCameraEvent("pay_result", "pay_button", "result", mapOf("result" to "fail"))
    }

    // 11. pay_result success + succes_popup_show
    fun trackPaySuccess() {
        // Two events go out in this order, and each rebuilds the common parameters separately.
        trackCameraEvent("pay_result", "pay_button", "result", mapOf("result" to "success"))
        trackCameraEvent("succes_popup_show", "succes_popup", "show", null)
    }

    // ============ TraceLog helpers ============

    fun beginSkuFetchTrace(trace: Tracer, traceMap: MutableMap<String, String>, chid: String) {
        // Writes into the caller's map; passing the same map to reportSkuFetch carries these keys
        // into the span end and the fetch_sku_finish event.
        traceMap["dim_9"] = chid
        traceMap["request_sku_chid"] = chid
        traceMap["uid"] = AccountFacade.uid ?: ""
        // Opens the child span that reportSkuFetch later ends by the same name, so this call must
        // come first.
        trace.startChildSpan(
            "span_fetch_sku_request",
            "span_fetch_sku_root",
            traceMap
        )
    }

    fun reportSkuFetch(
        trace: Tracer,
        traceMap: MutableMap<String, String>,
        startTs: Long,
        response: Response<MemberSkuModel>,
        isRetry: Boolean
    ) {
        // Success depends only on data being non-null; the response code is not checked.
        val success = response.data != null
        // startTs must be epoch milliseconds taken before the request, for example 1000 ms earlier
        // gives "1000".
        traceMap["fetch_sku_time"] = (System.currentTimeMillis() - startTs).toString()
        traceMap["fetch_sku_code"] = response.code?.toString() ?: ""
        traceMap["fetch_sku_message"] = response.message ?: ""
        traceMap["from_retry"] = if (isRetry) "1" else "0"
        // The status is 0 on success; otherwise it is the response code (500 stays 500), or -1
        // when the code is null.
        trace.endSpan(
            "span_fetch_sku_request",
            if (success) 0 else response.code?.toInt() ?: -1,
            traceMap
        )
        val params = buildCommonParams()
        // traceMap entries override common ones with the same key, such as uid.
        params.putAll(traceMap)
        StatDispatcher.onEvent("fetch_sku_finish", params.toMap())
    }

    // ============ Internal helpers ============

    /**
     * 页面内点击事件，走 onWindowOpen
     */
    private fun trackCameraClick(ek: String, module: String, action: String) {
        // trackExitClick, for example, yields "visual.camera_member.exit.click".
        val ep = "visual.camera_member.$module.$action"
        val statEvent = StatEvent.create(WINDOW_NAME, ek, ep, "visual")
        val params = buildCommonParams()
        StatDispatcher.onWindowOpen(statEvent, params.toMap())
    }

    /**
     * 页面生命周期/状态事件，走 onWindowClose
     */
    private fun trackCameraEvent(
        ek: String,
        module: String,
        action: String,
        extra: Map<String, String>?
    ) {
        val ep = "visual.camera_member.$module.$action"
        val statEvent = StatEvent.create(WINDOW_NAME, ek, ep, "visual")
        val params = buildCommonParams()
        // Extra entries are added last, so a key like result overrides any common key of that
        // name; null adds nothing.
        if (extra != null) params.putAll(extra)
        StatDispatcher.onWindowClose(statEvent, params.toMap())
    }
}
