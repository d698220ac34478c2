/*
 * Hosts a rendered document view inside a rounded, bottom-aligned scroll container and slides it
 * in or out with ViewSlideAnimator, reporting height changes to showingListener. showAiTool
 * animates the panel out and makes it GONE when the animation ends; dismissAiTool animates it in;
 * refreshAiTool shows it at once without animating; close hides it at once. The presenter supplies
 * the document, the tool data and the lifecycle calls. Three flags gate checkWhiteScreen so it
 * runs once per appearance, only after both layout and the entrance have finished.
 */
package com.alrivik.feature.searchpage.ubox

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import presenter.BasePresenter
import com.alrivik.feature.searchpage.ai.view.BaseAiFuncView
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.ui.resource.ResourceUtil
import app.view.ViewCallback
import zenmetro.ViewSlideAnimator
import app.ai.search.SearchPageModel
import app.sysinfo.DimenUtil

open class AiToolUBoxView(context: Context) : BaseAiFuncView(context), View.OnClickListener {

    /**
     * These three flags are cleared together each time the panel goes GONE, through resetState or
     * close.
     */
    private var layoutReady = false
    private var whiteScreenChecked = false
    private var animationDone = false

    private var contentScrollView: NestedScrollView = object : NestedScrollView(context) {
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Size changes during a slide animation are not forwarded; only changes while the
            // panel is at rest reach the listener.
            if (transitionHelper.animator?.isRunning ?: false) {
                return
            }
            if (h != oldh) {
                // Example: content growing from 300 to 420 px at rest sends onSlide(this, true,
                // 420, 1f).
                showingListener?.onSlide(this@AiToolUBoxView, true, h, 1f)
            }
        }
    }
    private val transitionHelper: ViewSlideAnimator
    var showingListener: ViewCallback? = null
        private set
    private var presenter: AiToolUBoxPresenter? = null

    init {
        // Clips the content to the outline so children respect the rounded corners of the
        // background set in onThemeChanged.
        contentScrollView.outlineProvider = RoundRectOutlineProvider(this)
        contentScrollView.clipToOutline = true
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.BOTTOM
        contentScrollView.setOnClickListener(this)
        addView(contentScrollView, lp)
        transitionHelper = ViewSlideAnimator(this, contentScrollView)
        onThemeChanged()
    }

    override fun getAiConfig(): QkEvoSearchAiConfig? {
        return null
    }

    /**
     * Returns at once if already GONE; otherwise the presenter and the model are told the tool is
     * leaving before the animation starts, and GONE is applied only when it ends, via resetState.
     */
    override fun showAiTool() {
        if (visibility == GONE) {
            return
        }
        presenter?.onDismiss(true)
        SearchPageModel.setAiToolVisible(toolId, false)
        alpha = 1f
        transitionHelper.animate(
            false,
            showingListener,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    resetState()
                }
            },
        )
    }

    private fun resetState() {
        layoutReady = false
        whiteScreenChecked = false
        animationDone = false
        visibility = GONE
        presenter?.onHide()
    }

    override fun getToolId(): String {
        // Empty when no presenter is set or it has no tool data.
        return presenter?.aiToolData?.key ?: ""
    }

    override fun dismissAiTool() {
        // A panel that is already visible at full alpha is left alone; a GONE panel passes this
        // check.
        if (visibility == VISIBLE && alpha == 1f) {
            return
        }
        // Nothing is shown unless the presenter's document exists and has produced a view.
        val doc = presenter!!.document ?: return
        doc.view ?: return
        presenter?.onReload()
        showingListener?.onHide()
        SearchPageModel.setAiToolVisible(toolId, true)
        visibility = VISIBLE
        alpha = 1f
        transitionHelper.animate(
            true,
            showingListener,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Marks the entrance as finished, one of the two conditions checkWhiteScreen
                    // waits for.
                    animationDone = true
                    post(ClosePanelRunnable(this@AiToolUBoxView))
                }
            },
        )
        presenter?.onAppear()
    }

    /**
     * Unlike dismissAiTool, this skips the animation: translationY 0 puts the content at rest
     * directly. The listener gets the full measured height on the next frame.
     */
    override fun refreshAiTool() {
        if (visibility == VISIBLE && alpha == 1f) {
            return
        }
        val p = presenter ?: return
        if (!p.isAvailable) {
            return
        }
        p.onReload()
        SearchPageModel.setAiToolVisible(toolId, true)
        visibility = VISIBLE
        alpha = 1f
        contentScrollView.translationY = 0f
        presenter?.onAppear()
        showingListener?.let {
            // Posted so measuredHeight reflects the layout pass after the panel becomes visible.
            contentScrollView.post {
                showingListener!!.onSlide(this@AiToolUBoxView, true, contentScrollView.measuredHeight, 1f)
                animationDone = true
                checkWhiteScreen()
            }
        } ?: contentScrollView.post {
            animationDone = true
            checkWhiteScreen()
        }
    }

    override fun setOnShowingListener(onShowingListener: ViewCallback?) {
        showingListener = onShowingListener
    }

    override fun setPresenter(presenter: BasePresenter?) {
        this.presenter = presenter as AiToolUBoxPresenter?
    }

    override fun getContentView(): View {
        return contentScrollView
    }

    fun checkWhiteScreen() {
        // Runs once per appearance: whichever of markLayoutReady or the posted step in
        // refreshAiTool comes second performs the check, and later calls stop here.
        if (!layoutReady || !animationDone || whiteScreenChecked || contentScrollView.childCount == 0) {
            return
        }
        whiteScreenChecked = true
        val child = contentScrollView.getChildAt(0) ?: return
        val info = WhiteScreenDetector.detectWhiteScreen(child)
        // Multiplying by 1f makes this a float division. Example: 6 invalid out of 10 gives 0.6
        // and is reported; 5 out of 10 gives 0.5 and is not.
        if (info.getInvalidCount() * 1f / info.getTotalCount() > 0.5f) {
            val p = presenter ?: return
            val data = p.aiToolData
            AiToolUBoxStatHelper.statRenderFailure(data, 5, "checkContentView error: white screen!")
            AiToolUBoxStatHelper.statWhiteScreen(data, info)
        }
    }

    fun isOpening(): Boolean {
        val p = presenter ?: return false
        return p.isOpening
    }

    /**
     * Hides the panel immediately with no animation and tells the listener its height is now 0.
     */
    fun close() {
        if (visibility == GONE) {
            return
        }
        presenter?.onDismiss(false)
        SearchPageModel.setAiToolVisible(toolId, false)
        layoutReady = false
        whiteScreenChecked = false
        animationDone = false
        visibility = GONE
        presenter?.onHide()
        showingListener?.onSlide(this, false, 0, 1f)
    }

    /**
     * Sets the layout half of the gate and retries the check in case the entrance already
     * finished.
     */
    fun markLayoutReady() {
        layoutReady = true
        checkWhiteScreen()
    }

    fun clearContent() {
        contentScrollView.removeAllViews()
    }

    fun updateContentView() {
        val p = presenter ?: return
        val doc = p.document
        val view = doc?.view
        if (view == null) {
            // Reported with code -1 when the presenter has no document or the document has no
            // view; the old content stays in place.
            p.reportError(p.aiToolData, -1, "updateContentView error: no document!")
            return
        }
        // The cast holds because contentScrollView was added with FrameLayout.LayoutParams in
        // init.
        val lp = contentScrollView.layoutParams as FrameLayout.LayoutParams
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT
        contentScrollView.layoutParams = lp
        // NestedScrollView accepts only one child, so the old content must be removed before
        // adding the new view.
        contentScrollView.removeAllViews()
        contentScrollView.addView(view)
        contentScrollView.requestLayout()
    }

    override fun onClick(v: View) = Unit

    override fun onThemeChanged() {
        // All four corner radii are 16dp.
        val d = ResourceUtil.getRoundRectShapeDrawable(
            DimenUtil.dpToPx(16f),
            DimenUtil.dpToPx(16f),
            DimenUtil.dpToPx(16f),
            DimenUtil.dpToPx(16f),
            ResourceUtil.getColor("OnPage_Bg_White"),
        )
        contentScrollView.background = d
    }
}
