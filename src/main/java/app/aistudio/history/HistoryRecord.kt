/*
 * Defines the contract every editor history record meets: expose its editing draft, and load image
 * references from it through a draft handle.
 */
package app.aistudio.history

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.toImageRefs
import image.result.AsResult

/**
 * 编辑器历史记录
 */
interface HistoryRecord {
    /**
     * 编辑时使用的数据
     */
    val draftData: DraftData

    /**
     * 加载记录里的图片引用
     */
    fun loadImageRefs(draft: DraftHandle): AsResult<DraftImageRef> {
        // Reads whatever draftData the implementing record exposes.
        return draftData.toImageRefs(draft)
    }
}
