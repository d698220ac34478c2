/*
 * Runs three config requests in sequence and asserts which source each reports in meta.from.
 */
package com.alrivik.chat.config.testcase

import app.chat.core.DataRequest
import app.chat.core.DebugInfo
import app.context2.Logger2
import com.alrivik.chat.config.AIChatConfigProvider
import com.alrivik.chat.config.BizId

suspend fun testPlazaAndCmsPriority(bizId: BizId) {
    val manager = AIChatConfigProvider.instance.getManager(bizId)

    val result1 = manager.requestConfig(
        DataRequest(
            checkRemote = true,
            forceRemote = false,
        )
    )
    // Remote may be checked but is not forced, so the result is expected from "agent_center".
    Logger2.assertTrue(result1.config?.meta?.from == "agent_center")

    val dataRequest2 = DataRequest(
        checkRemote = true,
        forceRemote = true,
    )
    // The debug info makes the plaza request fail and turns off its cache, so the forced remote
    // request should fall back to "cms".
    dataRequest2.ext["request_debug_info"] = DebugInfo(
        plazaRequestError = true,
        disablePlazaCache = true
    )
    val result2 = manager.requestConfig(dataRequest2)
    Logger2.assertTrue(result2.config?.meta?.from == "cms")

    val dataRequest3 = DataRequest(
        checkRemote = true,
        forceRemote = true,
    )
    // Adds a plaza modify time of -1 on top of the same failures; the source is still expected to
    // be "cms".
    dataRequest3.ext["request_debug_info"] = DebugInfo(
        plazaRequestError = true,
        disablePlazaCache = true,
        plazaConfigModifyTime = -1L
    )
    val result3 = manager.requestConfig(dataRequest3)
    Logger2.assertTrue(result3.config?.meta?.from == "cms")
}
