/*
 * Holds one template operation as a history record: the template node key, tab id, template and
 * linked action, plus the draft used for editing.
 */
package app.aistudio.history

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

/**
 * 某个模板操作的编辑历史记录
 */
data class EditorHistoryTemplateRecord<Action>(
    /**
     * 原始的未添加的数据
     */
    private val originDraftData: DraftData,
    /**
     * 模板节点的 key
     */
    val templateNodeKey: String?,
    /**
     * 模板节点对应的 tab id
     */
    private val templateNodeTabId: String?,
    /**
     * 执行的模板
     */
    val template: DraftTemplate?,
    /**
     * 对应到哪条历史操作步骤
     */
    private val action: Action?,
) : HistoryRecord {
    /**
     * 编辑时使用的数据
     */
    override var draftData: DraftData = originDraftData
        private set

    /**
     * Runs once at construction; a null template or a null refresh result leaves draftData as
     * originDraftData.
     */
    init {
        // 模板返回了处理后的数据时，使用处理后的数据
        template?.refreshLayerTimestamps(originDraftData)?.let { refreshLayer ->
            draftData = refreshLayer
        }
    }
}
