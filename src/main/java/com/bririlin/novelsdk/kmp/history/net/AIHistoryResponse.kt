/*
 * Carries one history page: the mapped items, plus a status telling callers why the list may be
 * empty.
 */
package com.bririlin.novelsdk.kmp.history.net

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import io.ktor.http.HttpStatusCode

class AIHistoryResponse(
    val ansList: List<LocalBookHistoryModel>,
    val statusCode: HttpStatusCode,
)
