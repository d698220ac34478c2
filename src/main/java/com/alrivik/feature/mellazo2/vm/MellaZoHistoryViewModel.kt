package com.alrivik.feature.mellazo2.vm

import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.alrivik.feature.mellazo2.bean.MellaZoHistoryResponse
import com.alrivik.feature.mellazo2.net.MellaZoClient
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Pages through the creation records: a refresh starts again from now, a next-page request
 * continues after the last record of the previous page.
 */
class MellaZoHistoryViewModel : ViewModel() {

    private val client = MellaZoClient()
    private var lastRecordId: String? = null
    private var lastOffset: Long = System.currentTimeMillis()

    fun requestNextHistoryAsync(refresh: Boolean): Deferred<MellaZoHistoryResponse?> {
        if (refresh) {
            lastRecordId = null
            lastOffset = System.currentTimeMillis()
        }
        val request = client.requestHistory(lastRecordId, lastOffset)
        return CoroutineScope(AppDispatchers.background).async {
            val response = request.await()
            val body = response?.takeIf { it.isSuccessful }?.string()
            val result = try {
                val json = body?.let { JSON.parseObject(it) }
                // The page is either the data object itself or the body.
                val data = json?.getJSONObject("data") ?: json
                data?.let { JSON.toJavaObject(it, MellaZoHistoryResponse::class.java) }
            } catch (e: Exception) {
                null
            }
            result?.list?.lastOrNull()?.let {
                lastRecordId = it.recordId
                lastOffset = it.createTime
            }
            result
        }
    }
}
