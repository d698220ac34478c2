/*
 * Keeps a linear edit history for the image editor: a current commit plus an undo stack and a redo
 * stack of EditCommit2 values, with the stacks changed only while holding one ReentrantLock. Each
 * record method builds a commit and hands it to pushCommit, which moves the old current onto the
 * undo stack, empties the redo stack and notifies observers. Undo and redo move the current commit
 * between the two stacks. Read helpers walk from the current commit back through the undo stack to
 * find image sources or pending asset changes. The companion builds a history either from a local
 * image key or from the server's current remote entry, and syncEditHistory uploads the history and
 * keeps the returned fid.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

import app.logging2.AppLogger
import app.logging2.LogLevel
import app.threadsafe.threadSafe
import account.AccountFacade
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult
import com.bririlin.kmp_ai_studio.image_editor.history.v3.net.requestEditHistoryV3
import com.bririlin.kmp_ai_studio.image_editor.history.v3.net.syncHistory
import kotlinx.coroutines.CoroutineScope
import network.RequestIdGenerator
import trace.ServiceLocator
import trace.Tracer
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.cancellation.CancellationException
import kotlin.concurrent.withLock

@Deprecated("请使用 Draft, 旧的会逐步迁移")
class EditHistory private constructor(initial: EditCommit2.ImageSource, val scope: CoroutineScope) {
    enum class UndoRedoStatus {
        SUCCESS,
        ENDED,
        FETCHING
    }

    private val lock = ReentrantLock()
    /**
     * Both stacks keep their newest entry at the end: the last element of undoStack is what undo
     * restores, and the last element of redoStack is what redo restores.
     */
    private val undoStack = ArrayDeque<EditCommit2>()
    private val redoStack = ArrayDeque<EditCommit2>()
    var fid: String? by lock.threadSafe<String?>(null)
    var currentEditCommit2: EditCommit2 by lock.threadSafe<EditCommit2>(initial)
        private set

    /**
     * This is the path of the initial commit's first change when that change is a BaseImage,
     * otherwise null; none of the methods here update it later.
     */
    var imageKey = (initial.changes.firstOrNull() as? Change.BaseImage)?.path

    // Observers: 回调由 EditHistory 驱动
    private val observers = mutableListOf<EditHistoryObserver>()

    fun recordChange(change: Change, changeExtra: Map<String, Any?>? = null): EditCommit2.EditAction {
        // Extra values are stringified, so a null value becomes the text "null" through
        // Any?.toString(), while a null map stays null.
        val newCommit = EditCommit2.EditAction(HistoryAction.ChangeAction(change), changeExtra?.mapValues { it.value.toString() })
        pushCommit(newCommit)
        return newCommit
    }

    private fun pushCommit(newCommit: EditCommit2) {
        // Example: current C with undo [A, B] and redo [D] becomes current N, with undo [A, B, C]
        // and an empty redo stack.
        lock.withLock {
            val prev = currentEditCommit2
            undoStack.add(prev)
            currentEditCommit2 = newCommit
            redoStack.clear()
            // 回调传入的是被替换前的 commit
            observers.forEach {
                // Callbacks run while the lock is held; because ReentrantLock is reentrant, an
                // observer on this thread can call back into the history without deadlock, while
                // other threads wait for every callback to return.
                it.historyDidAddCommit?.invoke(this, prev)
            }
            AppLogger.log(LogLevel.DEBUG, "EditHistory", this.toString())
        }
    }

    /**
     * Steps back without saving the dropped commit to redoStack, unlike undo, so that commit
     * cannot be redone; returns it, or null when undoStack is empty.
     */
    private fun popUndo(): EditCommit2? {
        lock.withLock {
            val prev = undoStack.removeLastOrNull() ?: return null
            val current = currentEditCommit2
            currentEditCommit2 = prev
            observers.forEach {
                it.historyDidRemoveCommit?.invoke(this, current)
            }
            return current
        }
    }

    fun recordValue(value: Any?): EditCommit2.EditAction {
        // A null value yields an EditAction with no action rather than an AnyAction.
        val newCommit = EditCommit2.EditAction(value?.let { HistoryAction.AnyAction(value) }, null)
        pushCommit(newCommit)
        return newCommit
    }

    // 外部已经创建好了 commit
    fun recordCommit(newCommit: EditCommit2.ImageSource): EditCommit2.ImageSource {
        pushCommit(newCommit)
        return newCommit
    }

    fun startHistory(imageKey: String): EditCommit2.ImageSource {
        val commit = EditCommit2.ImageSource(imageKey, listOf(Change.BaseImage(imageKey)))
        pushCommit(commit)
        return commit
    }

    fun recordChanges(imageKey: String, changes: List<Change>): EditCommit2.ImageSource {
        val commit = EditCommit2.ImageSource(imageKey, changes)
        pushCommit(commit)
        return commit
    }

    // UI 辅助
    fun canRedo(): Boolean = !redoStack.isEmpty()
    /**
     * Unlike the other readers, these check the stacks without taking the lock.
     */
    fun canUndo(): Boolean = !undoStack.isEmpty()

    // 预览下一步（UI 工具）
    fun peekUndo(): EditCommit2.ImageSource? {
        lock.withLock {
            // Looks at current first, then at undo entries from newest to oldest, and returns the
            // first ImageSource. Example: undo [S1, E1] with current E2 gives S1; a current
            // ImageSource is returned itself.
            val commits = listOf(currentEditCommit2).asSequence()
                .plus(undoStack.asReversed())
                .filter { it is EditCommit2.ImageSource }
                .take(1)
            return commits.firstOrNull() as? EditCommit2.ImageSource
        }
    }

    fun peekRedo(): EditCommit2.ImageSource? {
        lock.withLock {
            // Walks the same sequence as peekUndo but returns the second ImageSource and never
            // reads redoStack. Example: undo [S1, S2, E1] with current E2 gives S1.
            return listOf(currentEditCommit2).asSequence()
                .plus(undoStack.asReversed())
                .filter { it is EditCommit2.ImageSource }
                .drop(1).take(1).firstOrNull() as? EditCommit2.ImageSource
        }
    }

    fun redo(): UndoRedoStatus {
        lock.withLock {
            // An empty redoStack returns ENDED without any callback; otherwise the popped commit
            // becomes current and the old current goes back on undoStack, so one redo reverses one
            // undo.
            if (redoStack.isEmpty()) return UndoRedoStatus.ENDED
            val cur = currentEditCommit2
            val next = redoStack.removeLastOrNull()
            if (next != null) {
                currentEditCommit2 = next
                undoStack.add(cur)
            }
            observers.forEach {
                it.historyDidRedo?.invoke(this, cur)
            }
            AppLogger.log(LogLevel.DEBUG, "EditHistory", this.toString())
            return UndoRedoStatus.SUCCESS
        }
    }

    fun addObserver(observer: EditHistoryObserver): Boolean {
        lock.withLock { return observers.add(observer) }
    }

    fun clear() {
        lock.withLock {
            // Drops the whole redo stack and notifies observers once, with a null commit, only if
            // something was removed. It then calls popUndo, re-entering the lock, until the
            // current commit is no longer an EditAction. Example: undo [S1], current E1 ends as
            // current S1.
            if (redoStack.removeAll { true }) {
                observers.forEach { it.historyDidRemoveCommit?.invoke(this, null) }
            }
            while (currentEditCommit2 is EditCommit2.EditAction) {
                popUndo()
            }

            AppLogger.log(LogLevel.DEBUG, "EditHistory", this.toString())
        }
    }

    /**
     * Reads currentEditCommit2 and undoStack while holding the lock.
     */
    fun getPendingChanges(): List<Change> {
        lock.withLock {
            // Takes the unbroken run of AssetCache commits that ends at the current commit, then
            // flattens them oldest first. Example: undo [S, A1] with current A2, where only A1 and
            // A2 are AssetCache, gives A1's changes then A2's; a current commit that is not an
            // AssetCache gives an empty list.
            return listOf(currentEditCommit2).asSequence()
                .plus(undoStack.asReversed())
                .takeWhile { it is AssetCache }
                .toList().asReversed()
                .flatMap { (it as AssetCache).toChanges() }
        }
    }

    override fun toString(): String {
        return "EditHistory(current = $currentEditCommit2, undoStack = $undoStack, redoStack = $redoStack)"
    }

    fun undo(): UndoRedoStatus {
        lock.withLock {
            // Mirrors redo: an empty undoStack gives ENDED with no callback; otherwise the current
            // commit moves onto redoStack, and observers get the commit that was current before
            // the step.
            if (undoStack.isEmpty()) return UndoRedoStatus.ENDED
            val cur = currentEditCommit2
            val prev = undoStack.removeLastOrNull()
            if (prev != null) {
                currentEditCommit2 = prev
                redoStack.add(cur)
            }
            observers.forEach {
                it.historyDidUndo?.invoke(this, cur)
            }
            AppLogger.log(LogLevel.DEBUG, "EditHistory", this.toString())
            return UndoRedoStatus.SUCCESS
        }
    }

    fun removeObserver(observer: EditHistoryObserver): Boolean {
        // removeAll drops every equal entry, so an observer added twice is removed in one call.
        lock.withLock { return observers.removeAll { it == observer } }
    }

    suspend fun syncEditHistory(
        timeout: Long,
        keyToPath: (String) -> String?,
    ): ResponseResult<ImageProcessTask> {
        try {
            @Suppress("UNCHECKED_CAST")
            val result = syncHistory(this, timeout) { key -> key?.let(keyToPath) } as ResponseResult<ImageProcessTask>
            if (result.code == 0) {
                // fid changes only on code 0, so a failed sync keeps the previous fid, while a
                // success with no data sets it to null.
                this.fid = result.data?.fid
            }
            return result
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine still stops; any other failure is
            // logged and returned as code -1 with no data.
            throw e
        } catch (e: Throwable) {
            AppLogger.log(LogLevel.DEBUG, "EditHistory", "syncEditHistory failed: $e")
            return ResponseResult<ImageProcessTask>(-1, "客户端错误", "", null)
        }
    }

    companion object {
        fun create(imageKey: String, scope: CoroutineScope): EditHistory {
            // The starting commit is an ImageSource whose only change is a BaseImage of the key,
            // so imageKey equals that key.
            return EditHistory(EditCommit2.ImageSource(imageKey, listOf(Change.BaseImage(imageKey))), scope)
        }

        suspend fun fetchEditHistory(scope: CoroutineScope): ResponseResult<EditHistory> {
            val tracer: Tracer = ServiceLocator.service
            val traceId = RequestIdGenerator.nextId()
            // The map is made mutable so it can later gain chid and errorMsg and be reported on
            // both the child span and the root task; a missing uid or session id is recorded as an
            // empty string.
            val attributes = buildMap<String, String?> {
                put("dim_7", AccountFacade.getUid() ?: "")
                put("dim_8", AccountFacade.getSessionId() ?: "")
                put("dim_9", if (AccountFacade.isLoggedIn) "1" else "0") // 登录态
                put("timestamp", System.currentTimeMillis().toString())
                put("fid", null)
            }.toMutableMap()
            tracer.initTraceName("as_ai_editor_trace", traceId)
            tracer.startTask("span_edit_req_root")
            tracer.addChildSpan("span_history_req", "span_edit_req_root", attributes)
            val data = requestEditHistoryV3(null, null, 50, 50)
            // A null chid or msg is recorded as the text "null", and a null code closes the span
            // with -1.
            attributes["chid"] = data.chid.toString()
            attributes["errorMsg"] = data.msg.toString()
            tracer.endChildSpan("span_history_req", data.code ?: -1, attributes)
            // Without a payload the root task ends with -1, and the server's code, message and
            // chid are passed back unchanged.
            if (data.data == null) {
                tracer.endTask(-1, attributes)
                return ResponseResult<EditHistory>(data.code, data.msg, data.chid, null)
            }

            // Uses the first remote entry flagged as current and its first result URL; a missing
            // entry, list or URL each yield null.
            val imageSouurce = data.data?.remoteHistory?.firstOrNull {
                it.isCurrent == true
            }?.retImgUrlList?.getOrNull(0)?.let {
                EditCommit2.ImageSource(it, listOf(Change.BaseImage(it)))
            }
            if (imageSouurce == null) {
                attributes["errorMsg"] = "服务端历史为空"
                tracer.endTask(-1, attributes)
                return ResponseResult<EditHistory>(
                    -1,
                    "服务端历史为空",
                    data.chid,
                    null
                )
            }
            // The new history holds that URL as its only commit, with empty stacks and fid
            // cleared; the root task closes with 0 before the success result is built.
            return EditHistory(imageSouurce, scope).apply {
                fid = null
            }.apply {
                tracer.endTask(0, attributes)
            }.let {
                ResponseResult<EditHistory>(0, "success", data.chid, it)
            }
        }
    }
}
