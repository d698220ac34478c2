/*
 * Gathers the resource ids that beauty, color and filter draft layers reference and queues each
 * one with the downloader. It merges the per-resource download states into one aggregate state and
 * calls a success or failure callback once that state becomes terminal. It also reports whether
 * the model and lighting-model entries from the editor provider's resource items are downloaded,
 * and where they are stored. Each id's state flow comes from the downloader's state store, and
 * that same flow is both enqueued and merged.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.download

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import java.util.concurrent.CancellationException
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import app.render.layers.BeautyLayer
import app.render.layers.ColorLayer
import app.render.layers.FilterLayer

/**
 * AS 迭代编辑模块资源下载辅助
 *
 * 下载草稿图层引用的资源，并查询模型、光照模型的下载状态。
 */
object AsResourceDownloadHelper {

    /** 模型资源 ID（从 resourceItems 中按 type="resource_type_model" 匹配） */
    private val ModelResourceId: String?
        get() = AsEditorDataProvider.instance.resourceItems
            .lastOrNull { it.type == "resource_type_model" }
            ?.url

    /** 光照模型 URL（从 resourceItems 中按 type="resource_type_image_url" 且 url="lighting_models" 匹配） */
    private val LightingModelUrl: String?
        get() = AsEditorDataProvider.instance.resourceItems
            .lastOrNull {
                // Both the type and the url must match, so when an entry is found the returned url
                // is always that same literal. lastOrNull means the last matching entry wins.
                it.type == "resource_type_image_url" && it.url == "lighting_models"
            }?.url

    /** 马赛克擦除资源 ID（CMS 配置） */
    private val mosaicEraserResourceId: String? = runCatching {
        // If the lookup throws, the property is null. If it returns null, the property falls back
        // to the same key given as the default.
        CMSService.getParamConfig(
            "cms_as_mosaic_eraser_resource_key",
            "mosaic_eraser_android"
        ) ?: "mosaic_eraser_android"
    }.getOrNull()

    /** 字体资源 ID（CMS 配置） */
    private val textDefFontResourceId: String? = CMSService.getParamConfig(
        "cms_as_text_def_font_key",
        "xuheiti_7007684112744841260"
    )

    // ===================================================================
    // Draft layer 批量下载
    // ===================================================================
    fun downloadLayersRes(
        layers: List<DraftLayer>,
        onSuccess: (() -> Unit)?,
        onFail: (() -> Unit)?
    ) {
        // Entries are nullable because refResourceId may be null, and the nulls are dropped only
        // after every layer is scanned.
        val ids = mutableListOf<String?>()
        layers.forEach { layer ->
            val refIds = when (layer.type) {
                "beauty" -> {
                    // If params doesn't decode with the layer's serializer, the exception leaves
                    // this method before any id is enqueued.
                    val data = ServiceLazyHolder.getPrimaryStore()
                        .decodeFromJsonElement(BeautyLayer.serializer(), layer.params)
                    data.renderData.map { it.refResourceId }
                }
                "color" -> {
                    val data = ServiceLazyHolder.getPrimaryStore()
                        .decodeFromJsonElement(ColorLayer.serializer(), layer.params)
                    data.renderData.map { it.refResourceId }
                }
                "filter" -> {
                    val data = ServiceLazyHolder.getPrimaryStore()
                        .decodeFromJsonElement(FilterLayer.serializer(), layer.params)
                    // A filter layer holds at most one render data entry, so it adds one id at
                    // most. When renderData is null it adds a null entry.
                    listOf(data.renderData?.refResourceId)
                }
                else -> emptyList()
            }
            // Duplicates are kept, so an id is looked up and enqueued once for each time it
            // occurs.
            ids.addAll(refIds)
        }

        val downloadFlows = ids.filterNotNull().map { id ->
            AsRDownloader.instance.stateStore.getFlow(id).also { flow ->
                AsRDownloader.instance.enqueue(id, flow)
            }
        }
        // The returned StateFlow starts as DownloadStarted and is updated from a coroutine on IO.
        // This check sees Completed only if that coroutine has already run, as it can when the id
        // list is empty.
        val finallyFlow = buildDownloadFlow(downloadFlows, "", "", CoroutineScope(Dispatchers.IO))
        if (finallyFlow.value is AsDownloadState.Completed) {
            onSuccess?.invoke()
            return
        }
        // On a fresh scope, wait for the first terminal state, then fire the matching callback
        // once.
        CoroutineScope(Dispatchers.IO).launch {
            // A StateFlow replays its current value, so a terminal state reached before this
            // coroutine starts still matches. Callbacks run on an IO thread.
            finallyFlow.first {
                it is AsDownloadState.Completed || it is AsDownloadState.DownloadFailure
            }.let { state ->
                when (state) {
                    is AsDownloadState.Completed -> onSuccess?.invoke()
                    is AsDownloadState.DownloadFailure -> onFail?.invoke()
                    is AsDownloadState.DownloadStarted, is AsDownloadState.DownloadProgress, is AsDownloadState.Idle -> Unit
                }
            }
        }
    }

