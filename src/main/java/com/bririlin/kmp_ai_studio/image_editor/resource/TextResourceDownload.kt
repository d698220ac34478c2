/*
 * Downloads up to three items for a text node (its base resource, its effect and its font) and
 * merges their states into one state flow, which the manager keeps under the node key. Each item
 * found in manager.resources2 is launched and counted in totalCount. The merged flow then reads
 * the downloads in the order base, effect, font, each up to its Finish, and raises progress
 * through the shared completedCount and maxProgress. An AbortResourceException thrown by a
 * collector ends the merge and publishes its error in place of Finish.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.takeWhile

/**
 * `downloadTextResource`: downloads a text's base resource, its effect and its font, and reports
 * the combined state in the manager's state flow for the node.
 */
internal class TextResourceDownload(
    private val manager: ASResourceManager,
    private val nodeWrapper: NodeWrapper
) {
    suspend operator fun invoke() {
        //需要先下载effect,再下载字体
        val key = nodeWrapper.key
        // getOrPut reuses the existing flow for this key, so observers already holding it see the
        // new states; a new flow starts as UnInit.
        val downloadFlow = manager.downloadStateFlowMap.getOrPut(key) {
            MutableStateFlow(
                ResourceState.UnInit(nodeWrapper.resourceId)
            )
        }
        // 构建需要下载的资源
        val totalCount = Ref.IntRef()
        // totalCount counts only the items found; for example, a base and a font with no matching
        // effect give 2.
        val resourceItem =
            manager.resources2.firstOrNull { it.id == nodeWrapper.resourceId }
                ?.also { ++totalCount.element }
        val effectResourceItem = manager.resources2.firstOrNull {
            it.id == nodeWrapper.textInfo?.effectId
        }?.also { ++totalCount.element }

        val fontResourceItem = manager.resources2.firstOrNull {
            it.id == nodeWrapper.textInfo?.fontId
        }?.also { ++totalCount.element }

        // Each download is launched here, before the merge flow reads any of them.
        val resourceItemDownload = resourceItem?.let { resource ->
            manager.downloadResource(resource).also {
                manager.launchDownload(it)
            }
        }
        val effectResourceItemDownload = effectResourceItem?.let { resource ->
            manager.downloadResource(resource, false).also {
                manager.launchDownload(it)
            }
        }

        val fontResourceItemDownload = fontResourceItem?.let { resource ->
            manager.downloadResource(resource, false).also {
                manager.launchDownload(it)
            }
        }
        // Without a base item the node fails, even if the effect and font were already launched.
        if (resourceItemDownload == null) {
            downloadFlow.value = ResourceState.Error(
                nodeWrapper.resourceId, "resources_url_is_null"
            )
            return
        }
        val mergeFlow = flow<ResourceState> {
            val url = resourceItem!!.url
            var finalPath = Ref.ObjectRef<String>()

            var completedCount = Ref.IntRef()
            val maxProgress = Ref.FloatRef()
            try {
                // takeWhile stops at Finish without passing it on, so only its path is kept as the
                // node's final path.
                resourceItemDownload.takeWhile {
                    when (it) {
                        is ResourceState.Finish -> {
                            finalPath.element = it.path
                            false
                        }

                        else -> true
                    }
                }.collect(
                    BaseProgressCollector(
                        maxProgress, completedCount, totalCount, this, url
                    )
                )
                effectResourceItemDownload?.let { downloadState ->
                    completedCount.element += 1
                    downloadState.takeWhile {
                        it !is ResourceState.Finish
                    }.collect(
                        ProgressOnlyCollector(
                            maxProgress, completedCount, totalCount, this, url
                        )
                    )
                }
                // With all three items, completedCount is 2 here, so a font progress of 0.5
                // becomes (0.5 + 2) / 3 ≈ 0.83; maxProgress keeps the reported value from going
                // down.
                fontResourceItemDownload?.let {
                    completedCount.element += 1
                    it.takeWhile {
                        it !is ResourceState.Finish
                    }.collect(
                        MergeProgressCollector(
                            maxProgress,
                            completedCount, totalCount, this,
                            url
                        )
                    )
                }
            } catch (e: AbortResourceException) {
                // The error replaces Finish, and any download not yet read is left unread.
                emit(e.error)
                return@flow
            }
            // Finish carries the base resource's url and path, not those of the effect or font.
            emit(ResourceState.Finish(url, finalPath.element))
        }
        mergeFlow.collect(ProgressStateCollector(downloadFlow))
    }
}
