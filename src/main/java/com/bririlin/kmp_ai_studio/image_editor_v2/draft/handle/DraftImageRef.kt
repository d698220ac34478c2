/*
 * Holds one draft image's key, path and layers, and renders it as a workflow. render wraps this
 * ref and the draft handle in a converter input, converts it into workflow nodes, builds a config
 * from the current draft, and runs it on the shared stack runner. Equality, hashing and toString
 * use all four constructor properties, including the private key and extra.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.asImageKeys
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner
import com.bririlin.kmp_ai_studio.stackrunner.transition.AsEditorConverter
import com.bririlin.kmp_ai_studio.stackrunner.transition.AsEditorLayerConvertInput
import app.imageprocess.WorkflowConfig
import app.imageprocess.WorkflowNode
import image.result.AsResult
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.JsonObject as CmsDataConfig

class DraftImageRef(
    private val key: String,
    val path: String,
    val layers: List<DraftLayer>,
    private val extra: DraftImageRefExtra?
) {

    /**
     * The ref's own key is passed to asImageKeys together with the layers.
     */
    fun layerImageKeys(): Sequence<String> {
        return layers.asImageKeys(key)
    }

    private fun newRenderTask(
        pipelineNode: List<WorkflowNode<CmsDataConfig>>,
        currentDraft: DraftData
    ): WorkflowConfig<CmsDataConfig> {
        // The config takes fid, minimum version and creation time from the current draft and uses
        // its title as templateId. The task name is built from this ref's key, and its path is
        // used as the description.
        return WorkflowConfig(
            fid = currentDraft.fid,
            version = "0.0.1-alpha",
            minVersion = currentDraft.minAppVersion,
            createTime = currentDraft.createTime,
            originImg = "",
            templateId = currentDraft.title,
            name = "render $key",
            description = this.path,
            workflow = pipelineNode
        )
    }

    fun hasLayers(): Boolean = layers.isNotEmpty()

    /**
     * Any Throwable from conversion, lookup or execution, other than cancellation, is returned as a
     * failure result instead of propagating to the caller.
     */
    suspend fun render(draft: DraftHandle): AsResult<StackRunner.TaskResult> = try {
        val input = AsEditorLayerConvertInput(
            draft = draft,
            renderImage = this
        )
        // The cast is unchecked, so a wrong element type would only fail once nodes are used.
        // getOrThrow turns a conversion failure into an exception that the catch below returns as
        // a failure.
        @Suppress("UNCHECKED_CAST")
        val pipelineNodes = AsEditorConverter.convertAll(listOf(input)).getOrThrow() as List<WorkflowNode<CmsDataConfig>>
        val stackRunner = AsEditorManager.stackRunner
        val workflowConfig = newRenderTask(pipelineNodes, draft.currentDraft)
        // No progress callback is passed, so the caller gets only the final result.
        val result = stackRunner.executeWorkflow(config = workflowConfig, progressCallback = null)
        AsResult(result)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so coroutine cancellation keeps propagating instead of becoming
        // a failure result.
        throw e
    } catch (e: Throwable) {
        AsResult.failure(e)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DraftImageRef) return false

        if (key != other.key) return false
        if (path != other.path) return false
        if (layers != other.layers) return false
        if (extra != other.extra) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares, and a null extra contributes 0.
        var result = key.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + layers.hashCode()
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DraftImageRef(key=$key, path=$path, layers=$layers, extra=$extra)"
    }
}
