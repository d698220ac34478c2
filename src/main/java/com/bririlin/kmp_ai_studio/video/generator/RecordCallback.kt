/*
 * Bridges a RequestCallBack to a coroutine by resuming it with a triple. On success the triple
 * holds the response, 0 and an empty message; on failure it holds null plus the given code and
 * message.
 */
package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class RecordCallback(
    private val continuation: CancellableContinuation<Triple<ASHomeResponse<List<AiHistoryData>>?, Int, String?>>
) : RequestCallBack<ASHomeResponse<MutableList<AiHistoryData>>> {

    override fun onFailure(code: Int, msg: String?) {
        continuation.resume(Triple(null, code, msg))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(data: ASHomeResponse<MutableList<AiHistoryData>>) {
        // Only the generic argument changes, and it is erased at runtime, so the cast performs no
        // check.
        val response = data as ASHomeResponse<List<AiHistoryData>>
        continuation.resume(Triple(response, 0, ""))
    }
}
