package com.alrivik.chat.config.testcase

import app.chat.core.DataRequest
import app.context2.Logger2
import com.alrivik.chat.config.AIChatConfigProvider
import com.alrivik.chat.config.BizId

/**
 * Forces a remote config request for bizId and asserts through Logger2 that no config comes back,
 * as expected when the agent does not exist.
 */
suspend fun testNotExistAgent(bizId: BizId) {
    val manager = AIChatConfigProvider.instance.getManager(bizId)
    val result = manager.requestConfig(
        DataRequest(
            checkRemote = true,
            forceRemote = true,
        )
    )
    Logger2.assertTrue(result.config == null)
}
