/*
 * Draws the footer under a comment's replies: an expand row with a count text and either an arrow
 * or a spinning loading icon, plus a separate fold control. The constructor inflates the layout,
 * tints every icon with one shared color and binds an empty state. After that, the owning holder
 * calls bindState for each item. Clicks go to whatever callback setCallback stored, read at click
 * time.
 */
package com.talvovex.home.comment.view

import aistudio.comment.ui.CommentDataWrapper
import aistudio.comment.ui.ReplyLoadMoreColorProvider
import aistudio.comment.ui.createRotationAnimator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.card2.BaseCommentViewHolder
import click.SafeClickListener
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.alrivik.ui.resource.ResourceUtil

class CommentReplyLoadMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    companion object { const val DEFAULT_CODE = 0 }

    /**
     * Stays null until setCallback is called; taps that arrive before then are dropped by the
     * safe-call in each listener.
     */
    private var callback: BaseCommentViewHolder.Callback2? = null

    /**
     * Created on first access, which happens in init only after loadingIV is assigned; touching it
     * earlier would hit an uninitialized lateinit property. It is started once and left running,
     * so visibility alone decides whether it is seen.
     */
    private val loadingAnimator: ObjectAnimator by lazy {
        loadingIV.createRotationAnimator()
    }

    private lateinit var expandRepliesLayout: LinearLayout
    private lateinit var expandRepliesTV: TextView
    private lateinit var expandRepliesIV: ImageView
    private lateinit var foldRepliesIV: ImageView
    private lateinit var foldRepliesContainer: LinearLayout
    private lateinit var loadingIV: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_studio_detail_ugc_comment_reply_load_more_view, this)
        expandRepliesLayout = findViewById(R.id.rl_expand_replies)
        expandRepliesTV = findViewById(R.id.tv_expand_replies)
        expandRepliesIV = findViewById(R.id.iv_expand_replies)
        foldRepliesIV = findViewById(R.id.iv_fold_replies)
        foldRepliesContainer = findViewById(R.id.ll_fold_replies_container)
        loadingIV = findViewById(R.id.iv_loading)
        loadingAnimator.start()

        // The provider runs once, on the first read of value, so the text and all three icons
        // share one color.
        val textColor = lazy(ReplyLoadMoreColorProvider())
        expandRepliesTV.setTextColor(textColor.value)
        expandRepliesIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_expand_replies.png"))
        expandRepliesIV.setColorFilter(textColor.value)
        loadingIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_load_more.png"))
        loadingIV.setColorFilter(textColor.value)
        // The fold icon reuses the expand icon, turned upside down
        foldRepliesIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_expand_replies.png"))
        foldRepliesIV.setColorFilter(textColor.value)
        foldRepliesIV.rotation = 180f

        // A null wrapper falls into the else branch, so a fresh view starts with the expand row
        // gone and the fold control hidden.
        bindState(null, -1)
    }

    fun setCallback(callback: BaseCommentViewHolder.Callback2) {
        this.callback = callback
    }

    /**
     * A count of 5 gives the counted string with 5 filled in; a null, 0 or negative count falls
     * back to the generic more-replies text.
     */
    private fun buildExpandText(count: Long?): String {
        return if (count != null && count > 0) {
            context.getString(R.string.ai_studio_detail_ugc_comment_expand_replies, count)
        } else {
            context.getString(R.string.ai_studio_detail_ugc_comment_expand_more_replies)
        }
    }

    /**
     * Listeners are set again on each bind so they capture the current wrapper and position, which
     * matters when a recycled view is bound to another item. The position is only passed through
     * to the callback.
     */
    fun bindState(wrapper: CommentDataWrapper?, position: Int) {
        when (wrapper?.replyLoadingState) {
            CommentViewModel.LoadingState.SUCCESS_HAS_MORE -> {
                expandRepliesLayout.visibility = VISIBLE
                expandRepliesLayout.setOnClickListener(object : SafeClickListener() {
                    override fun onSafeClick(view: View?) {
                        callback?.onItemRebound(wrapper, position)
                    }
                })
                foldRepliesContainer.setOnClickListener(object : SafeClickListener() {
                    override fun onSafeClick(view: View?) {
                        callback?.onCommentPositionClick(wrapper, position)
                    }
                })
                expandRepliesTV.text = buildExpandText(wrapper.replyCount)
                expandRepliesIV.visibility = VISIBLE
                loadingIV.visibility = GONE
                foldRepliesContainer.visibility = if (wrapper.isCommentExpanded) VISIBLE else GONE
            }
            CommentViewModel.LoadingState.LOADING_LOAD_MORE -> {
                expandRepliesLayout.visibility = VISIBLE
                // With the listener removed, taps on the row do nothing while replies are loading.
                expandRepliesLayout.setOnClickListener(null)
                expandRepliesTV.text = buildExpandText(wrapper.replyCount)
                expandRepliesIV.visibility = GONE
                loadingIV.visibility = VISIBLE
                foldRepliesContainer.visibility = GONE
            }
            else -> {
                // In any other state, or with no wrapper, the expand row is hidden, but an
                // expanded comment still keeps its fold control.
                expandRepliesLayout.visibility = GONE
                expandRepliesLayout.setOnClickListener(null)
                expandRepliesTV.text = ""
                expandRepliesIV.visibility = VISIBLE
                loadingIV.visibility = GONE
                foldRepliesContainer.visibility = if (wrapper?.isCommentExpanded == true) VISIBLE else GONE
            }
        }
    }
}
