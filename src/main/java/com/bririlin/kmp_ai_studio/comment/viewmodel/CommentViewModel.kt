/*
 * Keeps the comment thread of one detail item in memory. Top-level comments and their replies are
 * fetched page by page through AIStudioDataAPI and flattened into one display order; the thread is
 * then changed locally by posting, liking, deleting and folding. Each public action launches a
 * coroutine on the given scope and mutates the shared maps and lists under one lock. It then calls
 * the registered CommentObservers on the main dispatcher, with a will-delete callback before
 * removals and a did-callback after. loadMoreCommentsFor only fetches after the job started by
 * loadInitialComments has completed, since paging reads the cursor and reply state that the first
 * load stores.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

import account.AccountFacade
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.CommentInfo
import com.bririlin.kmp_ai_studio.http.data.ReplyInfo
import commentdata.CommentData
import commentdata.CommentDraft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging2.AppLogger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * ViewModel for comment data management.
 * All state is guarded by a single [ReentrantLock]; observers are notified on the main dispatcher.
 */
class CommentViewModel(
    private val detailData: ASHomeIdeaTemplateData,
    private val anchorId: String?,
    private val scope: CoroutineScope
) {

    /**
     * Used both for the whole list and for each parent's replies. SUCCESS_FINISHED follows a next
     * cursor of -1, SUCCESS_HAS_MORE any other cursor, and FAILED a nonzero code or a missing
     * cursor.
     */
    enum class LoadingState {
        INERT,
        SUCCESS_FINISHED,
        SUCCESS_HAS_MORE,
        LOADING_INIT,
        LOADING_LOAD_MORE,
        FAILED,
    }

    /**
     * Set from the server total on each page, then raised by one for each local add and lowered by
     * the number of removed ids on delete.
     */
    private var totalCount: Long = 0
    /**
     * Holds the last next cursor from the server and serves as the offset of the next top-level
     * page.
     */
    private var cursor = 0
    /**
     * Checked by loadMoreCommentsFor, which refuses to page until this job exists and has
     * completed.
     */
    private var initialLoadJob: Job? = null
    private var loadMoreJob: Job? = null

    private val lock: ReentrantLock = ReentrantLock()
    /**
     * Per top-level id, the reply count. It is seeded from replyCount, replaced by the server
     * reply count on each reply page, and adjusted by local adds and deletes.
     */
    private val likeCounts = mutableMapOf<String, Long>()
    /**
     * Every loaded comment and reply, keyed by id. Ids already here are skipped on insert, so
     * duplicates across pages are dropped.
     */
    private val commentsById = mutableMapOf<String, CommentData>()
    /**
     * Ids of top-level comments only. Local posts go to the front, fetched ones to the end.
     */
    private val topLevelIds = arrayListOf<String>()
    /**
     * Per top-level comment, its loaded reply ids in display order, paired with a flag.
     * getReplyIdsSnapshot reports an empty list when the flag is false; every entry created in
     * this class sets it to true.
     */
    private val replyIdsByParent = mutableMapOf<String, Pair<ArrayList<String>, Boolean>>()
    /**
     * Flat display order, with each top-level id followed directly by its loaded replies, e.g.
     * [c1, r1, r2, c2]. Reply inserts use the position of the parent's last listed reply to keep
     * this shape.
     */
    private val orderedIds = arrayListOf<String>()
    /**
     * Reply paging state per top-level id, separate from the list-wide loadingState.
     */
    private val replyLoadingStates = mutableMapOf<String, LoadingState>()
    private val extraState = mutableMapOf<String, Any>()
    /**
     * Reply cursor per top-level id, used as the next reply page offset. A missing entry means 0,
     * and fold resets it to 0.
     */
    private val replyOffsets = mutableMapOf<String, Int>()
    /**
     * At most one running reply load per top-level id; starting a new load cancels the previous
     * one.
     */
    private val replyLoadJobs = mutableMapOf<String, Job>()
    private val pendingJobs = mutableMapOf<String, Job>()

    /**
     * Whole-list state, written just before observers are told of each change.
     */
    private var loadingState: LoadingState = LoadingState.INERT
    /**
     * Guarded by lock and iterated on the main dispatcher.
     */
    private val observers = arrayListOf<CommentObserver>()

    /** Source the comment action logs are sent under (the detail page's, set by whoever opens the comments). */
    var actionSource: String? = null

    /**
     * Detail id plus a fixed suffix, passed to the comment query and delete calls.
     */
    private val cacheKey: String = "${getDetailId()}_comment"

    fun addObserver(observer: CommentObserver) {
        lock.withLock { observers.add(observer) }
    }

    fun removeObserver(observer: CommentObserver) {
        lock.withLock { observers.removeAll { it == observer } }
    }

    /**
     * Returns right away while a new coroutine delivers the callback, so the notification can
     * arrive after later state changes.
     */
    private fun observe(block: (CommentObserver) -> Unit) {
        scope.launch { observeWaiting(block) }
    }

    /**
     * Suspends until every observer has been called on Dispatchers.Main. The lock is held during
     * the callbacks, so no other thread mutates state meanwhile, and the reentrant lock lets
     * observers call the snapshot getters.
     */
    internal suspend fun observeWaiting(block: (CommentObserver) -> Unit) {
        withContext(Dispatchers.Main) {
            lock.withLock {
                observers.forEach { observer -> block(observer) }
            }
        }
    }

    /**
     * Exposes the same lock, so callers of the raw accessors below can hold it while they read.
     */
    fun getLock(): ReentrantLock = lock
    fun getLikeCountsSnapshot(): Map<String, Long> = lock.withLock { likeCounts.toMap() }
    /**
     * Copies each parent's reply id list, or gives an empty list when the pair's flag is false.
     */
    fun getReplyIdsSnapshot(): Map<String, List<String>> = lock.withLock {
        replyIdsByParent.mapValues { if (it.value.second) it.value.first.toList() else emptyList() }
    }
    fun getLoadingStatesSnapshot(): Map<String, LoadingState> = lock.withLock { replyLoadingStates.toMap() }

    fun getScope(): CoroutineScope = scope
    /**
     * These four return the live collections, not copies. They change whenever a load, add, delete
     * or fold runs.
     */
    fun getOrderedIds(): ArrayList<String> = orderedIds
    fun getCommentsById(): MutableMap<String, CommentData> = commentsById
    fun getReplyIdsByParent(): MutableMap<String, Pair<ArrayList<String>, Boolean>> = replyIdsByParent
    fun getReplyLoadingStates(): MutableMap<String, LoadingState> = replyLoadingStates

    /**
     * Load initial comment list with callback.
     */
    fun loadInitialComments(
        anchorCommentId: String?,
        anchorReplyId: String?,
        completionHandler: ((Int, String) -> Unit)?
    ) {
        // Holding the lock makes cancelling the old jobs and storing the new one a single step
        // against concurrent calls here and in loadMoreCommentsFor.
        lock.withLock {
            // A reload supersedes both the previous initial load and any top-level page in flight,
            // so a stale response is not merged after the reset.
            initialLoadJob?.cancel("cancelled by new loading")
            loadMoreJob?.cancel("cancelled by new loading")

            // JOB: INIT_LOAD_DATA
            initialLoadJob = scope.launch {
                setLoadingState(LoadingState.LOADING_INIT)
                // observe returns at once, so the query starts without waiting for observers to
                // hear of LOADING_INIT.
                observe {
                    it.commentLoadingStateDidChange(this@CommentViewModel, LoadingState.LOADING_INIT)
                }
                // First page: offset 0 and ten items. The optional anchors are passed so the
                // server can return the targeted comment or reply in anchorComments.
                val response = AIStudioDataAPI.queryComments(
                    getDetailId(), cacheKey, 0, 10,
                    sortType = 1,
                    anchorCommentId = anchorCommentId,
                    anchorReplyId = anchorReplyId
                )
                val data = response.data
                // Anchored comments come first; drop entries without an id and repeated ids
                val seenIds = LinkedHashSet<String>()
                val list = ArrayList<CommentInfo>()
                // Anchors go first, so when the same id also appears in comments the anchored copy
                // is kept; e.g. anchors [a] and comments [b, a, c] give [a, b, c].
                val headList = (data?.anchorComments ?: listOf()) + (data?.comments ?: listOf())
                for (info in headList) {
                    if (info.commentId != null && !seenIds.contains(info.commentId)) {
                        seenIds.add(info.commentId!!)
                        list.add(info)
                    }
                }
                val nextCursor: Int? = data?.cursor
                // A missing cursor counts as failure even with code 0. Existing comments are left
                // untouched in that case.
                if (response.code != 0 || data == null || nextCursor == null) {
                    setLoadingState(LoadingState.FAILED)
                    observeWaiting {
                        it.commentLoadingStateDidChange(this@CommentViewModel, LoadingState.FAILED)
                    }
                    notifyCompletion(completionHandler, response.code, response.msg)
                    return@launch
                }
                // Clearing and refilling happen in one locked block, so no reader sees the emptied
                // state between the two steps.
                val ids = lock.withLock {
                    clearState()
                    // Without a server total, the size of the deduplicated list is used.
                    replaceComments(list, data.total ?: list.size.toLong(), nextCursor)
                }
                // A cursor of -1 means no further pages; any other value means more.
                val state = if (nextCursor == -1) LoadingState.SUCCESS_FINISHED else LoadingState.SUCCESS_HAS_MORE
                setLoadingState(state)
                observeWaiting {
                    it.commentDidLoadComments(this@CommentViewModel, ids, state)
                }
                notifyCompletion(completionHandler, response.code, response.msg)
            }
        }
    }

    /**
     * Load more top-level comments, or more replies of [id] when it is given.
     */
    fun loadMoreCommentsFor(id: String?, completionHandler: ((Int, String) -> Unit)?) {
        lock.withLock {
            val initialJob = initialLoadJob
            // Without a ready initial load only the completion handler is called
            if (initialJob == null || !initialJob.isCompleted) {
                scope.launch { notifyCompletion(completionHandler, 0, "") }
                return
            }
            if (id == null) {
                // JOB: LOAD_MORE_MAIN
                loadMoreJob?.cancel("cancelled by new loading")
                loadMoreJob = scope.launch {
                    setLoadingState(LoadingState.LOADING_LOAD_MORE)
                    observe {
                        it.commentLoadingStateDidChange(this@CommentViewModel, LoadingState.LOADING_LOAD_MORE)
                    }
                    // Reads the cursor stored by the last successful page; after a reload it is
                    // the first page's cursor.
                    val offset: Int = lock.withLock { cursor }
                    val response = AIStudioDataAPI.queryComments(getDetailId(), cacheKey, offset, 10, sortType = 1)
                    val data = response.data
                    val list: List<CommentInfo> = data?.comments ?: listOf()
                    val nextCursor: Int? = data?.cursor
                    if (response.code != 0 || data == null || nextCursor == null) {
                        setLoadingState(LoadingState.FAILED)
                        observeWaiting {
                            it.commentLoadingStateDidChange(this@CommentViewModel, LoadingState.FAILED)
                        }
                        notifyCompletion(completionHandler, response.code, response.msg)
                        return@launch
                    }
                    // Appends to the existing list, unlike the initial load, which clears first.
                    // Ids already in commentsById are skipped, while totalCount and cursor are
                    // overwritten.
                    val ids = replaceComments(list, data.total ?: list.size.toLong(), nextCursor)
                    val state = if (nextCursor == -1) LoadingState.SUCCESS_FINISHED else LoadingState.SUCCESS_HAS_MORE
                    setLoadingState(state)
                    observeWaiting {
                        it.commentDidLoadComments(this@CommentViewModel, ids, state)
                    }
                    notifyCompletion(completionHandler, response.code, response.msg)
                }
            } else {
                // JOB: LOAD_MORE_REPLIES
                replyLoadJobs[id]?.cancel("cancelled by new loading")
                // Each parent id has its own job, so loading replies for one comment does not
                // cancel another comment's load.
                replyLoadJobs[id] = scope.launch {
                    try {
                        lock.withLock { replyLoadingStates[id] = LoadingState.LOADING_LOAD_MORE }
                        observe {
                            it.commentRepliesLoadingStateDidChange(this@CommentViewModel, id, LoadingState.LOADING_LOAD_MORE)
                        }
                        // Uses offset 0 when this parent has not paged replies yet. Replies
                        // already loaded inline are then skipped by id in appendReplies.
                        val offset: Int = lock.withLock { replyOffsets[id] } ?: 0
                        val response = AIStudioDataAPI.queryReplies(getDetailId(), id, offset, 10)
                        // The reply endpoint returns the parent comment as the first element of
                        // comments, with the reply page nested inside it.
                        val details: CommentInfo? = response.data?.comments?.getOrNull(0)
                        val list: List<ReplyInfo> = details?.replies ?: listOf()
                        val nextCursor: Int? = details?.replyCursor
                        if (response.code == 0 && details != null && nextCursor != null) {
                            // The parent's replyCount is passed on and replaces its entry in
                            // likeCounts.
                            val ids = appendReplies(id, list, details.replyCount ?: 0L, nextCursor)
                            val state = if (nextCursor == -1) LoadingState.SUCCESS_FINISHED else LoadingState.SUCCESS_HAS_MORE
                            lock.withLock { replyLoadingStates[id] = state }
                            observeWaiting {
                                it.commentDidLoadReplies(this@CommentViewModel, id, ids, state)
                            }
                        } else {
                            lock.withLock { replyLoadingStates[id] = LoadingState.FAILED }
                            observeWaiting {
                                it.commentRepliesLoadingStateDidChange(this@CommentViewModel, id, LoadingState.FAILED)
                            }
                        }
                        notifyCompletion(completionHandler, response.code, response.msg)
                    } finally {
                        // This job's entry is removed even on cancellation or failure, unless a
                        // newer job has replaced it, so a later call for the same id starts fresh.
                        lock.withLock { if (replyLoadJobs[id] === coroutineContext[Job]) replyLoadJobs.remove(id) }
                    }
                }
            }
        }
    }

    fun postCommentTo(id: String?, draft: CommentDraft, completionHandler: ((Int, String, String) -> Unit)?) {
        scope.launch {
            // The draft is turned into local data with the target id; no network call is made. The
            // completion handler is then called directly in this coroutine, not through
            // notifyCompletion.
            val comment = draft.toCommentData(id)
            addComment(comment)
            // Passes back the new id, or an empty string when the converted data has no id;
            // addComment ignores such data.
            completionHandler?.invoke(0, "", comment.id ?: "")
        }
    }

    /**
     * Like a comment.
     */
    fun toggleLike(id: String, completionHandler: ((Int, String) -> Unit)?) {
        toggleLikeState(id, true, completionHandler)
    }

    /**
     * Remove the like from a comment.
     */
    fun toggleDislike(id: String, completionHandler: ((Int, String) -> Unit)?) {
        toggleLikeState(id, false, completionHandler)
    }

    /**
     * Delete a comment.
     */
    fun deleteComment(id: String, completionHandler: ((Int, String) -> Unit)?) {
        scope.launch {
            // Only the ids are read under the lock; the network call runs outside it.
            val (commentIdLocal, replyId) = lock.withLock {
                val data = getCommentsById()[id]
                Pair(data?.commentId, data?.replyId)
            }
            // An unknown id, or data without a commentId, ends without calling the completion
            // handler.
            if (commentIdLocal == null) return@launch
            val response = AIStudioDataAPI.deleteComment(getDetailId(), cacheKey, commentIdLocal, replyId)
            // Local state changes only after the server reports code 0.
            if (response.code != 0) {
                notifyCompletion(completionHandler, response.code, response.msg); return@launch
            }
            // Calls the private suspend overload, which removes the comment and, for a top-level
            // one, its loaded replies.
            deleteComment(id)
            notifyCompletion(completionHandler, response.code, response.msg)
            return@launch
        }
    }

    /**
     * Fold replies, keeping only the first one.
     */
    fun foldReplies(commentId: String, completionHandler: ((Int, String) -> Unit)?) {
        // The outer lock only covers launching the coroutine; the work itself takes the lock in
        // short steps.
        lock.withLock {
            scope.launch {
                try {
                    lock.withLock {
                        // Cancels any reply page in flight so it cannot append replies after the
                        // fold.
                        replyLoadJobs[commentId]?.cancel("cancelled by fold")
                        replyLoadJobs.remove(commentId)
                    }

                    // A parent with no reply entry ends without calling the completion handler.
                    val replyList = lock.withLock { getReplyIdsByParent()[commentId] } ?: return@launch
                    val allReplies = replyList.first
                    if (lock.withLock { allReplies.isEmpty() }) {
                        // An empty reply list still reports code 0, with a fixed message.
                        notifyCompletion(completionHandler, 0, "无回复可收起"); return@launch
                    }

                    // For example, replies [r1, r2, r3] give keep [r1] and toRemove [r2, r3].
                    val keep = ArrayList<String>()
                    val toRemove = ArrayList<String>()
                    lock.withLock {
                        allReplies.forEachIndexed { index, id ->
                            if (index == 0) keep.add(id) else toRemove.add(id)
                        }
                    }

                    // Observers are told before the ids leave the maps, so they can still look the
                    // comments up.
                    observeWaiting { it.commentWillDeleteComments(this@CommentViewModel, toRemove) }

                    lock.withLock {
                        getOrderedIds().removeAll(toRemove)
                        toRemove.forEach { getCommentsById().remove(it) }
                        // The list inside the pair is changed in place, so the map entry keeps
                        // pointing at it.
                        allReplies.clear()
                        allReplies.addAll(keep)
                        // Resetting the offset and marking HAS_MORE lets the next
                        // loadMoreCommentsFor fetch replies from the start. r1 is then skipped
                        // because it is still loaded, while r2 and r3 are added again.
                        replyOffsets[commentId] = 0
                        getReplyLoadingStates()[commentId] = LoadingState.SUCCESS_HAS_MORE
                    }

                    // The did-delete callback is skipped when only one reply existed, although the
                    // will-delete callback above was still sent, with an empty list.
                    if (toRemove.isNotEmpty()) {
                        observeWaiting { it.commentDidDeleteComments(this@CommentViewModel, toRemove) }
                    }
                    notifyCompletion(completionHandler, 0, "回复已收起（保留第一条）")
                } catch (e: Exception) {
                    AppLogger.instance.e("CommentViewModel", "foldReplies failed for $commentId", e)
                    notifyCompletion(completionHandler, -1, "收起失败: ${e.message}")
                }
            }
        }
    }

    // ==================== Getters ====================

    fun getTotalCount(): Long = lock.withLock { totalCount }

    fun getOrderedIdsSnapshot(): List<String> = lock.withLock { orderedIds.toList() }

    fun getCommentsSnapshot(): Map<String, CommentData> = lock.withLock { commentsById.toMap() }

    fun getDetailData(): ASHomeIdeaTemplateData = detailData

    fun getAnchorId(): String? = anchorId

    fun getDetailId(): String = detailData.id ?: ""

    fun getLoadingState(): LoadingState = lock.withLock { loadingState }

    // ==================== Internal ====================

    private fun isVisibleTo(item: CommentData, uid: String?): Boolean {
        // Status 1 is visible to everyone, and status 0 only to its own author; any other status
        // hides the item. Two null values compare equal here, so a null uid matches a null
        // authorId.
        return if (uid == item.authorId) {
            item.status == 1 || item.status == 0
        } else {
            item.status == 1
        }
    }

    private suspend fun addComment(data: CommentData) {
        // Data without an id, or with an id already loaded, is dropped without notifying
        // observers.
        val id = data.id ?: return
        lock.withLock {
            if (commentsById[id] != null) return
            commentsById[id] = data

            val parentId = data.commentId
            // A reply with a parent id is placed after the parent's last loaded reply, or directly
            // after the parent when it has none. For example, order [c1, r1, c2] plus a new reply
            // r9 to c1 gives [c1, r1, r9, c2].
            if (data is CommentData.ReplyComment && !parentId.isNullOrEmpty()) {
                val replyList = replyIdsByParent[parentId] ?: Pair(arrayListOf<String>(), true)
                val lastReplyId = replyList.first.lastOrNull()
                replyList.first.add(id)
                replyIdsByParent[parentId] = replyList
                // Raises the parent's count only when one is recorded.
                likeCounts[parentId]?.let { likeCounts[parentId] = it + 1 }
                val parentIndex = if (lastReplyId.isNullOrEmpty()) orderedIds.indexOf(parentId) else orderedIds.indexOf(lastReplyId)
                // If the anchor is not in the display order, the reply is still stored and listed
                // under its parent but not displayed.
                if (parentIndex != -1) {
                    orderedIds.add(parentIndex + 1, id)
                }
            } else {
                // Anything else, including a reply without a parent id, becomes a new top-level
                // comment at the front with a count of 0.
                topLevelIds.add(0, id)
                orderedIds.add(0, id)
                likeCounts[id] = 0
            }
            totalCount += 1
        }
        observeWaiting { it.commentDidAddComment(this, id) }
    }

    /**
     * Turns one server page into top-level comments, each followed by its inline replies, and
     * appends them. Returns the added ids in display order.
     */
    private fun replaceComments(list: List<CommentInfo>, total: Long, nextCursor: Int): List<String> {
        return lock.withLock {
            cursor = nextCursor
            totalCount = total
            val uid = AccountFacade.instance.getUid()
            val ids = arrayListOf<String>()
            list.forEach { info ->
                val data = CommentData.NormalComment(maskCommentAuthor(info))
                val commentId = data.id
                if (commentId.isNullOrEmpty()) return@forEach
                // Hidden or already loaded comments are skipped together with all their inline
                // replies.
                if (commentsById[commentId] != null || !isVisibleTo(data, uid)) return@forEach
                val headId = commentId
                ids.add(headId)
                topLevelIds.add(headId)
                commentsById[headId] = data
                orderedIds.add(headId)
                val replyCount = data.info.replyCount ?: 0L
                likeCounts[headId] = replyCount
                val replies = ArrayList<String>()
                info.replies?.forEach { replyInfo ->
                    val reply = CommentData.ReplyComment(maskReplyAuthor(replyInfo))
                    if (isVisibleTo(reply, uid)) {
                        val replyId = reply.id
                        // Blank reply ids are rejected here, not just empty ones as for top-level
                        // comments.
                        if (!replyId.isNullOrBlank()) {
                            ids.add(replyId)
                            commentsById[replyId] = reply
                            orderedIds.add(replyId)
                            replies.add(replyId)
                        }
                    }
                }
                replyIdsByParent[headId] = Pair(replies, true)
                // Replies count as finished only when the inline replies cover replyCount and the
                // reply cursor is -1. For example, replyCount 3 with 2 visible inline replies
                // stays HAS_MORE.
                val state = if (replyCount <= replies.size && info.replyCursor == -1) {
                    LoadingState.SUCCESS_FINISHED
                } else {
                    LoadingState.SUCCESS_HAS_MORE
                }
                replyLoadingStates[headId] = state
            }
            ids
        }
    }

    private fun appendReplies(
        commentId: String,
        list: List<ReplyInfo>,
        totalLikeCnt: Long,
        cursor: Int,
    ): List<String> {
        return lock.withLock {
            // The stored cursor becomes the next offset, and -1 is stored as is.
            replyOffsets[commentId] = cursor
            likeCounts[commentId] = totalLikeCnt
            val replyList = replyIdsByParent[commentId] ?: Pair(arrayListOf<String>(), true)
            val lastReplyId = replyList.first.lastOrNull()
            // Inserting starts after the last reply already listed, or after the parent when none
            // is listed. Each new reply moves the index by one, so the page keeps its server
            // order. When the anchor is absent (-1), replies are stored but not placed.
            var insertIndex = if (lastReplyId.isNullOrEmpty()) orderedIds.indexOf(commentId) else orderedIds.indexOf(lastReplyId)
            val uid = AccountFacade.instance.getUid()
            val ids = arrayListOf<String>()
            for (replyInfo in list) {
                val reply = CommentData.ReplyComment(maskReplyAuthor(replyInfo))
                val replyId = reply.id
                if (replyId.isNullOrEmpty()) continue
                // Duplicates and hidden replies are skipped and do not move the insert index.
                if (commentsById[replyId] == null && isVisibleTo(reply, uid)) {
                    commentsById[replyId] = reply
                    replyList.first.add(replyId)
                    if (insertIndex != -1) {
                        insertIndex++
                        orderedIds.add(insertIndex, replyId)
                    }
                    ids.add(replyId)
                }
            }
            replyIdsByParent[commentId] = replyList
            ids
        }
    }

    /**
     * Resets list content and paging for a reload. likeCounts, replyLoadingStates, loadingState,
     * running reply jobs and observers are kept.
     */
    private fun clearState() {
        lock.withLock {
            commentsById.clear()
            topLevelIds.clear()
            replyIdsByParent.clear()
            orderedIds.clear()
            extraState.clear()
            totalCount = 0
            cursor = 0
            replyOffsets.clear()
        }
    }

    /**
     * Removes the given id and, for a top-level comment, those of its replies still in
     * commentsById, notifying observers before and after. An unknown id still produces both
     * callbacks, with an empty list.
     */
    private suspend fun deleteComment(id: String) {
        val deletedIds = ArrayList<String>()
        val replyIds = ArrayList<String>()
        val commentIds = ArrayList<String>()
        lock.withLock {
            val data = commentsById[id]
            if (data != null) {
                deletedIds.add(id)
                if (data is CommentData.ReplyComment) {
                    replyIds.add(id)
                } else {
                    commentIds.add(id)
                    // Deleting a top-level comment also drops its loaded replies
                    replyIdsByParent[id]?.first?.forEach { replyId ->
                        if (commentsById[replyId] != null) {
                            deletedIds.add(replyId)
                            replyIds.add(replyId)
                        }
                    }
                }
            }
        }
        // Sent while the data is still in the maps.
        observeWaiting { it.commentWillDeleteComments(this, deletedIds) }
        lock.withLock {
            for (deletedId in deletedIds) {
                commentsById.remove(deletedId)
                extraState.remove(deletedId)
            }
            topLevelIds.removeAll(commentIds)
            for (deletedCommentId in commentIds) {
                replyIdsByParent.remove(deletedCommentId)
            }
            if (replyIds.isNotEmpty()) {
                // Every parent list is searched. A parent's count drops by the total number of
                // removed replies whenever any of them was in its list.
                for ((parentId, entry) in replyIdsByParent) {
                    if (entry.first.removeAll(replyIds)) {
                        likeCounts[parentId]?.let { likeCounts[parentId] = it - replyIds.size }
                    }
                }
            }
            orderedIds.removeAll(deletedIds)
            // The total drops by all removed ids, replies included.
            totalCount -= deletedIds.size
        }
        observeWaiting { it.commentDidDeleteComments(this, deletedIds) }
    }

    private fun setLoadingState(state: LoadingState) {
        lock.withLock { loadingState = state }
    }

    private fun updateLikeState(liked: Boolean, commentId: String, data: CommentData?) {
        lock.withLock {
            // These two returns make repeats do nothing: liking a comment already at "1", or
            // unliking one at "0", changes nothing and sends no update.
            if (data?.likeState == "1" && liked) return@withLock
            if (data?.likeState == "0" && !liked) return@withLock
            // A null count starts at 0 for a like and 1 for an unlike, so the result is 1 or 0.
            // For example, a count of 5 becomes 6 on like and 4 on unlike.
            val count = data?.likeCount ?: if (liked) 0L else 1L
            val newCount = if (liked) count + 1 else count - 1
            val updated = data?.copyWithLike(newCount, if (liked) "1" else "0")
            if (updated != null) commentsById[commentId] = updated
            // Observers are notified even when data is null and nothing was stored.
            observe { it.commentDidUpdateComment(this@CommentViewModel, commentId) }
        }
    }

    private fun maskCommentAuthor(info: CommentInfo): CommentInfo {
        // runCatching returns the input unchanged if building the copy throws.
        return runCatching {
            val authorUid = info.authorUid
            // Authors without a nickname are shown with a default one built from their uid
            if (info.nickname.isNullOrBlank() && !authorUid.isNullOrBlank() && authorUid.length >= 4) {
                // For example, authorUid "10023457" yields the fixed prefix followed by "3457".
                return info.copy(nickname = "夸父" + authorUid.takeLast(4))
            }
            info
        }.getOrDefault(info)
    }

    /**
     * Applies the same default-nickname rule as maskCommentAuthor, for replies.
     */
    private fun maskReplyAuthor(reply: ReplyInfo): ReplyInfo {
        return runCatching {
            val authorUid = reply.authorUid
            if (reply.nickname.isNullOrBlank() && !authorUid.isNullOrBlank() && authorUid.length >= 4) {
                return reply.copy(nickname = "夸父" + authorUid.takeLast(4))
            }
            reply
        }.getOrDefault(reply)
    }

    /**
     * Every completion handler except postCommentTo's goes through here and is passed to
     * invokeAtMain with the result code and message.
     */
    private suspend fun notifyCompletion(completionHandler: ((Int, String) -> Unit)?, code: Int, msg: String) {
        completionHandler.invokeAtMain(code, msg)
    }

    private fun toggleLikeState(commentId: String, liked: Boolean, completionHandler: ((Int, String) -> Unit)?) {
        scope.launch {
            // Reads the current data so updateLikeState can decide from its likeState. No server
            // call is made, and the handler always gets code 0.
            val currentComment = lock.withLock { commentsById[commentId] }
            updateLikeState(liked, commentId, currentComment)
            notifyCompletion(completionHandler, 0, "")
        }
    }
}
