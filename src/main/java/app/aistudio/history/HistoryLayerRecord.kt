/*
 * Holds one layer operation as a history record, whose editing draft is the original plus the last
 * added layer when one is given.
 */
package app.aistudio.history

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.addLayer

/**
 * 常规图层操作的编辑历史记录
 * 包含基本的带有图层的操作
 */
data class HistoryLayerRecord(
    /**
     * 原始的未添加的数据
     */
    private val originDraftData: DraftData,
    /**
     * 最后新增的图层参数
     */
    val layerParams: DraftLayer.DraftLayerItem?,
    /**
     * 对应到哪条历史操作步骤
     */
    val action: Any?,
) : HistoryRecord {
    /**
     * 编辑时使用的数据
     */
    override var draftData: DraftData = if (layerParams != null) {
        // Computed once when the record is built; a null layerParams keeps the original draft
        // unchanged.
        originDraftData.addLayer(layerParams.toDraftLayer())
    } else {
        originDraftData
    }
        private set
}
