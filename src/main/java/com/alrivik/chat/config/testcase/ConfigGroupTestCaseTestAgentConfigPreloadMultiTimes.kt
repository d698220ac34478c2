/*
 * Fires 11 overlapping forced remote config requests for one bizId, each in its own async child of
 * the receiver scope.
 */
package com.alrivik.chat.config.testcase

import app.chat.core.DataRequest
import com.alrivik.chat.config.AIChatConfigProvider
import com.alrivik.chat.config.BizId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

suspend fun CoroutineScope.testAgentConfigPreloadMultiTimes(bizId: BizId) {
    val manager = AIChatConfigProvider.instance.getManager(bizId)
    repeat(11) {
        async {
            manager.requestConfig(
                DataRequest(
                    checkRemote = true,
                    forceRemote = true,
                )
            )
        }
        // Gaps grow by 50 ms per round: 0, 50, 100 and so on, so the 11th request starts 2250 ms
        // after the first.
        delay(50L * it)
    }
}
