/*
 * Fires 11 overlapping forced remote config requests for one bizId, spaced by growing 50 ms steps.
 * Each async child registers a new TransformListener once its own request returns, so the manager
 * gains one listener per finished request.
 */
package com.alrivik.chat.config.testcase

import app.chat.core.DataRequest
import com.alrivik.chat.config.AIChatConfigProvider
import com.alrivik.chat.config.BizId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

suspend fun CoroutineScope.testAgentResourcesPreloadMultiTimes(bizId: BizId) {
    val manager = AIChatConfigProvider.instance.getManager(bizId)
    repeat(11) {
        async {
            manager.requestConfig(
                DataRequest(
                    checkRemote = true,
                    forceRemote = true,
                )
            )
            manager.addListener(TransformListener())
        }
        delay(50L * it)
    }
}
