package com.talvovex.home.comment.view

import aistudio.comment.ui.ReplyLoadMoreColorProvider
import aistudio.comment.ui.createRotationAnimator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.sysinfo.DimenUtil
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.alrivik.ui.resource.ResourceUtil

/**
 * Footer row at the end of the comment list: shows the rotating loading icon (the same one the
 * reply footer uses) while comments are loading, and nothing otherwise.
 */
class CommentLoadMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        const val NO_FLAG = 0
    }

    private val loadingIV = ImageView(context)

    private val loadingAnimator: ObjectAnimator by lazy {
        loadingIV.createRotationAnimator()
    }

    init {
        val size = DimenUtil.dpToPx(16f)
        addView(loadingIV, LayoutParams(size, size, Gravity.CENTER))
        val padding = DimenUtil.dpToPx(12f)
        setPadding(0, padding, 0, padding)
        loadingIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_load_more.png"))
        loadingIV.setColorFilter(ReplyLoadMoreColorProvider().invoke())
        setLoadingState(CommentViewModel.LoadingState.INERT)
    }

    fun setLoadingState(state: CommentViewModel.LoadingState) {
        val loading = state == CommentViewModel.LoadingState.LOADING_INIT ||
            state == CommentViewModel.LoadingState.LOADING_LOAD_MORE
        loadingIV.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) {
            if (!loadingAnimator.isStarted) loadingAnimator.start()
        } else {
            loadingAnimator.cancel()
        }
    }
}
