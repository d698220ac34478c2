/*
 * Keeps an image editor's edit history as one current commit between an undo deque and a redo
 * deque, loads pages of it from a server on demand and reports the current position back. Push
 * methods stack the old current on the undo deque and drop the redo deque. Undo and redo move one
 * commit between the deques. When a deque is empty but the server reported more, they launch a
 * page fetch and return FETCHING. One ReentrantLock guards current, fid, the deques and the
 * more-flags, and observers are called while it is held. A background loop sends syncHistory every
 * ten seconds while syncState is set.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2

import account.AccountFacade
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditCommit.EditAction
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditCommit.Generation
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditCommit.Local
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.HistoryRequestData
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.requestEditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.syncHistory
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm.Context
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm.InputImage
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import network.RequestIdGenerator
import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.update
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging2.AppLogger
import trace.createTracer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 编辑历史对象，管理撤销栈与重做栈，并与服务端同步
 */
class EditHistory private constructor(
    commit: EditCommit,
    private val undoStack: ArrayDeque<EditCommit> = ArrayDeque(),
    private val redoStack: ArrayDeque<EditCommit> = ArrayDeque(),
    val scope: CoroutineScope = createMainScope(),
) {
    /**
     * Reentrant because the property accessors lock again inside withLock blocks, and purgeMarks
     * calls popUndo while already holding the lock.
     */
    private val lock = ReentrantLock()

    /**
     * The commit shown now. Only pushCommit, popUndo, undo and redo change it, and each does so
     * under the lock.
     */
    var current: EditCommit = commit
        get() = lock.withLock { field }
        private set(value) = lock.withLock { field = value }

    /**
     * Server file id. Page fetches and syncs return early while it is null; fetchEditHistory sets
     * it and create3 leaves it null.
     */
    var fid: String? = null
        get() = lock.withLock { field }
        set(value) = lock.withLock { field = value }

    /**
     * Set from the server's preHasMore. When the undo deque is empty it decides whether undo
     * fetches a page (FETCHING) or stops (ENDED).
     */
    private var hasMoreUndo: Boolean = false
        get() = lock.withLock { field }
        set(value) = lock.withLock { field = value }

    /**
     * Same role for redo from nextHasMore; pushCommit clears it because a new commit ends the redo
     * branch.
     */
    private var hasMoreRedo: Boolean = false
        get() = lock.withLock { field }
        set(value) = lock.withLock { field = value }

    /**
     * 是否需要与服务端同步当前版本
     */
    val syncState = atomic(false)

    /**
     * 后台保持状态同步
     */
    private val syncJob = scope.launch {
        // The loop ends only by an exception, such as the CancellationException thrown from delay
        // when the scope is cancelled; the catch then makes one last sync in NonCancellable and
        // rethrows.
        try {
            while (true) {
                delay(10_000L)
                if (syncState.value) {
                    // The task id is taken from the first completed Generation found: current
                    // first, then the undo stack from its newest entry.
                    val taskId: String? = findActiveGeneration()?.processTask?.taskId
                    val fId = fid
                    // With no file id or no finished generation, the flag stays set and the next
                    // tick tries again.
                    if (fId == null || taskId == null) continue
                    val response = syncHistory(fId, taskId)
                    // The flag clears only on code 0; a null or other code leaves it true, so the
                    // sync repeats ten seconds later.
                    syncState.value = response.code == null || response.code != 0
                }
            }
        } catch (e: Throwable) {
            // 退出前最后同步一次
            withContext(NonCancellable) {
                val taskId = findActiveGeneration()?.processTask?.taskId
                val fId = fid
                // This return leaves only the withContext block; the caught exception is still
                // rethrown below.
                if (fId == null || taskId == null) return@withContext
                val response = syncHistory(fId, taskId)
                syncState.value = response.code == null || response.code != 0
            }
            throw e
        }
    }

    /**
     * Holds the running older-page fetch so repeated undo calls on an empty deque reuse it instead
     * of launching another.
     */
    private var undoFetchJob = atomic<Job?>(null)
    private var redoFetchJob = atomic<Job?>(null)
    /**
     * Added to and iterated only under the lock.
     */
    private val observers = mutableListOf<EditHistoryObserver>()

    /**
     * Shared by every push method: the old current goes on top of the undo deque and any redo
     * branch is discarded.
     */
    private fun pushCommit(commit: EditCommit) {
        lock.withLock {
            // 添加撤销栈，清空重做栈
            val old = current
            undoStack.add(current)
            current = commit
            // 取消正在获取的重做历史
            redoFetchJob.update {
                it?.cancel()
                null
            }
            redoStack.clear()
            hasMoreRedo = false
            // historyDidAddCommit receives the previous current, not the pushed commit.
            observers.forEach { it.historyDidAddCommit?.invoke(this, old) }
            AppLogger.log("EditHistory", this.toString())
        }
    }

    /**
     * Unlike undo, the replaced current is discarded rather than put on the redo deque. Returns
     * it, or null with current unchanged when the undo deque is empty.
     */
    private fun popUndo(): EditCommit? {
        lock.withLock {
            val popCommit = undoStack.removeLastOrNull()
            if (popCommit != null) {
                val old = current
                current = popCommit
                observers.forEach { it.historyDidRemoveCommit?.invoke(this, old) }
                return old
            }
            return null
        }
    }

    /**
     * 当前提交不是编辑标记时返回当前提交，否则返回撤销栈中第一个非编辑标记的提交
     */
    fun findLastNonMark(): EditCommit? {
        // Example: current is a mark and undo holds [Local A, Generation B, Mark M]; M is skipped
        // and B is returned.
        lock.withLock {
            if (current !is EditAction) {
                return current
            }
            // Walks the undo stack from its newest entry, skipping EditAction marks. The result is
            // the latest non-mark below the marks. Returns null when only marks remain.
            undoStack.asReversed().forEach {
                if (it is EditAction) {
                    // Returning from the lambda acts as a continue to the next older entry.
                    return@forEach
                } else {
                    return it
                }
            }
            return null
        }
    }

    /**
     * 返回当前提交或撤销栈中生成任务已完成的 Generation
     */
    fun findActiveGeneration(): Generation? {
        lock.withLock {
            val current = current as? Generation
            // A generation whose job is still running, or that has no job, is not chosen even when
            // it is current.
            if (current?.generateJob?.isCompleted == true) {
                return current
            }
            // Same walk from the newest entry. Only generations whose generateJob has completed
            // count. Pending or jobless ones are skipped.
            undoStack.asReversed().forEach {
                val item = it as? Generation
                if (item?.generateJob?.isCompleted == true) {
                    return item
                }
            }
            return null
        }
    }

    /**
     * Pushes a mark commit that carries the caller's tag; purgeMarks later discards marks left on
     * top.
     */
    fun pushMark(tag: Any?): EditAction {
        val commit = EditAction(tag)
        pushCommit(commit)
        return commit
    }
    
    fun pushGeneration(
        algorithm: Algorithm<out AlgorithmEditResult>,
        inputImage: InputImage?,
        context: Context
    ): Generation {
        // Each pushed generation gets its own new task as recoverTask and holds this history and
        // its scope.
        val processTask = ImageProcessTask()
        val commit = Generation(
            algorithm = algorithm,
            image = inputImage,
            context = context,
            recoverTask = processTask,
            history = this,
            scope = this.scope
        )
        pushCommit(commit)
        return commit
    }

    /** Call form of [pushGeneration] used by the canvas requests. */
    fun generate(
        algorithm: Algorithm<out AlgorithmEditResult>,
        inputImage: InputImage?,
        context: Context
    ): Generation = pushGeneration(algorithm, inputImage, context)

    /**
     * Pushes a commit for a local image key; like every push it drops the redo branch.
     */
    fun pushImageKey(imageKey: String): Local {
        val commit = Local(imageKey)
        pushCommit(commit)
        return commit
    }

    fun undo(): UndoRedoStatus {
        lock.withLock {
            // An empty deque returns FETCHING or ENDED with current unchanged; after a fetch adds
            // commits, nothing notifies observers, so the caller must call undo again.
            if (undoStack.isEmpty()) {
                if (hasMoreUndo) {
                    undoFetchJob.update {
                        // A new fetch starts only when none exists or the last one has finished or
                        // was cancelled; otherwise the running job is kept.
                        if (it == null || it.isCompleted || it.isCancelled) {
                            scope.launch {
                                val fId = fid ?: return@launch
                                // Anchors the page at the task id of the current commit or the
                                // undo entry found by findTaskId, which may be null.
                                val taskId = findTaskId()
                                // Asks for up to 50 entries before the anchor and none after.
                                val response = requestEditHistory(fId, taskId, 50, null)
                                val data = response.data ?: return@launch
                                val hasMoreUndo = data.preHasMore
                                val commits = mutableListOf<EditCommit>()
                                data.history.orEmpty().forEach {
                                    // The entry the server marks as current is skipped because it
                                    // is already held locally.
                                    if (it.isCurrent != true) {
                                        val processTask = it.toTask()
                                        val commit = Generation(
                                            algorithm = null,
                                            image = null,
                                            context = Context(Long.MAX_VALUE, emptyMap()),
                                            recoverTask = processTask,
                                            history = null,
                                            scope = scope
                                        )
                                        // Terminal commits are dropped here, just as
                                        // fetchEditHistory drops them.
                                        if (commit.isTerminal()) {
                                            return@forEach
                                        }
                                        commits.add(commit)
                                    }
                                }
                                lock.withLock {
                                    // If the server omits preHasMore, the whole page is discarded
                                    // and hasMoreUndo stays true, so the next undo fetches again.
                                    if (hasMoreUndo != null) {
                                        this@EditHistory.hasMoreUndo = hasMoreUndo
                                        // Inserted at index 0 so older commits sit below the ones
                                        // held: undo [C] plus page [A, B] gives [A, B, C].
                                        this@EditHistory.undoStack.addAll(0, commits)
                                    }
                                }
                            }
                        } else {
                            it
                        }
                    }
                    return UndoRedoStatus.FETCHING
                } else {
                    return UndoRedoStatus.ENDED
                }
            }
            // The commit being left moves to the top of the redo deque.
            val commit = current
            undoStack.removeLastOrNull()?.let {
                current = it
                redoStack.add(commit)
            }
            // Only leaving a generation whose task status is nonzero flags the background loop.
            if (commit is Generation && commit.processTask.taskStatus != 0) {
                // 标记需要与服务端同步
                syncState.value = true
            }
            // historyDidUndo receives the commit that was left, now on the redo deque.
            observers.forEach { it.historyDidUndo?.invoke(this, commit) }
            AppLogger.log("EditHistory", this.toString())
            return UndoRedoStatus.SUCCESS
        }
    }

    /**
     * Mirrors undo with the deques and the more-flag swapped.
     */
    fun redo(): UndoRedoStatus {
        lock.withLock {
            if (redoStack.isEmpty()) {
                if (hasMoreRedo) {
                    redoFetchJob.update {
                        if (it == null || it.isCompleted || it.isCancelled) {
                            scope.launch {
                                val fId = fid ?: return@launch
                                val taskId = findTaskId()
                                // Asks for up to 50 entries after the anchor and none before.
                                val response: ResponseResult<HistoryRequestData> = requestEditHistory(fId, taskId, null, 50)
                                val data: HistoryRequestData = response.data ?: return@launch
                                val hasMoreRedo = data.nextHasMore
                                val commits = mutableListOf<EditCommit>()
                                data.history.orEmpty().forEach {
                                    if (it.isCurrent != true) {
                                        val processTask = it.toTask()
                                        val commit = Generation(
                                            algorithm = null,
                                            image = null,
                                            context = Context(Long.MAX_VALUE, emptyMap()),
                                            recoverTask = processTask,
                                            history = null,
                                            scope = scope
                                        )
                                        if (commit.isTerminal()) {
                                            return@forEach
                                        }
                                        commits.add(commit)
                                    }
                                }
                                lock.withLock {
                                    if (hasMoreRedo != null) {
                                        this@EditHistory.hasMoreRedo = hasMoreRedo
                                        // The page is reversed because the end of the redo deque
                                        // is the next redo: page [E, F] becomes [F, E], so redo
                                        // yields E first.
                                        this@EditHistory.redoStack.addAll(0, commits.asReversed())
                                    }
                                }
                            }
                        } else {
                            it
                        }
                    }
                    return UndoRedoStatus.FETCHING
                } else {
                    return UndoRedoStatus.ENDED
                }
            }
            val commit = current
            redoStack.removeLastOrNull()?.let {
                current = it
                undoStack.add(commit)
            }
            // The same rule as in undo: leaving a generation with nonzero task status flags a
            // sync.
            if (commit is Generation && commit.processTask.taskStatus != 0) {
                // 标记需要与服务端同步
                syncState.value = true
            }
            observers.forEach { it.historyDidRedo?.invoke(this, commit) }
            AppLogger.log("EditHistory", this.toString())
            return UndoRedoStatus.SUCCESS
        }
    }

    /**
     * Also true when the deque is empty but the server reported more, so undo may still answer
     * FETCHING and the fetch may add nothing.
     */
    val canUndo: Boolean get() {
        return hasMoreUndo || undoStack.isNotEmpty()
    }

    /**
     * Same rule for redo, using hasMoreRedo and the redo deque.
     */
    val canRedo: Boolean get() {
        return hasMoreRedo || redoStack.isNotEmpty()
    }

    fun addObserver(observer: EditHistoryObserver) {
        lock.withLock {
            observers.add(observer)
        }
    }

    /**
     * Removes the redo entries that CommitTypePredicate matches and notifies observers once with
     * null, then discards the current commit through popUndo for as long as it is an EditAction.
     */
    fun purgeMarks() {
        lock.withLock {
            if (redoStack.removeAll(CommitTypePredicate())) {
                observers.forEach { it.historyDidRemoveCommit?.invoke(this, null) }
            }
            while (current is EditAction) {
                popUndo()
            }
            AppLogger.log("EditHistory", this.toString())
        }
    }

    /**
     * Removes the redo entries that GenerationFlagPredicate matches, then discards the current
     * commit once if it is a terminal generation. When current is not a generation it returns
     * before logging.
     */
    fun purgeInvalidRedo() {
        lock.withLock {
            if (redoStack.removeAll(GenerationFlagPredicate())) {
                observers.forEach { it.historyDidRemoveCommit?.invoke(this, null) }
            }
            val head = current as? Generation ?: return
            if (head.isTerminal()) {
                popUndo()
            }
            AppLogger.log("EditHistory", this.toString())
        }
    }

    override fun toString(): String {
        return "EditHistory(current = $current, undoStack = $undoStack, redoStack = $redoStack)"
    }



    companion object {

        /**
         * Starts a history from a local image with no file id, so no fetch or sync runs until fid
         * is set.
         */
        fun create3(imageKey: String, scope: CoroutineScope): EditHistory {
            return EditHistory(
                commit = Local(imageKey),
                scope = scope
            )
        }

        /**
         * Builds a history from one server page of up to 50 entries on each side of the server's
         * current entry, and traces the request. It returns code -1 with no history when nothing
         * usable comes back.
         */
        suspend fun fetchEditHistory(fid: String, scope: CoroutineScope): ResponseResult<EditHistory?> {
            val traceId = RequestIdGenerator.nextId()
            val tracer = createTracer()
            tracer.startTrace("as_ai_editor_trace", traceId)
            tracer.startRootSpan("span_edit_req_root")
            val params = mutableMapOf<String, String>()
            val accountFacade = AccountFacade
            params["dim_7"] = accountFacade.uid.orEmpty()
            params["dim_8"] = accountFacade.sessionId.orEmpty()
            params["dim_9"] = if (accountFacade.isLoggedIn) "1" else "0"
            params["timestamp"] = System.currentTimeMillis().toString()
            params["fid"] = fid
            tracer.startChildSpan("span_history_req", "span_edit_req_root", params)
            // No anchor task id, so the server chooses the position.
            val response = requestEditHistory(fid, null, 50, 50)
            params["chid"] = response.chid.toString()
            params["errorMsg"] = response.msg.toString()
            tracer.endSpan("span_history_req", response.code ?: -1, params)
            val data = response.data
            // With no data, the server's code and message pass through and the trace ends with -1.
            if (data == null) {
                tracer.endTrace(-1, params)
                return ResponseResult(response.code, response.msg, response.chid, null)
            }
            val undoStack = ArrayDeque<EditCommit>()
            val redoStack = ArrayDeque<EditCommit>()
            var currentCommit: EditCommit? = null
            for (item in data.history.orEmpty()) {
                val task = item.toTask()
                val commit = Generation(
                    algorithm = null,
                    image = null,
                    context = Context(Long.MAX_VALUE, emptyMap()),
                    recoverTask = task,
                    history = null,
                    scope = scope
                )
                if (commit.isTerminal()) {
                    continue
                }
                if (item.isCurrent == true) {
                    currentCommit = commit
                    continue
                }
                // Entries before the current one are appended in server order, so the last of them
                // is the nearest older commit.
                if (currentCommit == null) {
                    undoStack.add(commit)
                } else {
                    // Entries after current are prepended in server order, so the entry nearest
                    // current sits at the end of the redo deque.
                    redoStack.addFirst(commit)
                }
            }

            // If no entry is flagged current, or the flagged one was terminal, the newest
            // surviving entry becomes current: entries [A, B] give current B and undo [A].
            if (currentCommit == null && undoStack.size > 0) {
                currentCommit = undoStack.removeLastOrNull()
            }
            // Every entry was terminal or the list was empty.
            if (currentCommit == null) {
                params["errorMsg"] = "服务端历史为空"
                tracer.endTrace(-1, params)
                return ResponseResult(
                    -1,
                    "服务端历史为空",
                    response.chid,
                    null
                )
            }

            val editHistory = EditHistory(
                commit = currentCommit,
                undoStack,
                redoStack,
                scope = scope
            )
            editHistory.fid = fid
            // A missing flag counts as false, so no further pages are fetched on that side.
            editHistory.hasMoreUndo = data.preHasMore == true
            editHistory.hasMoreRedo = data.nextHasMore == true
            tracer.endTrace(0, params)
            return ResponseResult(0, "success", response.chid, editHistory)
        }

    }

    /**
     * Uses the current generation's task id or else the first undo entry with one, searched from
     * the oldest end. Unlike findActiveGeneration, it does not check that the job has completed.
     */
    private fun findTaskId(): String? {
        lock.withLock {
            var taskId = (this.current as? Generation)?.processTask?.taskId
            if (taskId != null) {
                return taskId
            } else {
                return undoStack.find {
                    taskId = (it as? Generation)?.processTask?.taskId
                    return@find taskId != null
                }?.let {
                    (it as? Generation)?.processTask?.taskId
                }
            }
        }
    }

    /**
     * FETCHING and ENDED both mean current did not move and no observer was called.
     */
    enum class UndoRedoStatus {
        /**
         * 已成功撤销或者重做
         */
        SUCCESS,

        /**
         * 已到了尽头，不能执行撤销或者重做
         */
        ENDED,

        /**
         * 正在获取后续执行的历史记录信息
         */
        FETCHING,
    }
}
