/*
 * Holds a text-edit history entry as an origin draft, an ordered list of text layers and an
 * optional action. Its draft data comes from folding addLayer over the layers, so layer order
 * fixes the final image key. modifyLayers yields a new record from an edited copy of the list.
 * render loads image refs, renders any layers and turns any thrown error into a failed result.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.history.record

import app.aistudio.history.HistoryRecord
import app.render.layers.TextLayer

import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.addLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner

import image.result.AsResult

/**
 * 文字编辑历史记录。
 *
 * 该记录派生得到的 draftData 是在原始 draftData 上依次叠加各文字图层得到的线性图层堆栈。
 */
data class EditorHistoryTextRecord<Action>(
    private val originDraftData: DraftData,
    private val layers: List<TextLayer>,
    private val action: Action?
) : HistoryRecord {
    /**
     * Computed once at construction. With no layers it equals originDraftData.
     */
    override val draftData: DraftData = layers.fold(originDraftData) { sum, item -> sum.addLayer(item.toDraftLayer()) }

    fun modifyLayers(modify: (ArrayList<TextLayer>) -> Unit): EditorHistoryTextRecord<Action> {
        // The callback edits a fresh ArrayList, so this record's own list is left untouched.
        return copy(layers = ArrayList(layers).also(modify))
    }

    // 执行渲染
    suspend fun render(draft: DraftHandle): AsResult<Unit> = try {
        val draftImageRef = loadImageRefs(draft).getOrThrow()
        // 如果目标图像带有图层，则执行渲染
        if (draftImageRef.hasLayers()) {
            // 将图层渲染到原图上
            val runResult = draftImageRef.render(draft).getOrThrow()
            // A runner error result is rethrown so that the catch below reports it as a failure.
            if (runResult is StackRunner.TaskResult.ErrorResult) {
                throw RuntimeException(runResult.message)
            }
        }
        // 没有文字图层时，以空列表执行一次文字渲染
        if (layers.isEmpty()) {
            TextNode.applyText(listOf(), AsEditorManager.renderDelegate).getOrThrow()
        }
        AsResult(Unit)
    } catch (e: Throwable) {
        AsResult.failure(e)
    }
}
