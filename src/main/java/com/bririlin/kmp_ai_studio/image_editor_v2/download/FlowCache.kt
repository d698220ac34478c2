package com.bririlin.kmp_ai_studio.image_editor_v2.download

import app.functions.BooleanCallback
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 请求的stateFlows缓存类
 *
 * 缓存 Key 是 id，首次请求时通过 buildFLowBlock 构建。
 */
class FlowCache(
    private val buildFLowBlock: BooleanCallback<String, MutableStateFlow<AsDownloadState>>
) {

    private val cache = mutableMapOf<String, MutableStateFlow<AsDownloadState>>()

    /**
     * The first call for an id builds its flow; later calls return that same instance, which is
     * never evicted.
     */
    fun getFlow(id: String): MutableStateFlow<AsDownloadState> {
        val sf = cache[id] ?: buildFLowBlock.invoke(id).also { cache[id] = it }
        return sf
    }

    /** The form views call: the shared flow of [id] (same as [getFlow]). */
    fun getStateFlow(id: String): MutableStateFlow<AsDownloadState> = getFlow(id)
}