    // ===================================================================
    // 状态查询
    // ===================================================================

    val isModelReady: Boolean
        get() = runCatching {
            // The result is false when there is no model entry or when any step throws.
            val id = ModelResourceId
            id?.let { AsRDownloader.instance.isDownloaded(it) } ?: false
        }.getOrDefault(false)

    /**
     * Unlike the model, the lighting model counts as ready when its entry is missing or a lookup
     * throws.
     */
    val isLightingModelReady: Boolean
        get() = runCatching {
            val url = LightingModelUrl
            url?.let { AsRDownloader.instance.isDownloaded(it) } ?: true
        }.getOrDefault(true)

    val modelPath: String?
        get() = runCatching {
            ModelResourceId?.let { AsRDownloader.instance.getDownloadedPath(it) }
        }.getOrNull()

    /**
     * The path is an empty string rather than null when there is no entry, no downloaded path or
     * an exception.
     */
    val lightingModelPath: String
        get() = runCatching {
            LightingModelUrl?.let { AsRDownloader.instance.getDownloadedPath(it) }
        }.getOrNull() ?: ""

    // ===================================================================
    // 内部：合并多个下载 Flow
    // ===================================================================

    /** 在 scope 中收集合并后的下载 Flow，并以 StateFlow 形式提供最新状态 */
    private fun buildDownloadFlow(
        flows: List<StateFlow<AsDownloadState>>,
        mergedId: String,
        mergedUrl: String,
        scope: CoroutineScope
    ): StateFlow<AsDownloadState> {
        // The initial value lets readers see a started state before the merge emits anything.
        val flow = MutableStateFlow<AsDownloadState>(AsDownloadState.DownloadStarted(mergedId, mergedUrl))
        scope.launch {
            // Each merged state overwrites the value. StateFlow conflates, so a reader can miss
            // intermediate progress values.
            mergeDownloadFlows(flows, mergedId, mergedUrl).collect { flow.value = it }
        }
        return flow
    }

    /**
     * The failure is carried inside a CancellationException subclass. It is thrown from inside
     * collect to stop it and caught at the end of the merge.
     */
    private class AbortDownloadException(val error: AsDownloadState.DownloadFailure) : CancellationException("Download failed")

    private fun mergeDownloadFlows(
        flows: List<StateFlow<AsDownloadState>>,
        mergedId: String,
        mergedUrl: String
    ): Flow<AsDownloadState> = flow {
        /**
         * An empty list counts as completed, since there is nothing to download.
         */
        if (flows.isEmpty()) {
            // The merged Completed uses mergedUrl as both its url and its path.
            emit(AsDownloadState.Completed(mergedId, mergedUrl, mergedUrl))
            return@flow
        }
        var completedFlows = 0
        val totalFlows = flows.size
        var maxProgress = 0f
        try {
            emit(AsDownloadState.DownloadStarted(mergedId, mergedUrl))
            // Flows are collected one after another, so the next one is read only after the
            // current one reaches Completed. takeWhile drops that Completed value.
            flows.forEach { flow ->
                flow.takeWhile { it !is AsDownloadState.Completed }.collect { state ->
                    when (state) {
                        is AsDownloadState.DownloadFailure -> {
                            // A failure in any resource ends the whole merge. The message is kept,
                            // but the id and url are replaced with the merged ones.
                            throw AbortDownloadException(AsDownloadState.DownloadFailure(mergedId, mergedUrl, state.msg))
                        }
                        is AsDownloadState.DownloadProgress -> {
                            // For example, with 3 flows, 1 already completed and progress 0.5, the
                            // merged value is (1 + 0.5) / 3 = 0.5. maxOf keeps the emitted
                            // progress from going down.
                            val merged = (completedFlows + state.progress) / totalFlows
                            maxProgress = maxOf(maxProgress, merged)
                            emit(AsDownloadState.DownloadProgress(mergedId, mergedUrl, maxProgress))
                        }
                        else -> Unit
                    }
                }
                // Once a flow completes, progress jumps to completed/total, for example 2 of 3
                // gives about 0.667. It isn't emitted for the last flow because Completed follows.
                completedFlows++
                maxProgress = completedFlows.toFloat() / totalFlows
                if (completedFlows < totalFlows) {
                    emit(AsDownloadState.DownloadProgress(mergedId, mergedUrl, maxProgress))
                }
            }
            emit(AsDownloadState.Completed(mergedId, mergedUrl, mergedUrl))
        } catch (e: AbortDownloadException) {
            // The failure is emitted as the last value and the flow then ends normally.
            emit(e.error)
        }
    }
}
