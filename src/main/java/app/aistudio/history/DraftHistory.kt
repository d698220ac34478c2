/*
 * Keeps undo and redo history for a draft as commit ids on top of a DraftHandle: the current
 * commit id, an undo stack and a redo stack, with each commit's extra map cached by id. The
 * constructor rebuilds the undo stack from the stored commits. Public commit, undo, redo and
 * clearRedo run under the handle's draftLock through runLocked, and the records and current
 * getters take the same lock themselves. Commits and redos notify the weakly held listener through
 * onHistoryRedo, and undos through onHistoryUndo with the restored record.
 */
package app.aistudio.history

import app.network2.WeakHolder
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import image.result.AsResult
import kotlin.concurrent.withLock

class DraftHistory(
    private val draftHandle: DraftHandle,
    observer: HistoryListener<CommitRecord>
) :
    HistoryProvider<CommitRecord> {

    private var currentDraftId: String
    private val undoIds: MutableList<String>
    private val redoIds: MutableList<String>
    private val snapshots: MutableMap<String, Map<String, String>?>
    private val observerHolder = WeakHolder<HistoryListener<CommitRecord>>(observer)

    /**
     * Walks the commits newest first, following parent ids back from the current commit, so each
     * parent must sit earlier in the list than its child. Example: commits A, B (parent A) and C
     * (parent B) with C current give C, B, A, reversed to A, B, C; dropping the current C leaves
     * undo ids A, B. If the current id is not among the commits, the list is empty and removeLast
     * throws.
     */
    init {
        val draftHistory = draftHandle.draftHistory
        currentDraftId = draftHistory.currentCommitId
        val undos = mutableListOf<String>()
        var draftId: String? = currentDraftId
        for (i in draftHistory.commits.asReversed()) {
            if (draftId == null) break
            if (draftId == i.commitId) {
                undos.add(draftId)
                draftId = i.parentId
            }
        }
        undos.reverse()
        undos.removeLast()
        undoIds = undos

        redoIds = mutableListOf()

        val snapshot = mutableMapOf<String, Map<String, String>?>()
        draftHandle.draftHistory.commits.forEach { commit -> snapshot[commit.commitId] = commit.extra }
        snapshots = snapshot

        // Loads the record of the initial commit; the result is not used.
        val initialRecord = try {
            val initialId = draftHandle.draftHistory.rootCommitId
            val initialData = draftHandle.loadCommit(initialId).getOrThrow()
            AsResult<CommitRecord>(CommitRecord(initialData, snapshots[initialId]))
        } catch (e: Throwable) {
            AsResult.failure<CommitRecord>(e)
        }.successValue
    }


    /**
     * Runs the function under the draft lock and returns null if it throws, so callers of commit,
     * undo and redo cannot tell a failed call from a successful one.
     */
    private fun <R> runLocked(function: () -> R) = runCatching {
        draftHandle.draftLock.withLock {
            function()
        }
    }.getOrNull()

    private fun applyCommit(record: CommitRecord) {
        draftHandle.saveDraft(record.draftData.copy(updateTime = System.currentTimeMillis().toString()))
        // If creating the commit fails, getOrThrow throws after the draft is already saved but
        // before any stack changes.
        val commitId = draftHandle.createCommit(record.snapshot).getOrThrow()

        undoIds.add(currentDraftId)
        // A new commit starts a new branch, so the ids that could be redone are dropped.
        clearRedoStack()
        currentDraftId = commitId
        snapshots[commitId] = record.snapshot

        observerHolder.get()?.onHistoryRedo(this)
    }

    private fun applyUndo() {
        if (hasUndo()) {
            val previousDraft = currentDraftId
            val undoId = undoIds.last()
            // The target's data is loaded before restoring so the listener can be handed the
            // record it moved back to.
            val draftData = draftHandle.loadCommit(undoId).getOrThrow()
            draftHandle.restoreCommit(undoId)

            undoIds.removeLast()
            redoIds += previousDraft
            currentDraftId = undoId
            observerHolder.get()?.let { observer ->
                observer.onHistoryUndo(
                    this,
                    CommitRecord(draftData, snapshots[currentDraftId])
                )
            }
        }
    }

    private fun applyRedo() {
        if (hasRedo()) {
            val redoId = redoIds.last()
            // Unlike undo, the listener gets only this provider, not the restored record.
            draftHandle.restoreCommit(redoId)

            redoIds.removeLast()
            undoIds += currentDraftId
            currentDraftId = redoId
            observerHolder.get()?.onHistoryRedo(this)
        }
    }

    private fun clearRedoStack() {
        redoIds.clear()
    }

    /**
     * Records come from the undo stack only, oldest first, so the current commit is not included;
     * commits whose data fails to load are skipped.
     */
    override val records: List<CommitRecord> get() {
        return draftHandle.draftLock.withLock {
            undoIds.mapNotNull { commitId ->
                draftHandle.loadCommit(commitId).successValue?.let { draftData ->
                    CommitRecord(
                        draftData,
                        snapshots[commitId]
                    )
                }
            }
        }
    }

    override fun getDraftData(): DraftData? {
        return HistoryProvider.DraftHistoryHelper.extractDraftData(this)
    }

    override fun loadImageRef(draft: DraftHandle): AsResult<DraftImageRef> {
        return HistoryProvider.DraftHistoryHelper.extractImageRef(this, draft)
    }

    override val current: CommitRecord? get() {
        return draftHandle.draftLock.withLock {
            val lastCommitId = currentDraftId
            val draftData = draftHandle.loadCommit(lastCommitId).successValue
            if (draftData == null) null else CommitRecord(
                draftData,
                snapshots[currentDraftId]
            )
        }
    }

    fun commit(record: CommitRecord) {
        runLocked { applyCommit(record) }
    }

    /**
     * The cast throws for any other HistoryRecord type, such as EditRecord, and it runs outside
     * runLocked, so the exception reaches the caller.
     */
    fun commitRecord(record: HistoryRecord) {
        commit(record as CommitRecord)
    }

    fun hasRedo(): Boolean {
        return redoIds.isNotEmpty()
    }

    fun hasUndo(): Boolean {
        return undoIds.isNotEmpty()
    }

    fun clearRedo() {
        runLocked { clearRedoStack() }
    }

    fun redo() {
        runLocked { applyRedo() }
    }

    fun undo() {
        runLocked { applyUndo() }
    }


}
