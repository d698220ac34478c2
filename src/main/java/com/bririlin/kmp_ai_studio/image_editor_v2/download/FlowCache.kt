package com.bririlin.kmp_ai_studio.image_editor_v2.download

import app.functions.BooleanCallback
import kotlinx.coroutines.flow.l1_2

/**
 * 请求的stateFlows缓存类
 *
 * 缓存 Key 是 id，首次请求时通过 buildFLowBlock 构建。
 */
class FlowCache(
    private val buildFLowBlock: BooleanCallback<String, l1_2<AsDownloadState>>
) {

    private val cache = mutableMapOf<String, l1_2<AsDownloadState>>()

    /**
     * The first call for an id builds its flow; later calls return that same instance, which is
     * never evicted.
     */
    fun getFlow(id: String): l1_2<AsDownloadState> {
        val sf = cache[id] ?: buildFLowBlock.invoke(id).also { cache[id] = it }
        return sf
    }
}
