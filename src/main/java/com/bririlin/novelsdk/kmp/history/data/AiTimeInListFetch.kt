/*
 * Waits for the remote AI history response. It then reports the outcome through a manager flag and
 * the two refs that the caller owns, and returns the answer list, which may be null.
 */
package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.bririlin.novelsdk.kmp.history.net.AIHistoryResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import io.ktor.http.HttpStatusCode as HomeSearchLeftBtnCmsModelParam

internal suspend fun fetchAiTimeInList(
    aiRemoteHistoryJob: Deferred<AIHistoryResponse>,
    timeIn: Ref.BooleanRef,
    manager: HistoryDataManager,
    queryStatusCode: Ref.ObjectRef<HomeSearchLeftBtnCmsModelParam?>
): List<LocalBookHistoryModel>? {
    // If the deferred failed, await rethrows here, and neither the refs nor the manager flag are
    // touched.
    val aiRemoteHistoryData = aiRemoteHistoryJob.await()
    timeIn.element = true
    val aiRemoteHistoryList = aiRemoteHistoryData.ansList
    // The flag passed in is true whenever the status code is anything other than OK.
    manager.setAiHistoryLoaded(aiRemoteHistoryData.statusCode != HomeSearchLeftBtnCmsModelParam.OK)
    queryStatusCode.element = aiRemoteHistoryData.statusCode
    return aiRemoteHistoryList
}
