package com.talvovex.home.comment.panel

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import app.comment.CommentPanelInvoker
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.talvovex.home.comment.base.AbsBottomSheetPanel
import com.talvovex.home.comment.view.CommentView
import kotlinx.coroutines.CoroutineScope

/**
 * The comment bottom sheet of a detail card, pushed in an [AIUgcCommentWindow]. It holds the comment
 * view model of the card's template data (read by the controller for the comment count), shows its
 * comment list in a [CommentView] and slides up once attached; dragging it down collapses it.
 */
class AIUgcCommentPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AbsBottomSheetPanel(context, attrs) {

    /** The comment view model of the bound template; null until [bindData]. */
    var viewModel: CommentViewModel? = null
        private set

    /** Comment (and reply) the list is opened at, kept for the comment list. */
    var anchorCommentId: String? = null
        private set
    var anchorReplyId: String? = null
        private set

    private val scope: CoroutineScope by lazy { CommentPanelInvoker().invoke() as CoroutineScope }

    /** The panel's list: title, comments and replies of the bound template; loads on [bindData]. */
    val commentView: CommentView = CommentView(context)

    init {
        val radius = DimenUtil.dpInt(16).toFloat()
        background = GradientDrawable().apply {
            setColor(ResourceUtil.getColor("page_bg_white"))
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        addView(commentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Binds the card's template data: a new comment view model is made for it, anchored at the given
     * comment; the source goes with the comment action logs.
     */
    fun bindData(data: ASHomeIdeaTemplateData?, commentId: String?, replyId: String?, source: String?) {
        if (data == null) {
            return
        }
        anchorCommentId = commentId
        anchorReplyId = replyId
        viewModel = CommentViewModel(data, commentId, scope).also { it.actionSource = source }
        commentView.initData(viewModel!!, data, commentId, replyId)
    }

    /** Only a downward move drags the sheet; upward moves stay with the content. */
    override fun shouldStartDrag(deltaY: Float): Boolean {
        return deltaY > 0
    }

    override fun onSlide(slideOffset: Float, ev: MotionEvent) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs after the base class's posted reset to the collapsed position, so the sheet slides up.
        post { expand() }
    }
}
