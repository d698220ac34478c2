/*
 * Keeps a linear undo/redo history of records starting from an origin record: a change pushes the
 * current record onto the undo list and clears redo, while undo and redo move records between the
 * two lists and notify the listener when present.
 */
package app.aistudio.history

import app.network2.WeakHolder
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import image.result.AsResult

/**
 * 通用的编辑历史处理栈
 */
class HistoryStack<Record>(
    /**
     * 原始记录
     */
    val originRecord: Record,
    observer: HistoryListener<Record>
) : HistoryProvider<Record> where Record : HistoryRecord {
    /**
     * 编辑记录变更回调
     */
    private val observer = WeakHolder(observer)

    /**
     * 正在管理中的历史记录
     */
    private var currentRecord: Record = originRecord

    /**
     * 历史步骤保存位置
     */
    private val undoStack: MutableList<Record> = mutableListOf()
    override val records: List<Record>
        get() = undoStack.toList()

    /**
     * 恢复记录
     */
    private val redoStack: MutableList<Record> = mutableListOf()

    override val current: Record
        get() = currentRecord

    override fun getDraftData(): DraftData? {
        return HistoryProvider.DraftHistoryHelper.extractDraftData(this)
    }

    override fun loadImageRef(draft: DraftHandle): AsResult<DraftImageRef> {
        return HistoryProvider.DraftHistoryHelper.extractImageRef(this, draft)
    }

    /**
     * 记录转换操作
     * 记录当前状态，并将新的状态作为当前编辑记录
     */
    fun recordChange(record: Record) {
        // Order matters: the old current record is saved before being replaced, and redo is
        // cleared because a new branch makes the redone steps unreachable.
        undoStack.add(currentRecord)
        currentRecord = record
        redoStack.clear() // 新的记录会清空可重做的记录
        observer.get()?.onHistoryRedo(this)
    }

    /**
     * 是否可以执行重做
     */
    fun hasRedo(): Boolean = redoRecords.isNotEmpty()

    /**
     * 是否可以执行撤回
     */
    fun hasUndo(): Boolean = records.isNotEmpty()

    /**
     * 可重做的记录
     */
    val redoRecords: List<Record>
        get() = redoStack.toList()

    /**
     * 执行重做
     */
    fun redo() {
        if (hasRedo()) {
            val redoCurrent = currentRecord
            // Last in, first out: the most recently undone record comes back, and the record it
            // replaces becomes undoable again.
            currentRecord = redoStack.removeLast()
            undoStack.add(redoCurrent)
            observer.get()?.onHistoryRedo(this)
        }
    }

    /**
     * 执行撤回
     */
    fun undo() {
        // Undo stops once the list is empty; e.g. after two changes undo holds [origin, r1], and
        // two undos bring back originRecord.
        if (hasUndo()) {
            val current = currentRecord
            currentRecord = undoStack.removeLast()
            redoStack.add(current)
            observer.get()?.onHistoryUndo(this, current)
        }
    }
}
