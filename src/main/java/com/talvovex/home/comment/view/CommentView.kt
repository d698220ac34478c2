/*
 * Shows a comment list with a title, an empty state offering to write the first comment, and a
 * RecyclerView of comments, replies and reply footer rows. A CommentViewModel supplies the data,
 * and initData registers an observer on it. Comment events, successful loading-state changes, like
 * results, end-of-list scrolling and reattachment call refreshComments. refreshComments snapshots
 * the view model on a ThreadManager task, flattens the ordered ids into wrappers, and passes them
 * on the UI thread to updateEmptyState, which submits them to the adapter. Row clicks reach the
 * view through CommentItemListener, and account-bound actions go through AccountLoginGuard first.
 */
package com.talvovex.home.comment.view

import account.AccountFacade
import analytics.EventListener2 as EventListener
import analytics.EventRegistry
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvovex.home.comment.common.CommentPanelManager
import com.talvovex.home.comment.common.CommentStatTracker
import com.talvovex.home.detail.ASDetailFactory
import com.seltarel.photoviewer.PhotoViewer
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentObserver
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModelObserver
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.alrivik.feature.mellazo2.tools.func.withBigImageParams
import com.alrivik.feature.mellazo2.widget.BaseBottomDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import app.card2.BaseCommentViewHolder
import commentdata.CommentData
import aistudio.comment.ui.CommentAdapter
import aistudio.comment.ui.CommentDataWrapper
import aistudio.comment.ui.DeleteCommentCallback
import aistudio.comment.ui.GlideImageLoader
import aistudio.comment.ui.OpenSpaceHomepageAction
import aistudio.comment.ui.ReplyFoldListener
import aistudio.comment.ui.ReplyUnfoldListener
import app.logging2.AppLogger
import app.logging2.Logger2
import account.ids.AccountLoginGuard
import org.json.JSONObject
import app.sysinfo.DimenUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A FrameLayout that builds its child views in code and also listens on EventRegistry for the
 * template interaction update key. viewModel is lateinit, so initData must run before any path
 * that reads it.
 */
class CommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), EventListener {

    /**
     * Stays true until the first updateEmptyState call, so the comment-count exposure stat is
     * reported once per view instance.
     */
    private val firstLoad = AtomicBoolean(true)

    /**
     * NONE is the lower bound in the end-of-list scroll check.
     */
    companion object {
        const val INIT_MARKER = 0
        const val NONE = 0
    }

    private val titleTV by lazy {
        TextView(context)
    }

    private val emptyView by lazy {
        LinearLayout(context)
    }

    private val emptyIV by lazy {
        ImageView(context)
    }

    private val emptyTV by lazy {
        TextView(context)
    }

    private val firstCommentTV by lazy {
        TextView(context)
    }

    private val firstCommentLayout by lazy {
        FrameLayout(context)
    }

    /**
     * Both this list and emptyView sit 52dp below the title in the same FrameLayout, and
     * updateEmptyState keeps exactly one of them visible.
     */
    val commentRecyclerView by lazy {
        CommentRecyclerView(context)
    }

    /**
     * Built lazily with the diff callback that drives partial rebinds and a listener that holds
     * this view, so row clicks call straight back into its private methods.
     */
    internal val commentAdapter by lazy {
        CommentAdapter(
            CommentDiffCallback(),
            CommentItemListener(this@CommentView),
        )
    }

    /**
     * Maps a parent comment id to whether its replies are unfolded, where only true counts as
     * expanded. It is read inside the ThreadManager.post task of refreshComments and written from
     * click handlers. It is cleared on detach, so replies show folded again after reattachment.
     */
    val expandedRepliesCommentIds by lazy {
        ConcurrentHashMap<String, Boolean>()
    }

