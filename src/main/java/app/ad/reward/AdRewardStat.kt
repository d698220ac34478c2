/*
 * Builds analytics events for rewarded ads and sends each through StatAgent.s with code 19999.
 * Business-side reports start from AdStatParams.toMap and add per-report keys. SDK-side reports
 * start from the AdLoadRecord's app_key and slot_id. Load and show results use "1" for success and
 * "0" for failure. Ad details are added only when a RewardedVideoAd is passed. The alias methods
 * at the end forward unchanged to the reports above.
 */
package app.ad.reward

import app.stat4.StatEvent
import com.elravo.api.RewardedVideoAd
import com.alrivik.business.stat.StatAgent

object AdRewardStat {

    /**
     * Each event is created once, when the object is first used, and is reused for every report of
     * that kind.
     */
    private val initEvent = StatEvent.create(null, "ad_reward_biz_ad_init", null)
    private val entryShowEvent = StatEvent.create(null, "ad_reward_biz_ad_entry_show", null)
    private val loadAdEvent = StatEvent.create(null, "ad_reward_biz_load_ad", null)
    private val loadAdResultEvent = StatEvent.create(null, "ad_reward_biz_load_ad_result", null)
    private val showAdEvent = StatEvent.create(null, "ad_reward_biz_show_ad", null)
    private val onAdShowEvent = StatEvent.create(null, "ad_reward_biz_on_ad_show", null)
    private val onAdClosedEvent = StatEvent.create(null, "ad_reward_biz_on_ad_closed", null)

    private val sdkLoadAdResultEvent = StatEvent.create(null, "ad_reward_sdk_load_ad_result", null)
    private val sdkShowAdEvent = StatEvent.create(null, "ad_reward_sdk_show_ad", null)
    private val sdkOnAdShowingEvent = StatEvent.create(null, "ad_reward_sdk_on_ad_showing", null)

    /**
     * Every business-side report returns without sending anything when params is null.
     */
    fun reportInit(params: AdStatParams?) {
        if (params == null) return
        StatAgent.s(19999, initEvent, params.toMap())
    }

    fun reportEntryShow(params: AdStatParams?, entryName: String) {
        if (params == null) return
        StatAgent.s(19999, entryShowEvent, params.toMap().apply {
            this["entry_name"] = entryName
        })
    }

    fun reportLoad(params: AdStatParams?) {
        if (params == null) return
        StatAgent.s(19999, loadAdEvent, params.toMap())
    }

    /**
     * This is the failure overload. A null errorMsg becomes an empty string, so error_msg is
     * always present; for example costTime 1200 and errorCode 3 give cost_time "1200" and
     * error_code "3".
     */
    fun reportLoadResult(params: AdStatParams?, costTime: Long, errorCode: Int, errorSubCode: Int, errorMsg: String?) {
        if (params == null) return
        StatAgent.s(19999, loadAdResultEvent, params.toMap().apply {
            this["result"] = "0"
            this["cost_time"] = costTime.toString()
            this["error_code"] = errorCode.toString()
            this["error_sub_code"] = errorSubCode.toString()
            this["error_msg"] = errorMsg ?: ""
        })
    }

    /**
     * This success overload shares its event with the failure overload, so only result "1" tells
     * them apart.
     */
    fun reportLoadResult(params: AdStatParams?, costTime: Long, response: RewardedVideoAd?) {
        if (params == null) return
        StatAgent.s(19999, loadAdResultEvent, params.toMap().apply {
            this["result"] = "1"
            this["cost_time"] = costTime.toString()
            // These five ad fields are copied from the response. price and adnId become strings
            // through interpolation.
            response?.let { response ->
                this["ad_id"] = response.adId
                this["price"] = "${response.price}"
                this["sid"] = response.sessionId
                this["pid"] = response.adnPlacementId
                this["adn_id"] = "${response.adnId}"
            }
        })
    }

    /**
     * Sends no result key, only the timing, the entry name and, when present, the ad fields.
     */
    fun reportAdShowed(params: AdStatParams?, costTime: Long, entryName: String, response: RewardedVideoAd?) {
        if (params == null) return
        StatAgent.s(19999, onAdShowEvent, params.toMap().apply {
            this["cost_time"] = "$costTime"
            this["entry_name"] = entryName
            response?.let { response ->
                this["ad_id"] = response.adId
                this["price"] = "${response.price}"
                this["sid"] = response.sessionId
                this["pid"] = response.adnPlacementId
                this["adn_id"] = "${response.adnId}"
            }
        })
    }

    /**
     * isRewarded is sent as "1" or "0".
     */
    fun reportAdClosed(params: AdStatParams?, isRewarded: Boolean, entryName: String, response: RewardedVideoAd?) {
        if (params == null) return
        StatAgent.s(19999, onAdClosedEvent, params.toMap().apply {
            this["is_rewarded"] = if (isRewarded) "1" else "0"
            this["entry_name"] = entryName
            response?.let { response ->
                this["ad_id"] = response.adId
                this["price"] = "${response.price}"
                this["sid"] = response.sessionId
                this["pid"] = response.adnPlacementId
                this["adn_id"] = "${response.adnId}"
            }
        })
    }

