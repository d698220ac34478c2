/*
 * Runs the AI history fetch on Dispatchers.Default and returns its list unchanged. The caller
 * reads the fetch's other results through the shared timeIn and queryStatusCode refs.
 */
package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.bririlin.novelsdk.kmp.history.net.AIHistoryResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext
import io.ktor.http.HttpStatusCode as HomeSearchLeftBtnCmsModelParam

internal suspend fun aiTimeInList(
    aiRemoteHistoryJob: Deferred<AIHistoryResponse>,
    timeIn: Ref.BooleanRef,
    manager: HistoryDataManager,
    queryStatusCode: Ref.ObjectRef<HomeSearchLeftBtnCmsModelParam?>
): List<LocalBookHistoryModel>? {
    // withContext suspends until the fetch finishes, so both refs are already written when result
    // is returned.
    val result: List<LocalBookHistoryModel>? = withContext(Dispatchers.Default) {
        fetchAiTimeInList(aiRemoteHistoryJob, timeIn, manager, queryStatusCode)
    }
    return result
}