    /**
     * Adapts view-model callbacks into a few handlers, each of which logs and then rebuilds the
     * list from fresh snapshots instead of applying the ids it receives. The ids are only logged.
     */
    private val commentViewModelObserver by lazy {
        object : CommentObserver {
            fun commentDidAddComments(
                model: CommentViewModel,
                parentCommentIds: List<String>,
            ) {
                Logger2.log(AppLogger, "CommentView", "commentDidAddComments: ids: $parentCommentIds")
                refreshComments()
            }

            fun commentDidUpdateComments(
                model: CommentViewModel,
                parentCommentIds: List<String>,
            ) {
                Logger2.log(AppLogger, "CommentView", "commentDidUpdateComments: ids: $parentCommentIds")
                refreshComments()
            }

            override fun commentDidDeleteComments(
                model: CommentViewModel,
                parentCommentIds: List<String>,
            ) {
                Logger2.log(AppLogger, "CommentView", "commentDidDeleteComments: ids: $parentCommentIds")
                refreshComments()
            }

            fun commentLoadingStateDidChange(
                model: CommentViewModel,
                commentId: String?,
                oldState: CommentViewModel.LoadingState,
            ) {
                Logger2.log(AppLogger, "CommentView", "commentLoadingStateDidChange: id: $commentId, oldState: $oldState")
                // The third argument is only logged. The state acted on is read back from the view
                // model: the overall state when commentId is null, otherwise that comment's entry
                // in the loading-states snapshot, which may be absent.
                val state: CommentViewModel.LoadingState?
                if (commentId == null) {
                    state = viewModel.getLoadingState()
                } else {
                    val stateMap = viewModel.getLoadingStatesSnapshot()
                    state = stateMap[commentId]
                }

                // Only the two success states trigger a rebuild, so loading, failure and absent
                // states leave the list as it is.
                if (CommentViewModel.LoadingState.SUCCESS_FINISHED == state || CommentViewModel.LoadingState.SUCCESS_HAS_MORE == state) {
                    refreshComments()
                }
            }

            // The view model's observer events, passed on to the handlers above.
            override fun commentDidLoadComments(viewModel: CommentViewModel, ids: List<String>, state: CommentViewModel.LoadingState) {
                commentDidAddComments(viewModel, ids)
            }

            override fun commentDidLoadReplies(viewModel: CommentViewModel, commentId: String, ids: List<String>, state: CommentViewModel.LoadingState) {
                commentDidAddComments(viewModel, ids)
            }

            override fun commentDidAddComment(viewModel: CommentViewModel, id: String) {
                commentDidAddComments(viewModel, listOf(id))
            }

            override fun commentDidUpdateComment(viewModel: CommentViewModel, id: String) {
                commentDidUpdateComments(viewModel, listOf(id))
            }

            override fun commentLoadingStateDidChange(viewModel: CommentViewModel, state: CommentViewModel.LoadingState) {
                commentLoadingStateDidChange(viewModel, null, state)
            }

            override fun commentRepliesLoadingStateDidChange(viewModel: CommentViewModel, commentId: String, state: CommentViewModel.LoadingState) {
                commentLoadingStateDidChange(viewModel, commentId, state)
            }
        }
    }

    lateinit var viewModel: CommentViewModel
    var templateData: ASHomeIdeaTemplateData? = null
    /**
     * Time in milliseconds of the last like click that was accepted. Ignored clicks do not move
     * it.
     */
    private var lastLikeClickTime = 0L
    /**
     * Set from the initial-load callback and read in the submitList callback, which may run on
     * different threads. It is cleared as soon as it is consumed.
     */
    @Volatile
    private var pendingScrollId: String? = null
    /**
     * Tells a reattachment apart from the first attach. Only a reattachment re-registers the
     * listeners that init and initData already set up.
     */
    private var detachedFromWindow = false

