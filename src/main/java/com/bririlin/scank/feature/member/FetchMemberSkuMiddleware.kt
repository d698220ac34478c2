/*
 * Loads the member commodity list from the member center endpoint and pushes it into the member
 * store, optionally showing a previously cached copy first. The call first restores the cache,
 * then resolves the entry and source labels, opens a trace span and performs the request. A
 * successful non-empty response updates freeze status, commodities and user info, closes the span
 * with 0 and saves the data back to preferences. An empty list or any thrown error re-dispatches a
 * single retry instance with isRetry set, and only that retry closes the span with -1 and shows
 * the error toast.
 */
package com.bririlin.scank.feature.member

import account.AccountFacade
import com.bririlin.kmp.base.kmp_base.LifecycleState
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.member.repository.Commodity
import com.bririlin.scank.feature.member.repository.MemberRequest
import com.bririlin.scank.feature.member.repository.MemberSkuModel
import app.config2.ServiceLazyHolder
import kotlinx.serialization.builtins.nullable
import network.RequestIdGenerator
import airship.storage.PrefsFacade
import trace.ServiceLocator
import app.member.tracking.CameraMemberTracker
import kotlin.math.round

/**
 * Each instance is one attempt; the retry copy built in call passes only entry and source, so
 * useCache and prefetch fall back to false on the retry.
 */
