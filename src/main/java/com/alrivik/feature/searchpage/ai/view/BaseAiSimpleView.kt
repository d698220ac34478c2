/*
 * An abstract card that offers one AI tool near the bottom of the search page. It builds a rounded
 * card with a header (icon, title, close button) and a description of up to three lines. It shows
 * and hides that card either with a slide animation or at once. Each show or hide path reports to
 * the presenter, records visibility in SearchPageModel under the tool id, and tells the showing
 * listener. Subclasses supply prepareForShow, isShowSuppressed and a non-null getAiConfig.
 * setPresenter must run before the show and dismiss paths, because they dereference the presenter
 * with !!.
 */
package com.alrivik.feature.searchpage.ai.view

import zenmetro.ViewSlideAnimator
import app.view.ViewCallback
import aipanel.AiPanelCallback
import search.aitool.AiToolHelper
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.main.SearchStatKeys
import com.alrivik.ui.resource.ResourceUtil
import presenter.BasePresenter
import app.ai.search.SearchPageModel
import app.sysinfo.DimenUtil

/**
 * AI 工具入口的基础视图。
 */
abstract class BaseAiSimpleView(context: Context) : BaseAiFuncView(context), View.OnClickListener {
    protected val animator: ViewSlideAnimator
    protected lateinit var container: LinearLayout
    protected lateinit var icon: ImageView
    protected lateinit var titleView: TextView
    protected lateinit var closeButton: ImageView
    protected lateinit var descriptionView: TextView

    protected var showingListener: ViewCallback? = null
    protected var presenter: AiPanelCallback? = null

    protected abstract fun prepareForShow()
    override fun getAiConfig(): QkEvoSearchAiConfig? = null
    protected abstract fun isShowSuppressed(): Boolean

    init {
        // The views must exist before the animator, which takes container, and before
        // onThemeChanged, which styles them. An override of initViews runs here, before the
        // subclass's own properties are initialized.
        initViews()
        animator = ViewSlideAnimator(this, container)
        onThemeChanged()
    }

    protected open fun initViews() {
        // 使用 LinearLayout
        container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the card spans the width, wraps its
        // height and sits at the bottom of this frame.
        this.addView(container, FrameLayout.LayoutParams(-1, -2).apply { gravity = Gravity.BOTTOM })
        // The card consumes its own taps, and onClick ignores them, so only taps on the area
        // around the card dismiss the tool.
        container.setOnClickListener(this)

        // 第一部分 Header，使用 ConstraintLayout
        val constraintLayout: ViewGroup = ConstraintLayout(context)
        val headerParams = LinearLayout.LayoutParams(-1, -2).apply {
            topMargin = DimenUtil.dpToPx(20f)
        }
        container.addView(constraintLayout, headerParams)

        // Icon
        icon = ImageView(context).apply {
            // The icon needs a generated id so that the title can be constrained to its right
            // edge.
            id = View.generateViewId()
        }
        constraintLayout.addView(icon, ConstraintLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            leftMargin = DimenUtil.dpToPx(20f)
        })