    init {
        titleTV.text = context.getString(R.string.ai_studio_detail_ugc_comment_comment)
        // The size comes from DimenUtil.dps and is passed with COMPLEX_UNIT_PX, so it is applied
        // as a pixel value. The same pattern holds for the other text sizes below.
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dps(14.toFloat()).toFloat())
        addView(
            titleTV,
            FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                leftMargin = DimenUtil.dps(20.toFloat())
                topMargin = DimenUtil.dps(20.toFloat())
            },
        )
        // The empty state starts hidden. The first updateEmptyState call decides whether it or the
        // list is shown.
        emptyView.visibility = GONE
        emptyView.orientation = LinearLayout.VERTICAL
        emptyView.gravity = Gravity.CENTER_HORIZONTAL
        addView(
            emptyView,
            FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
            ).apply {
                topMargin = DimenUtil.dps(52.toFloat())
            },
        )

        emptyView.addView(
            emptyIV,
            LinearLayout.LayoutParams(
                DimenUtil.dps(96.toFloat()),
                DimenUtil.dps(96.toFloat()),
            ).apply {
                topMargin = DimenUtil.dps(130.toFloat())
            },
        )

        emptyTV.text = context.getString(R.string.ai_studio_detail_ugc_comment_empty_comments)

        emptyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dps(18.toFloat()).toFloat())
        emptyView.addView(
            emptyTV,
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtil.dps(4.toFloat())
            },
        )

        // Tapping the first-comment button opens the top-level comment panel, behind the login
        // guard.
        firstCommentLayout.setOnClickListener { comment() }
        emptyView.addView(
            firstCommentLayout,
            LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                gravity = Gravity.CENTER
                topMargin = DimenUtil.dps(15.toFloat())
            },
        )

        firstCommentTV.text = context.getString(R.string.ai_studio_detail_ugc_comment_publish_first_comment)
        firstCommentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dps(14.toFloat()).toFloat())
        firstCommentLayout.addView(
            firstCommentTV,
            FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                leftMargin = DimenUtil.dps(20.toFloat())
                rightMargin = DimenUtil.dps(20.toFloat())
                topMargin = DimenUtil.dps(8.toFloat())
                bottomMargin = DimenUtil.dps(8.toFloat())
            },
        )

        // Vertical, non-reversed list.
        commentRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        commentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val lastVisiblePosition = lm.findLastVisibleItemPosition()
                // The check only passes when the last visible row is the final adapter row and its
                // index is above 0. A one-row list, or no visible row (index -1), never reaches
                // the reply-state check.
                if (lastVisiblePosition > NONE && lastVisiblePosition == commentAdapter.currentList.size - 1) {
                    val last = commentAdapter.currentList[lastVisiblePosition]
                    // A rebuild, not a network load, is triggered here: the rows are rebuilt from
                    // whatever the view model currently holds.
                    if (last.replyLoadingState == CommentViewModel.LoadingState.SUCCESS_HAS_MORE) {
                        refreshComments()
                    }
                }
            }
        })

        commentRecyclerView.setAdapter(commentAdapter)
        addView(
            commentRecyclerView,
            FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
            ).apply {
                topMargin = DimenUtil.dps(52.toFloat())
            },
        )
        titleTV.setTextColor(ResourceUtil.getColor("White_Constant"))
        emptyIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_empty.webp"))
        emptyTV.setTextColor(Color.parseColor("#FF999999"))
        firstCommentTV.setTextColor(ResourceUtil.getColor("White_Constant"))
        val cr = DimenUtil.dps(10.toFloat())
        firstCommentLayout.background = ResourceUtil.getRoundedBackground(cr, cr, cr, cr, BaseCommentViewHolder.cornerRadiusPx())
        // Registered here for the first attach. onDetachedFromWindow removes it and
        // onAttachedToWindow adds it back.
        EventRegistry.addListener("aigc_template_interact_info_update", this)
    }

    /**
     * Binds the view to its view model and starts the first load. data and replyId optionally name
     * a comment to jump to after loading.
     */
    fun initData(viewModel: CommentViewModel, templateData: ASHomeIdeaTemplateData?, data: String? = null, replyId: String? = null) {
        this.viewModel = viewModel
        // The observer is registered before the load starts, so the load's own callbacks also
        // reach refreshComments.
        viewModel.addObserver(commentViewModelObserver)
        // The callback only runs a lookup when a target comment id was passed in. The key is
        // "data" or "data&replyId", matching the "&"-joined ids used by the snapshots. If that key
        // is absent, the user is told the comment was deleted; otherwise the list scrolls to it
        // once a list containing it has been submitted.
        this.viewModel.loadInitialComments(data, replyId) { code: Int, message: String? ->
            if (data != null && !data.isBlank()) {
                var key = data
                if (replyId != null && !replyId.isBlank()) key += "&$replyId"
                val snapshot = this@CommentView.viewModel.getCommentsSnapshot()
                if (snapshot[key] == null) {
                    ToastManager.getInstance().showToast(R.string.ai_studio_detail_ugc_comment_comment_already_deleted, 0)
                } else {
                    pendingScrollId = key
                    refreshComments()
                }
            }
        }

        this.templateData = templateData
        // The adapter's highlightId is taken from the template title and is null when no template
        // is given.
        commentAdapter.highlightId = this.templateData?.title
    }

    /**
     * The confirm dialog is only built and shown once the login guard runs the block. Its delete
     * action is wired through DeleteDialogListener.
     */
    fun deleteComment(commentData: CommentData) {
        postTask {
            val dialog = CommentDeleteView.createDialog(context)
            dialog.setDarkTheme()
            dialog.setTitleText(context.getString(R.string.ai_studio_detail_ugc_comment_delete_title))
            dialog.setContent(context.getString(R.string.ai_studio_detail_ugc_comment_delete_desc))
            dialog.setRealCancelButton(
                context.getString(R.string.ai_studio_detail_ugc_comment_cancel),
                context.getString(R.string.ai_studio_detail_ugc_comment_confirm_delete),
            )
            // INVISIBLE hides the close button while it keeps its space in the dialog layout.
            dialog.setCloseBtnVisibility(INVISIBLE)
            val deleteView = CommentDeleteView(context)
            deleteView.commentContent = commentData.content
            dialog.setCustomContent(deleteView)
            dialog.addDialogEventListener(DeleteDialogListener(dialog, this@CommentView, commentData))
            dialog.show()
        }
    }

    /**
     * Every account-bound action passes through here. The block is handed to
     * AccountLoginGuard.ensureLogin rather than being run directly.
     */
    private fun postTask(function: () -> Unit) {
        AccountLoginGuard.ensureLogin { function() }
    }

    /**
     * A null parent id opens the panel for a new top-level comment. reply passes the target
     * comment id instead.
     */
    private fun comment() {
        postTask {
            CommentPanelManager.showPanel(viewModel, null, "\u8bf4\u70b9\u4ec0\u4e48")
        }
    }

    /**
     * Returns "picture" when the comment has no videos (null or empty), otherwise "video". The
     * result is used as the detail-click stat key.
     */
    private fun fileType(commentData: CommentData): String {
        return if (commentData.extra?.videos.isNullOrEmpty()) "picture" else "video"
    }

    /**
     * A null uid reaches here as an empty string from the callers below. The homepage action
     * itself runs behind the login guard.
     */
    private fun gotoPersonalCenter(uid: String) {
        postTask(OpenSpaceHomepageAction(uid))
    }

    /**
     * The reply-click stat is recorded before the login check, so it counts taps even when login
     * is not completed.
     */
    private fun reply(commentData: CommentData) {
        CommentStatTracker.onReplyClick(viewModel)
        postTask {
            CommentPanelManager.showPanel(
                viewModel,
                commentData.commentId,
                context.getString(R.string.ai_studio_detail_ugc_comment_reply_user, commentData.nickname),
            )
        }
    }

    private fun toggleLikeState(commentData: CommentData) {
        // Clicks within 500 ms of the last accepted one are dropped. For example, clicks at 1000,
        // 1300 and 1600 ms: the one at 1300 is ignored (300 ms), and the one at 1600 is accepted
        // because it is 600 ms after 1000.
        if (System.currentTimeMillis() - lastLikeClickTime > 500) {
            lastLikeClickTime = System.currentTimeMillis()
            // likeStatus 为 "1" 表示已点赞
            val needLike = commentData.likeStatus != "1"
            CommentStatTracker.onLikeClick(needLike, viewModel)
            if (needLike) {
                postTask { requestLike(commentData) }
            } else {
                postTask { requestUnlike(commentData) }
            }
        }
    }

    /**
     * Only the first imagesV2 entry is shown. When it is missing or blank, nothing opens.
     */
    private fun viewPicture(commentData: CommentData, imageView: ImageView) {
        val imageUrl = commentData.extra?.imagesV2?.firstOrNull()?.url
        if (!imageUrl.isNullOrBlank()) {
            // The viewer opens the large-image variant of imageUrl.
            val bigImageUrl = imageUrl.withBigImageParams()
            PhotoViewer.create(bigImageUrl, imageView).apply {
                // The viewer is given the comment list along with the tapped ImageView.
                setRecyclerView(commentRecyclerView)
            }.withLoader(GlideImageLoader(bigImageUrl)).show()
        }
    }

    /**
     * Rebuilds all rows from view-model snapshots. An empty id order shows the empty state at
     * once. Otherwise the list is built inside ThreadManager.post and submitted back on the UI
     * thread.
     */
    private fun refreshComments() {
        val commentOrderedIds = viewModel.getOrderedIdsSnapshot()
        if (commentOrderedIds.isEmpty()) {
            ThreadManager.runOnUiThread {
                updateEmptyState(null)
            }
            return
        }
        // All four snapshots are taken inside the same task, after the id order was read on the
        // calling thread, so they describe the state at roughly one moment.
        ThreadManager.post(0) {
            val likeCountsSnapshot = viewModel.getLikeCountsSnapshot()
            val replyIdsSnapshot = viewModel.getReplyIdsSnapshot()
            val loadingStatesSnapshot = viewModel.getLoadingStatesSnapshot()
            val commentsSnapshot = viewModel.getCommentsSnapshot()

            val items: MutableList<CommentDataWrapper> = ArrayList()
            // The group id is the part before the last "&". An id without "&" is its own group.
            // For example, "a&r1" gives "a" and "a" gives "a".
            var lastCommentId = commentOrderedIds.first().substringBeforeLast("&")
            for ((position, orderId) in commentOrderedIds.withIndex()) {
                // Blank ids and ids missing from the comment snapshot are skipped without updating
                // lastCommentId. A skipped first id can still be passed to appendReplies, which
                // returns early when it has no data.
                if (orderId.isBlank()) {
                    continue
                }
                val commentData = commentsSnapshot[orderId]
                if (commentData == null) {
                    continue
                }
                // Worked example: the ids a, a&r1, a&r2, b give the rows a, a&r1, a&r2, then a
                // footer for a when b starts, then b, then the footer for b added after the loop.
                val commentId = orderId.substringBeforeLast("&")
                // 如果相邻两个级别或者以上的ID不一致，证明上级别的数据收集结束了，看此级别是否需要添加加载更多节点
                if (position > 0 && commentId != lastCommentId) {
                    appendReplies(
                        commentsSnapshot,
                        loadingStatesSnapshot,
                        likeCountsSnapshot,
                        replyIdsSnapshot,
                        items,
                        lastCommentId,
                    )
                }
                // Every row in a group carries that group's expansion flag.
                val commentExpanded = expandedRepliesCommentIds[commentId] == true
                val commentDataWrapper = CommentDataWrapper(commentData, isCommentExpanded = commentExpanded)
                items.add(commentDataWrapper)
                lastCommentId = commentId
            }
            // The last kept id has no following neighbour to trigger the group-closing append
            // above, so the final group's footer is added here.
            if (items.isNotEmpty()) {
                appendReplies(commentsSnapshot, loadingStatesSnapshot, likeCountsSnapshot, replyIdsSnapshot, items, lastCommentId)
            }
            // A final load-more row is appended. It reuses the last row's comment, which here is
            // the last group's footer, and carries the overall loading state from the view model.
            if (items.isNotEmpty()) {
                val lastComment = items.last().commentData
                val loadMoreLoadingState = viewModel.getLoadingState()
                val expandedAndNoReply = expandedRepliesCommentIds[lastComment.commentId] == true
                items.add(CommentDataWrapper(lastComment, loadMoreLoadingState, isCommentExpanded = expandedAndNoReply))
            }
            ThreadManager.runOnUiThread {
                updateEmptyState(items)
            }
        }
    }

    /**
     * Runs on the UI thread. A null or empty list shows the empty state with the plain title.
     * Otherwise the title shows the view model's total count.
     */
    private fun updateEmptyState(list: List<CommentDataWrapper>?) {
        val isEmpty = list.isNullOrEmpty()
        if (isEmpty) {
            emptyView.visibility = VISIBLE
            commentRecyclerView.visibility = GONE
            titleTV.text = context.getString(R.string.ai_studio_detail_ugc_comment_comment)
        } else {
            emptyView.visibility = GONE
            commentRecyclerView.visibility = VISIBLE
            titleTV.text = context.getString(R.string.ai_studio_detail_ugc_comment_count, viewModel.getTotalCount())
        }
        // The exposure stat reports 0 when the first list is empty, and the view model's total
        // otherwise.
        if (firstLoad.get()) {
            val totalCount = if (list.isNullOrEmpty()) 0L else viewModel.getTotalCount()
            CommentStatTracker.onCommentNumberExpose(totalCount)
        }
        firstLoad.set(false)
        // The scroll waits for this commit callback so that the target row is already in
        // currentList. A pending id stays set until a submitted list contains a row whose
        // commentId equals it.
        commentAdapter.submitList(list) {
            val pending = pendingScrollId
            if (pending != null && commentAdapter.currentList.any { it.commentData.commentId == pending }) {
                pendingScrollId = null
                scrollToComment(pending)
            }
        }
    }

    /**
     * 追加回复数据
     *
     * @param list 评论总数据
     * @param commentId 父评论id
     */
    private fun appendReplies(
        commentsSnapshot: Map<String, CommentData>,
        loadingStatesSnapshot: Map<String, CommentViewModel.LoadingState>,
        likeCountsSnapshot: Map<String, Long>,
        replyIdsSnapshot: Map<String, List<String>>,
        list: MutableList<CommentDataWrapper>,
        commentId: String,
    ) {
        // The footer row reuses the parent's own CommentData. Without the parent in the snapshot,
        // no footer is added.
        val results = commentsSnapshot[commentId] ?: return
        val replyLoadState: CommentViewModel.LoadingState = loadingStatesSnapshot[commentId] ?: CommentViewModel.LoadingState.INERT
        val likeCount = likeCountsSnapshot[commentId]
        // The count compared against this size is taken from likeCountsSnapshot for the parent id.
        // For example, a count of 5 with 2 loaded replies, folded, gives 3. When unfolded, when
        // the count is null, or when the count is 2 or less, the result is 0.
        val replySize = replyIdsSnapshot[commentId]?.size ?: 0
        val replyExpandedKey = expandedRepliesCommentIds[commentId] == true
        // 折叠时显示剩余未展示的回复数
        val remainingCount = if (likeCount != null && likeCount > replySize && !replyExpandedKey) likeCount - replySize else 0L
        list.add(CommentDataWrapper(results, null, replyLoadState, remainingCount, replyExpandedKey))
    }

    /**
     * A blank id, or one not present in the current rows, is ignored. Otherwise the list jumps
     * without animation to the first matching row.
     */
    private fun scrollToComment(commentId: String?) {
        if (commentId.isNullOrBlank()) {
            return
        }
        val index = commentAdapter.currentList.indexOfFirst { it.commentData.commentId == commentId }
        if (index < 0) return
        commentRecyclerView.layoutManager?.scrollToPosition(index)
    }

    /**
     * After a detach, the registrations undone there are made again, and the list is rebuilt to
     * catch up on changes missed while detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On the first attach this flag is false, so nothing is repeated. On reattachment the
        // listeners are re-added and the list is rebuilt.
        if (detachedFromWindow) {
            detachedFromWindow = false
            if (::viewModel.isInitialized) {
                viewModel.addObserver(commentViewModelObserver)
                refreshComments()
            }
            EventRegistry.addListener("aigc_template_interact_info_update", this)
        }
    }

    /**
     * Stops view-model and event callbacks while off screen and forgets which replies were
     * unfolded.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detachedFromWindow = true
        viewModel.removeObserver(commentViewModelObserver)
        EventRegistry.removeListener("aigc_template_interact_info_update", this)
        expandedRepliesCommentIds.clear()
    }

    override fun onEvent(key: String, data: Any?) {
        if ("aigc_template_interact_info_update" == key) {
            // For this key the data must be a JSONObject; any other type makes the cast throw.
            val json = data as JSONObject
            if (json.has("comment_Id")) {
                val commentId = json.optString("comment_Id")
                // The scroll runs 300 ms later. If the id is still not among the rows by then,
                // scrollToComment does nothing.
                postDelayed({ scrollToComment(commentId) }, 300)
            }
        }
    }

    /**
     * Turns row callbacks into calls on the owning CommentView. It holds a strong reference to
     * that view for as long as the adapter keeps it.
     */
    private class CommentItemListener(private val commentView: CommentView) :
        BaseCommentViewHolder.Callback2 {
        override fun onItemClick(itemData: CommentData) {
            commentView.reply(itemData)
        }

        override fun onAvatarClick(itemData: CommentData) {
            commentView.gotoPersonalCenter(itemData.uid ?: "")
        }

        /**
         * Long-pressing your own comment offers deletion, while anyone else's opens a reply. The
         * long-press stat is recorded either way.
         */
        override fun onCommentLongClick(itemData: CommentData) {
            if (itemData.uid == AccountFacade.instance.uid) {
                commentView.deleteComment(itemData)
            } else {
                commentView.reply(itemData)
            }
            CommentStatTracker.onLongPressClick()
        }

        /**
         * Expands a parent's replies. The tapped row first shows a loading state through a partial
         * rebind, then the parent is marked expanded, and then more replies are requested.
         */
        override fun onItemRebound(itemData: CommentDataWrapper, position: Int) {
            val parentId = itemData.commentData.commentId
            if (parentId.isNullOrBlank()) {
                return
            }
            // The wrapper is changed in place, and the payload uses the same "replyLoadingState"
            // key that getChangePayload emits, so the holder can update only that part.
            itemData.replyLoadingState = CommentViewModel.LoadingState.LOADING_LOAD_MORE
            commentView.commentAdapter.notifyItemChanged(
                position,
                Bundle().apply { putString("replyLoadingState", itemData.replyLoadingState?.name) },
            )

            // The flag value from before this tap is passed to ReplyUnfoldListener, so it can tell
            // a first unfold from a further load.
            val isExpanded = commentView.expandedRepliesCommentIds[parentId] == true
            if (!isExpanded) {
                commentView.expandedRepliesCommentIds[parentId] = true
            }

            commentView.viewModel.loadMoreCommentsFor(parentId, ReplyUnfoldListener(parentId, isExpanded, commentView)::invoke)
        }

        override fun onKeywordClick(parentUserID: String) {
            commentView.gotoPersonalCenter(parentUserID)
        }

        /**
         * Folds a parent's replies, mirroring onItemRebound: the loading state is shown, the
         * expanded flag is cleared, and the view model is asked to fold, with the prior flag value
         * passed along.
         */
        override fun onCommentPositionClick(itemData: CommentDataWrapper, position: Int) {
            val parentId = itemData.commentData.commentId
            if (parentId.isNullOrBlank()) {
                return
            }
            itemData.replyLoadingState = CommentViewModel.LoadingState.LOADING_LOAD_MORE
            commentView.commentAdapter.notifyItemChanged(
                position,
                Bundle().apply { putString("replyLoadingState", itemData.replyLoadingState?.name) },
            )

            val isExpanded = commentView.expandedRepliesCommentIds[parentId] == true
            if (isExpanded) {
                commentView.expandedRepliesCommentIds[parentId] = false
            }
            commentView.viewModel.foldReplies(parentId, ReplyFoldListener(parentId, isExpanded, commentView)::invoke)
        }

        override fun onImageClick(itemData: CommentData, imageView: ImageView) {
            val templateId = itemData.extra?.templateId
            val commentId = itemData.timestamp.toString()
            val parentId = commentView.templateData?.id
            // Without a templateId the image opens in the photo viewer. With one, a detail window
            // opens whose config carries "comment_detail", the comment's timestamp as a string,
            // and this view's template id.
            if (templateId.isNullOrBlank()) {
                commentView.viewPicture(itemData, imageView)
            } else {
                val key = commentView.fileType(itemData)
                CommentStatTracker.onDetailClick(key)
                val config = ASDetailFactory.createConfig(templateId, null)
                config.imageUrl = "comment_detail"
                config.subtitle = commentId
                config.source = parentId
                ASDetailFactory.openDetailWindow(config)
            }
        }

        /**
         * Opens the same detail window as onImageClick, but with no templateId check, so a null
         * templateId goes straight to createConfig.
         */
        override fun onCommentRetry(itemData: CommentData) {
            val templateId = itemData.extra?.templateId
            val commentId = itemData.timestamp.toString()
            val parentId = commentView.templateData?.id
            val key = commentView.fileType(itemData)
            CommentStatTracker.onDetailClick(key)
            val config = ASDetailFactory.createConfig(templateId, null)
            config.imageUrl = "comment_detail"
            config.subtitle = commentId
            config.source = parentId
            ASDetailFactory.openDetailWindow(config)
        }

        override fun onUserNameClick(itemData: CommentData) {
            commentView.gotoPersonalCenter(itemData.uid ?: "")
        }

        override fun onLikeClick(itemData: CommentData) {
            commentView.toggleLikeState(itemData)
        }
    }

    /**
     * A null comment id is sent as an empty string. The code and message are only logged, and the
     * list is rebuilt whatever the outcome.
     */
    private fun requestLike(itemData: CommentData) {
        val commentId = itemData.commentId
        viewModel.toggleLike(commentId ?: "") { code: Int, message: String? ->
            Logger2.log(AppLogger, "CommentView", "likeComment: $code, $message")
            refreshComments()
        }
    }

    /**
     * Mirrors requestLike through toggleDislike: the result is only logged, and the list is
     * rebuilt after it.
     */
    private fun requestUnlike(itemData: CommentData) {
        val commentId = itemData.commentId
        viewModel.toggleDislike(commentId ?: "") { code: Int, message: String? ->
            Logger2.log(AppLogger, "CommentView", "unlikeComment: $code, $message")
            refreshComments()
        }
    }

    /**
     * Row identity comes from getLoadMoreKey, and contents are compared with the wrapper's equals.
     */
    private class CommentDiffCallback : DiffUtil.ItemCallback<CommentDataWrapper>() {
        override fun areItemsTheSame(
            oldItem: CommentDataWrapper,
            newItem: CommentDataWrapper,
        ): Boolean {
            return oldItem.getLoadMoreKey() == newItem.getLoadMoreKey()
        }

        override fun areContentsTheSame(
            oldItem: CommentDataWrapper,
            newItem: CommentDataWrapper,
        ): Boolean {
            return oldItem == newItem
        }

        /**
         * Builds a partial-rebind payload from three fields: the like status as "alreadyLike", the
         * like count as "like", and the reply state as "replyLoadingState". For example, a count
         * going from 3 to 4 and a status going from "0" to "1" give both keys. A null payload
         * makes RecyclerView fall back to a full bind.
         */
        override fun getChangePayload(
            oldItem: CommentDataWrapper,
            newItem: CommentDataWrapper,
        ): Any? {
            val bundle = Bundle()
            val newLikeState = newItem.commentData.likeStatus
            if (oldItem.commentData.likeStatus != newLikeState) {
                bundle.putString("alreadyLike", newLikeState)
            }

            val newLikeCount = newItem.commentData.likeCount
            // A new count or state that is null is never put in the payload, even when the old
            // value differed.
            if (newLikeCount != null && oldItem.commentData.likeCount != newLikeCount) {
                bundle.putLong("like", newLikeCount)
            }
            val newLoadingState = newItem.replyLoadingState
            if (newLoadingState != null && oldItem.replyLoadingState != newLoadingState) {
                bundle.putString("replyLoadingState", newLoadingState.name)
            }
            return if (bundle.size() == 0) null else bundle
        }
    }

    /**
     * Connects the delete dialog's buttons. Cancel only dismisses the dialog. Confirm hands the
     * dialog to DeleteCommentCallback instead of dismissing it here.
     */
    internal class DeleteDialogListener(
        private val dialog: BaseBottomDialog,
        private val commentView: CommentView,
        private val commentData: CommentData,
    ) : CommentDeleteView.DeleteActionListener {
        override fun onCancel() {
            dialog.dismiss()
        }

        override fun onConfirm() {
            // A null comment id is sent as an empty string. The delete stat is recorded right
            // after the request is issued, before any result arrives.
            commentView.viewModel.deleteComment(commentData.commentId ?: "", DeleteCommentCallback(dialog, commentView))
            CommentStatTracker.onDeleteClick(commentView.viewModel)
        }
    }
}