    /**
     * result is sent as its number text, for example 2 becomes "2". No error or ad fields are
     * added.
     */
    fun reportShowAdResult(params: AdStatParams?, costTime: Long, result: Int, entryName: String) {
        if (params == null) return
        StatAgent.s(19999, showAdEvent, params.toMap().apply {
            this["result"] = "$result"
            this["cost_time"] = "$costTime"
            this["entry_name"] = entryName
        })
    }

    /**
     * SDK-side reports need no AdStatParams and have no null check, so they are always sent.
     */
    fun reportSdkLoadAdResult(loadAd: AdLoadRecord, costTime: Long, response: RewardedVideoAd?) {
        StatAgent.s(19999, sdkLoadAdResultEvent, mutableMapOf(
            "app_key" to loadAd.appKey,
            "slot_id" to loadAd.slotId
        ).apply {
            this["result"] = "1"
            this["cost_time"] = costTime.toString()
            // load_cache_status is added only after the record's cacheStatus has been set.
            loadAd.cacheStatus?.let { status -> this["load_cache_status"] = status }
            response?.let { response ->
                this["ad_id"] = response.adId
                this["price"] = "${response.price}"
                this["sid"] = response.sessionId
                this["pid"] = response.adnPlacementId
                this["adn_id"] = "${response.adnId}"
            }
        })
    }

    fun reportSdkLoadAdFailed(loadAd: AdLoadRecord, costTime: Long, errorCode: Int, errorSubCode: Int, errorMsg: String?) {
        StatAgent.s(19999, sdkLoadAdResultEvent, mutableMapOf(
            "app_key" to loadAd.appKey,
            "slot_id" to loadAd.slotId
        ).apply {
            this["result"] = "0"
            this["cost_time"] = costTime.toString()
            this["error_code"] = errorCode.toString()
            this["error_sub_code"] = errorSubCode.toString()
            this["error_msg"] = errorMsg ?: ""
            loadAd.cacheStatus?.let { status -> this["load_cache_status"] = status }
        })
    }

    /**
     * cost_time is fixed at "0" and no ad fields are added.
     */
    fun reportSdkShowAdResultFailed(loadAd: AdLoadRecord, errorCode: Int) {
        StatAgent.s(19999, sdkShowAdEvent, mutableMapOf(
            "app_key" to loadAd.appKey,
            "slot_id" to loadAd.slotId
        ).apply {
            this["result"] = "0"
            this["cost_time"] = "0"
            this["error_code"] = errorCode.toString()
        })
    }

    fun reportSdkShowAdResult(loadAd: AdLoadRecord, costTime: Long, response: RewardedVideoAd?) {
        StatAgent.s(19999, sdkShowAdEvent, mutableMapOf(
            "app_key" to loadAd.appKey,
            "slot_id" to loadAd.slotId
        ).apply {
            this["result"] = "1"
            this["cost_time"] = costTime.toString()
            response?.let { response ->
                this["ad_id"] = response.adId
                this["price"] = "${response.price}"
                this["sid"] = response.sessionId
                this["pid"] = response.adnPlacementId
                this["adn_id"] = "${response.adnId}"
            }
        })
    }

    /**
     * event and is_rewarded go into the starting map. No result or cost_time key is sent.
     */
    fun reportOnAdShowing(loadAd: AdLoadRecord, event: String, response: RewardedVideoAd?, isRewarded: Boolean) {
        StatAgent.s(19999, sdkOnAdShowingEvent, mutableMapOf(
            "app_key" to loadAd.appKey,
            "slot_id" to loadAd.slotId,
            "event" to event,
            "is_rewarded" to if (isRewarded) "1" else "0"
        ).apply {
            response?.let { response ->
                this["ad_id"] = response.adId
                this["price"] = "${response.price}"
                this["sid"] = response.sessionId
                this["pid"] = response.adnPlacementId
                this["adn_id"] = "${response.adnId}"
            }
        })
    }

    // The names the reward managers call these reports by.
    fun reportAdInit(params: AdStatParams?) = reportInit(params)

    /**
     * Forwards with the same arguments, so this name and reportLoadResult send identical events.
     */
    fun reportAdLoaded(params: AdStatParams?, costTime: Long, response: RewardedVideoAd?) =
        reportLoadResult(params, costTime, response)

    /**
     * The Int error arguments select the failure overload of reportLoadResult.
     */
    fun reportAdLoadedFailed(params: AdStatParams?, costTime: Long, errorCode: Int, errorSubCode: Int, errorMsg: String?) =
        reportLoadResult(params, costTime, errorCode, errorSubCode, errorMsg)

    fun reportAdShown(params: AdStatParams?, costTime: Long, entryName: String, response: RewardedVideoAd?) =
        reportAdShowed(params, costTime, entryName, response)

    fun reportAdShowResult(params: AdStatParams?, costTime: Long, result: Int, entryName: String) =
        reportShowAdResult(params, costTime, result, entryName)
}