class FetchMemberSkuMiddleware(
    private val entry: String?,
    private val source: String?,
    private val isRetry: Boolean = false,
    private val useCache: Boolean = false,
    private val prefetch: Boolean = false
) : MviEffect<MemberState> {

    /**
     * Preference key under which the last successful response is stored and from which
     * decodeCacheSkuData reads.
     */
    private val cacheKey = "SP_KEY_MEMBER_SKU_MIDDLEWARE_INFO"

    override suspend fun call(store: Store<MemberState>) {
        // Runs before the network request so cached commodities reach the state first; its result
        // also feeds dim_1 and the Retry decision further down.
        val hasCacheData = decodeCacheSkuData(store, useCache)
        // Source resolves to source, then entry, then "default"; entry then falls back to that
        // resolved source, so neither attribute is ever null.
        var tempSource = source
        if (tempSource == null) {
            tempSource = entry
        } 
        if (tempSource == null) {
            tempSource = "default"
        }
        val sourceV = tempSource
        val entryV = entry ?: sourceV
        val attributes = mutableMapOf<String, Any>("pay_entry" to entryV, "pay_source" to sourceV)
        val tracer = ServiceLocator.getService()
        tracer.startTrace("fetch_sku_trace_name", RequestIdGenerator.generate())
        tracer.startSpan("span_fetch_sku_root")

        // Dimensions flag cache use, cache hit, a CMS title present and prefetch as "1" or "0",
        // and the request attributes are merged in after them.
        val dimSpan = mutableMapOf<String, String>("dim_0" to if (useCache) "1" else "0",
            "dim_1" to if (hasCacheData) "1" else "0",
            "dim_2" to if (!store.state.value.titleFromCms.isNullOrEmpty()) "1" else "0",
            "dim_3" to if (prefetch) "1" else "0"
        )
        dimSpan.putAll(attributes.map { it.key.lowercase() to it.value.toString() }.toMap())

        try {

            val startTime = System.currentTimeMillis()
            val traceId = RequestIdGenerator.generate()
            // Only the first attempt begins the fetch trace, so a retry does not open a second
            // one.
            if (isRetry.not()) {
                CameraMemberTracker.beginSkuFetchTrace(tracer, dimSpan, traceId)
            }
            if (store.state.value.titleFromCms.isNullOrEmpty()) {
                store.emitEffect(MemberIntent.Purchase)
            }
            val skuModelResponse =
                MemberRequest.requestSyncSuspend<MemberSkuModel>("/api/member/v1/center", attributes, traceId)
            // A null response is turned into an exception so it takes the same retry path as a
            // network failure.
            if (skuModelResponse == null) {
                throw RuntimeException("skuModelResponse is null")
            }


            CameraMemberTracker.reportSkuFetch(tracer, dimSpan, startTime, skuModelResponse, isRetry)
            // True when the lifecycle lies between ON_CREATE and ON_RESUME inclusive by enum
            // order; it only gates the show tracking calls.
            val isActive =
                store.state.value.lifecycleState in LifecycleState.ON_CREATE..LifecycleState.ON_RESUME
            val isFreezeUser =
                skuModelResponse.data?.userInfo?.memberStatus == "VIP_FREEZE"
            // Freeze status is dispatched before the commodity count is checked, so it is set even
            // when the list turns out empty.
            store.dispatch(
                MemberPartialState(
                    accountFreeze = isFreezeUser
                )
            )
            if (isFreezeUser && isActive) {
                CameraMemberTracker.trackLimitPopShow()
            }

            val count = skuModelResponse.data?.commodityList?.size ?: 0
            if (count > 0) {
                if (useCache && hasCacheData == false) {
                    // 缓存没有数据
                    store.emitEffect(MemberIntent.Retry)
                }
                // Each commodity's name, desc and tips templates are filled from that same
                // commodity's amounts and trial days.
                val commodityList = skuModelResponse.data?.commodityList?.map {
                    CommodityState(
                        formatTemplate(it.name, it), formatTemplate(it.desc, it), formatTemplate(it.tips, it), it
                    )
                }
                store.dispatch(
                    MemberPartialState(
                        commodityList = commodityList,
                        userInfo = skuModelResponse.data?.userInfo?.copy(
                            AccountFacade.getUid(), AccountFacade.getNickname(), AccountFacade.getAvatarUrl()
                        )
                    )
                )
                tracer.endSpan("span_fetch_sku_root", 0, dimSpan)
                if (isActive) {
                    CameraMemberTracker.trackSkuShow()
                }
                store.emitEffect(MemberIntent.Dismiss)
                // Only a non-empty successful response is written back, so this path never stores
                // an empty list in the cache.
                val base64Str = ServiceLazyHolder.getPrimaryStore()
                PrefsFacade.putStringValue(
                    cacheKey,
                    base64Str.encodeToString(MemberSkuModel.serializer().nullable, skuModelResponse.data),
                    null
                )
            } else {
                // Empty list: the first attempt hands off to a retry, and the retry marks dim_4
                // and reports failure.
                if (isRetry.not()) {
                    store.dispatch(
                        FetchMemberSkuMiddleware(
                            entry = entryV, source = sourceV, isRetry = true
                        )
                    )
                } else {
                    dimSpan["error_msg"] = "commodity is null"
                    dimSpan["dim_4"] = "1"
                    tracer.endSpan("span_fetch_sku_root", -1, dimSpan)
                    store.emitEffect(MemberIntent.Dismiss)
                    store.emitEffect(MemberIntent.ShowToast(MemberToastTyoe.REQUEST_SKU_ERROR))
                }
            }
        } catch (e: Throwable) {
            // Errors follow the same one-retry rule as an empty list, but the retry records the
            // exception message and marks dim_5.
            if (isRetry.not()) {
                store.dispatch(
                    FetchMemberSkuMiddleware(
                        entry = entryV, source = sourceV, isRetry = true
                    )
                )
            } else {
                dimSpan["error_msg"] = e.message.orEmpty()
                dimSpan["dim_5"] = "1"
                tracer.endSpan("span_fetch_sku_root", -1, dimSpan)
                store.emitEffect(MemberIntent.Dismiss)
                store.emitEffect(MemberIntent.ShowToast(MemberToastTyoe.REQUEST_SKU_ERROR))
            }
        }
    }

    /**
     * Returns true only when the cached string decodes and yields at least one commodity; an empty
     * string, a decode failure or any other throwable gives false. Retry is emitted only when
     * needRetry is set and cached data exists.
     */
    private suspend fun decodeCacheSkuData(store: Store<MemberState>, needRetry: Boolean): Boolean {
        try {
            val input = PrefsFacade.getStringValue(cacheKey)
            if (input.isEmpty()) {
                return false
            }
            val pbBase64 = ServiceLazyHolder.getPrimaryStore()
            val data = pbBase64.decodeFromString(MemberSkuModel.serializer(), input)
            val commodityList = data.commodityList?.map {
                CommodityState(
                    formatTemplate(it.name, it), formatTemplate(it.desc, it), formatTemplate(it.tips, it), it
                )
            }
            // Dispatched whenever decoding succeeds, even when the decoded list is empty or null.
            store.dispatch(
                MemberPartialState(
                    commodityList = commodityList,
                    userInfo = data.userInfo?.copy(
                        AccountFacade.getUid(), AccountFacade.getNickname(), AccountFacade.getAvatarUrl()
                    )
                )
            )
            val hasData = (commodityList?.size ?: 0) > 0
            if (needRetry && hasData) {
                store.emitEffect(MemberIntent.Retry)
            }
            return hasData
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * A null template yields an empty string, and placeholders whose amounts are missing are
     * replaced by empty strings.
     */
    private fun formatTemplate(template: String?, commodity: Commodity): String {
        if (template == null) {
            return ""
        }
        var discount = ""
        val totalAmount = commodity.totalAmount
        val originalAmount = commodity.originalAmount
        // Discount is the percent saved, rounded half to even: originalAmount 100.0 and
        // totalAmount 80.0 give 20 * 100 / 100 = 20.0, written as "20.0". It stays empty unless
        // both amounts are present and positive.
        if (totalAmount != null && originalAmount != null && totalAmount > 0 && originalAmount > 0) {
            discount =
                "${round(originalAmount.minus(totalAmount).times(100).div(originalAmount))}"
        }
        return template.replace("{totalAmount}", commodity.totalAmount?.toString() ?: "")
            .replace("{originAmount}", commodity.originalAmount?.toString() ?: "")
            .replace("{freeDay}", commodity.trialDayNum.toString())
            .replace("{discount}", discount)
    }

    
}