        // Title
        titleView = TextView(context).apply {
            // The size is given in pixels converted from dp, so it does not follow the user's
            // font-scale setting.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16f).toFloat())
            typeface = Typeface.DEFAULT_BOLD
        }
        constraintLayout.addView(titleView, ConstraintLayout.LayoutParams(-2, -2).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToRight = icon.id
            leftMargin = DimenUtil.dpToPx(4f)
        })

        // Close Button
        closeButton = ImageView(context)
        constraintLayout.addView(closeButton, ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            rightMargin = DimenUtil.dpToPx(20f)
        })

        // 第二部分 Content
        descriptionView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
        }
        container.addView(descriptionView, LinearLayout.LayoutParams(-2, -2).apply {
            leftMargin = DimenUtil.dpToPx(20f)
            rightMargin = DimenUtil.dpToPx(20f)
            topMargin = DimenUtil.dpToPx(2f)
            bottomMargin = DimenUtil.dpToPx(19f)
        })
        closeButton.setOnClickListener(this)
        setOnClickListener(this)
    }

    override fun getToolId(): String {
        // getAiConfig returns null unless a subclass overrides it, and in that case this !!
        // throws.
        return getAiConfig()!!.key
    }

    override fun onThemeChanged() {
        titleView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f))
        AiToolHelper.loadToolIcon(icon, getAiConfig())
        descriptionView.setTextColor(ResourceUtil.getColor("Text_Grey2", 1.0f))
        closeButton.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_panel_close.png"))

        // 背景色由 container 控制
        val radius = DimenUtil.dpToPx(16f)
        // All four corners use the same 16dp radius. The card background is rebuilt on each theme
        // change so that it picks up the current theme colour.
        val roundBackground: ShapeDrawable = ResourceUtil.getRoundRectShapeDrawable(
            radius,
            radius,
            radius,
            radius,
            ResourceUtil.getThemeColor("OnPage_Bg_White")
        )
        container.background = roundBackground
    }

    override fun getContentView(): View = container

    /**
     * This throws if setPresenter has not supplied a presenter.
     */
    open fun isOpening(): Boolean = presenter!!.isOpening()

    override fun dismissAiTool() {
        if (visibility == GONE) {
            return
        }
        // This passes true here, while hideImmediately passes false.
        presenter!!.onDismiss(true)
        SearchPageModel.setAiToolVisible(getToolId(), false)
        setAlpha(1f)
        // The view becomes GONE only when the slide ends, so a second dismiss during the animation
        // passes the GONE check again.
        animator.animate(false, showingListener, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setVisibility(GONE)
                presenter?.onHidden()
            }
        })
    }

    override fun showAiTool() {
        // Only a view that is both VISIBLE and fully opaque counts as already shown, so a VISIBLE
        // view with alpha below 1 is shown again.
        if (visibility == VISIBLE && alpha == 1f) {
            return
        }
        prepareForShow()
        presenter!!.prepareTool()
        SearchPageModel.setAiToolVisible(getToolId(), true)
        setVisibility(VISIBLE)
        setAlpha(1f)
        animator.animate(true, showingListener, null)
        // This is reported as soon as the slide starts, not when it ends.
        presenter!!.onToolShown()
    }

    /** Refresh shows the tool in place, without animation, when the presenter allows it: the default show. */
    override fun refreshAiTool() = showDefaultIfAllowed()

    open fun showDefaultIfAllowed() {
        if (isShowSuppressed()) {
            return
        }
        if (visibility == VISIBLE && alpha == 1f) {
            return
        }
        // A null presenter gives null here, which is not true, so nothing is shown.
        if (presenter?.shouldShow() == true) {
            prepareForShow()
            presenter!!.prepareTool()
            SearchPageModel.setAiToolVisible(getToolId(), true)
            setVisibility(VISIBLE)
            setAlpha(1f)
            // This clears any offset left by an earlier slide, because this path does not animate.
            container.translationY = 0f
            presenter!!.onToolShown()
            if (showingListener != null) {
                // The call is posted to run after the next layout pass, so measuredHeight reflects
                // the newly visible card instead of zero.
                container.post {
                    showingListener!!.onSlide(this, true, container.measuredHeight, 1.0f)
                }
            }
        }
    }

    open fun hideImmediately() {
        if (visibility == GONE) {
            return
        }
        presenter!!.onDismiss(false)
        setVisibility(GONE)
        presenter?.onHidden()
        // This reports a hide with height 0 and full progress, matching what the animated path
        // reports when it ends.
        showingListener?.onSlide(this, false, 0, 1f)
        SearchPageModel.setAiToolVisible(getToolId(), false)
    }

    override fun onClick(v: View) {
        // Only the close button logs the close statistic. A tap on the outer area dismisses
        // without logging.
        if (v == closeButton) {
            dismissAiTool()
            StatAgent.onEvent(SearchStatKeys.AI_TOOL_CLOSE)
        } else if (v != container) {
            dismissAiTool()
        }
    }

    override fun setOnShowingListener(callback: ViewCallback?) {
        showingListener = callback
    }

    override fun setPresenter(present: BasePresenter?) {
        // Unchecked cast: any presenter that is not an AiPanelCallback throws ClassCastException
        // here.
        presenter = present as AiPanelCallback?
    }
}
