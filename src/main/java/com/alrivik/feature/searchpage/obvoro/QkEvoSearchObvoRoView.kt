/*
 * Builds a bottom-anchored card for an AI writing tool inside a full-size overlay, and opens or
 * closes it either at once or with a 250 ms fade-and-slide. dismissAiTool and refreshAiTool open
 * the card, animated and immediate respectively, while showAiTool and hide close it. All four
 * record the new state in SearchPageModel, and most of these paths dereference the presenter with
 * !!, so setPresenter must be called first. Inside animateVisibility a single ValueAnimator drives
 * both the overlay alpha and the panel's translationY, and any earlier animator is cancelled with
 * its listeners removed. The optional ViewCallback hears each step as onSlide with the panel
 * height currently in view, and the presenter fills the banner, category and text RecyclerViews
 * exposed by the getters.
 */
package com.alrivik.feature.searchpage.obvoro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.cms.SearchObvoRoConfigManager
import com.alrivik.ui.resource.ResourceUtil
import search.aitool.AiToolHelper
import app.context2.AppContextHolder
import presenter.BasePresenter
import app.view.ViewCallback
import app.ai.search.SearchPageModel
import app.sysinfo.DimenUtil

/**
 * Fills its parent as an overlay whose own clicks close the card; functionLayer is only handed
 * back through getSearchPageFunctionLayer.
 */
class QkEvoSearchObvoRoView(context: Context, private val functionLayer: FrameLayout) : RelativeLayout(context), ObvoRoView, View.OnClickListener {
    /**
     * Set only through setPresenter, and cast to ObvoRoPresenter at the points that need
     * canHandleSearch or openWriteHistory.
     */
    protected var presenter: ObvoRoBasePresenter? = null
    /**
     * The most recent open or close animator. Its last animatedValue becomes the start alpha of
     * the next close, so a fade-out that interrupts a fade-in starts from where the fade-in
     * stopped.
     */
    protected var alphaAnimator: ValueAnimator? = null
    private var showingListener: ViewCallback? = null
    /**
     * Panel height in pixels, cached at the start of each animation and again in refreshAiTool
     * after layout; 0 means the panel has not been measured yet.
     */
    private var panelHeight = 0
    /**
     * Reused by onSizeChanged so no new Rect is allocated on each size change.
     */
    private val clipRect = Rect()
    /**
     * The card itself. It gets this view as its click listener, so taps on its background are
     * consumed and do not reach the overlay, which would close it.
     */
    private val panelLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private lateinit var bannerView: QkEvoObvoRoBannerView
    private lateinit var categoryRv: RecyclerView
    private lateinit var secondCategoryRv: RecyclerView
    private lateinit var titleView: TextView
    private lateinit var textRv: RecyclerView
    private lateinit var tagScrollView: HorizontalScrollView
    private lateinit var hintView: TextView

    private lateinit var scrollContainer: NestedScrollView
    private lateinit var toolIcon: ImageView
    private lateinit var dotView: TextView
    private lateinit var sourceIcon: ImageView
    private lateinit var subtitleView: TextView
    private lateinit var closeButton: ImageView
    private lateinit var historyButton: TextView

    init {
        panelLayout.setOnClickListener(this)
        addView(panelLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            // Anchored to the bottom, so a translationY equal to its height moves it fully below
            // the overlay.
            addRule(ALIGN_PARENT_BOTTOM)
        })
        // header
        panelLayout.addView(ConstraintLayout(context).apply {
            toolIcon = ImageView(context).apply {
                id = View.generateViewId()
            }
            addView(toolIcon, ConstraintLayout.LayoutParams(DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(20.0f)).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                leftMargin = DimenUtil.dpToPx(20.0f)
            })
            titleView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16.0f).toFloat())
                text = ResourceUtil.getString(R.string.search_evo_ai_write_title)
                typeface = Typeface.DEFAULT_BOLD
                id = View.generateViewId()
            }
            addView(titleView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                leftToRight = toolIcon.id
                leftMargin = DimenUtil.dpToPx(4.0f)
            })
            dotView = TextView(context).apply {
                id = View.generateViewId()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f).toFloat())
                text = "·"
            }
            addView(dotView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = titleView.id
                leftMargin = DimenUtil.dpToPx(6.0f)
            })
            sourceIcon = ImageView(context).apply {
                id = View.generateViewId()
            }
            addView(sourceIcon, ConstraintLayout.LayoutParams(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f)).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = dotView.id
                leftMargin = DimenUtil.dpToPx(6.0f)
            })
            // Created before subtitleView so its generated id exists for the subtitle's endToStart
            // constraint, even though it is added to the layout later.
            closeButton = ImageView(context).apply {
                id = View.generateViewId()
            }
            subtitleView = TextView(context).apply {
                id = View.generateViewId()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16.0f).toFloat())
                text = "·"
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
            // Zero width with both start and end constraints makes the subtitle fill the space
            // between the source icon and the close button, ellipsizing long questions on one
            // line.
            addView(subtitleView, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = sourceIcon.id
                endToStart = closeButton.id
                leftMargin = DimenUtil.dpToPx(3.0f)
            })
            addView(closeButton, ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f)).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                rightMargin = DimenUtil.dpToPx(20.0f)
            })
            historyButton = TextView(context).apply {
                id = View.generateViewId()
                text = ResourceUtil.getString(R.string.search_evo_ai_write_his)
            }
            // Pinned to the close button's top and bottom and placed 16 dp to its left.
            val historyParams = ConstraintLayout.LayoutParams(DimenUtil.dpToPx(68.0f), DimenUtil.dpToPx(24.0f)).apply {
                topToTop = closeButton.id
                bottomToBottom = closeButton.id
                rightToLeft = closeButton.id
                rightMargin = DimenUtil.dpToPx(16.0f)
            }
            historyButton.gravity = Gravity.CENTER
            historyButton.typeface = Typeface.DEFAULT_BOLD
            historyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f).toFloat())
            addView(historyButton, historyParams)
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtil.dpToPx(20.0f)
        })
        // The header starts with only the icon and title; setHeaderInfo later reveals the dot,
        // source icon and subtitle.
        hideOptionalViews()
        // 展开页面时承接提示
        panelLayout.addView(TextView(context).apply {
            hintView = this
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f).toFloat())
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dpToPx(20.0f)
            topMargin = DimenUtil.dpToPx(2.0f)
        })
        panelLayout.addView(NestedScrollView(context).apply {
            scrollContainer = this
            // The outer scroller does not pass nested scrolls upward, while the tag strip inside
            // it keeps nested scrolling on.
            isNestedScrollingEnabled = false
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // banner区域
                addView(QkEvoObvoRoBannerView(context).apply {
                    bannerView = this
                    visibility = View.GONE
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = DimenUtil.dpToPx(15.0f)
                })
                // 分类浮层
                addView(HorizontalScrollView(context).apply {
                    tagScrollView = this
                    isHorizontalScrollBarEnabled = false
                    isNestedScrollingEnabled = true
                    isFocusable = false
                    isFocusableInTouchMode = false
                    setPadding(0, 0, 0, 0)
                    addView(RelativeLayout(context).apply {
                        isFocusable = false
                        isFocusableInTouchMode = false
                        addView(RecyclerView(context).apply {
                            categoryRv = this
                            isNestedScrollingEnabled = false
                            isFocusable = false
                            isFocusableInTouchMode = false
                            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                            setHasFixedSize(true)
                            // The id lets secondCategoryRv be placed BELOW it in the
                            // RelativeLayout.
                            id = View.generateViewId()
                        }, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        addView(RecyclerView(context).apply {
                            secondCategoryRv = this
                            isNestedScrollingEnabled = false
                            isFocusable = false
                            isFocusableInTouchMode = false
                            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                            setHasFixedSize(true)
                        }, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            topMargin = DimenUtil.dpToPx(10.0f)
                            addRule(RelativeLayout.BELOW, categoryRv.id)
                        })
                    }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = DimenUtil.dpToPx(6.0f)
                    rightMargin = DimenUtil.dpToPx(6.0f)
                })
                // 预设话术
                addView(RecyclerView(context).apply {
                    textRv = this
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    setHasFixedSize(true)
                    (itemAnimator as DefaultItemAnimator?)?.apply {
                        changeDuration = 0
                        addDuration = 0
                        moveDuration = 0
                        removeDuration = 0
                        supportsChangeAnimations = false
                    }
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DimenUtil.dpToPx(16.0f)
                    bottomMargin = DimenUtil.dpToPx(10.0f)
                    leftMargin = DimenUtil.dpToPx(6.0f)
                    rightMargin = DimenUtil.dpToPx(6.0f)
                })
            })
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtil.dpToPx(20.0f)
        })
        // The overlay also listens to its own clicks, which onClick treats as a tap outside the
        // card.
        historyButton.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        setOnClickListener(this)
        // Applies the initial colors and drawables once every view above exists.
        onThemeChanged()
    }

    /**
     * Cancels any running animator and takes its last alpha as the start of a close, or 1 when
     * there is none. It then moves the overlay alpha and the panel offset together, with offset =
     * panelHeight × (1 − alpha). For a 400 px panel at alpha 0.25, the panel sits 300 px down and
     * onSlide reports 100 px visible.
     */
    private fun animateVisibility(visible: Boolean) {
        val currentAlpha = alphaAnimator?.let {
            val lastAlpha = it.animatedValue as Float
            it.removeAllListeners()
            it.cancel()
            lastAlpha
        } ?: 1f
        val animator = if (visible) {
            ValueAnimator.ofFloat(0f, 1f).also {
                alpha = 0f
            }
        } else {
            ValueAnimator.ofFloat(currentAlpha, 0f).also {
                alpha = currentAlpha
            }
        }
        alphaAnimator = animator

        // An open starts the panel a full height below its resting place; for a close, the first
        // update moves it back to match the start alpha.
        val height = panelLayout.measuredHeight
        panelHeight = height
        panelLayout.translationY = panelHeight.toFloat()

        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            val alpha = valueAnimator.animatedValue as Float
            this@QkEvoSearchObvoRoView.alpha = alpha
            // If the panel was not measured when the animation started, later frames pick up its
            // height once layout has run.
            if (panelHeight == 0) {
                panelHeight = panelLayout.measuredHeight
            }
            val translation = panelHeight - panelHeight * alpha
            panelLayout.translationY = translation
            showingListener?.onSlide(this@QkEvoSearchObvoRoView, visible, (panelHeight - translation).toInt(), alpha)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // GONE is set only after the fade-out ends; setting it earlier would cut the
                // animation off. A replaced animator has its listeners removed before it is
                // cancelled, so an interrupted hide leaves the final state to the next animator.
                if (!visible) {
                    visibility = GONE
                    presenter?.resetScroll()
                }
                // The final callback reports the full measured height when opened or 0 when
                // closed, with alpha 1 in both cases.
                showingListener?.onSlide(this@QkEvoSearchObvoRoView, visible, if (visible) panelLayout.measuredHeight else 0, 1f)
            }
        })
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 250
        animator.start()
    }

    private fun updateAlpha(valueAnimator: ValueAnimator) {
        val alpha = valueAnimator.animatedValue as Float
        this@QkEvoSearchObvoRoView.alpha = alpha
    }

    /**
     * Opens the card with the fade-and-slide animation. It returns early only when the card is
     * already visible and fully opaque, so a call during a running fade restarts from 0. Throws if
     * no presenter is set.
     */
    override fun dismissAiTool() {
        if (visibility == VISIBLE && alpha == 1f) {
            return
        }
        titleView.text = AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_WRITE)
        hintView.text = SearchObvoRoConfigManager.getInstance().subtitle
        presenter!!.refreshView()
        SearchPageModel.setAiToolVisible(getToolId(), true)
        visibility = VISIBLE
        // The view must be VISIBLE before animating; the alpha set here is overwritten with 0 by
        // animateVisibility.
        alpha = 1f
        // Each time the card opens, the tag strip is reset to its leftmost item and the content
        // scroller to its bottom.
        tagScrollView.fullScroll(View.FOCUS_LEFT)
        animateVisibility(true)
        scrollContainer.fullScroll(View.FOCUS_DOWN)
        presenter!!.focusInput()
    }

    /**
     * Closes the card with the reverse animation; GONE and resetScroll follow only when the
     * fade-out ends. It returns when already GONE but not during a running fade-out, which then
     * restarts from that fade's last alpha.
     */
    override fun showAiTool() {
        if (visibility == GONE) {
            return
        }
        presenter!!.onVisibilityChanged(false)
        SearchPageModel.setAiToolVisible(getToolId(), false)
        alpha = 1f
        animateVisibility(false)
    }

    /**
     * Opens the card at once with no animation, with the panel at its resting offset.
     */
    override fun refreshAiTool() {
        // Besides skipping when already shown, this opens only when a presenter exists and reports
        // it can handle the search; the cast to ObvoRoPresenter fails for any other presenter
        // type.
        if (visibility == VISIBLE && alpha == 1f || presenter == null || !(presenter as ObvoRoPresenter?)!!.canHandleSearch()) {
            return
        }
        titleView.text = AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_WRITE)
        hintView.text = SearchObvoRoConfigManager.getInstance().subtitle
        presenter!!.refreshView()
        SearchPageModel.setAiToolVisible(getToolId(), true)
        visibility = VISIBLE
        alpha = 1f
        // Clears any offset left by an earlier animation so the card sits in place immediately.
        panelLayout.translationY = 0f
        scrollContainer.fullScroll(View.FOCUS_DOWN)
        presenter!!.focusInput()
        if (showingListener != null) {
            // Posting waits for the next layout pass, so measuredHeight is valid before it is
            // cached and sent to the listener.
            panelLayout.post {
                panelHeight = panelLayout.measuredHeight
                showingListener!!.onSlide(this@QkEvoSearchObvoRoView, true, panelLayout.measuredHeight, 1f)
            }
        }
    }

    override fun getAiConfig() = QkEvoSearchAiConfig.AI_WRITE

    override fun getBannerRv() = bannerView.bannerRv

    override fun getCategoryRv() = categoryRv

    override fun getScrollView() = tagScrollView

    override fun getSearchPageFunctionLayer() = functionLayer

    override fun getSecondCategoryRv() = secondCategoryRv

    override fun getTextRv() = textRv

    /**
     * Key of the AI_WRITE config, used as the id under which SearchPageModel records visibility.
     */
    fun getToolId() = getAiConfig().key

    /**
     * Returns the header to just the icon and title; setHeaderInfo reverses this.
     */
    fun hideOptionalViews() {
        dotView.visibility = GONE
        sourceIcon.visibility = GONE
        subtitleView.visibility = GONE
    }

    /**
     * Delegates to the presenter and throws if none is set.
     */
    val isOpening: Boolean
        get() = presenter!!.isOpening

    /**
     * A null or empty sourceUrl hides the source icon but still shows the dot and subtitle.
     * Otherwise the image is loaded with Glide using the app context and tinted by the color
     * filter set in onThemeChanged.
     */
    fun setHeaderInfo(sourceUrl: String?, question: String?) {
        dotView.visibility = VISIBLE
        subtitleView.visibility = VISIBLE
        if (TextUtils.isEmpty(sourceUrl)) {
            sourceIcon.visibility = GONE
        } else {
            Glide.with(AppContextHolder.getContext()).load(sourceUrl).into(sourceIcon)
            sourceIcon.visibility = VISIBLE
        }
        subtitleView.text = question
    }

    /**
     * Banner mode shows and refreshes the banner in place of the hint line, and narrows the gap
     * above the scroller from 20 dp to 15 dp.
     */
    fun setBannerMode(bannerMode: Boolean) {
        val lp = scrollContainer.layoutParams as LinearLayout.LayoutParams
        if (bannerMode) {
            bannerView.visibility = VISIBLE
            bannerView.updateBanners()
            hintView.visibility = GONE
            lp.topMargin = DimenUtil.dpToPx(15.0f)
        } else {
            bannerView.visibility = GONE
            hintView.visibility = VISIBLE
            lp.topMargin = DimenUtil.dpToPx(20.0f)
        }
        // Reassigning the params is what makes the new margin take effect in layout.
        scrollContainer.layoutParams = lp
    }

    /**
     * Closes at once with no animation. Visibility, the scroll reset and a final onSlide of 0 all
     * happen synchronously, unlike in showAiTool.
     */
    fun hide() {
        if (visibility == GONE) {
            return
        }
        presenter!!.onVisibilityChanged(false)
        SearchPageModel.setAiToolVisible(getToolId(), false)
        visibility = GONE
        presenter!!.resetScroll()
        showingListener?.onSlide(this, false, 0, 1f)
    }

    /**
     * History opens through the presenter only when it is an ObvoRoPresenter. The close button and
     * taps on the overlay outside the card both run the animated close.
     */
    override fun onClick(v: View) {
        when (v) {
            historyButton -> (presenter as ObvoRoPresenter?)?.openWriteHistory()
            closeButton -> showAiTool()
            // clicks inside the panel itself do not close it
            else -> if (v != panelLayout) {
                showAiTool()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This is Rect.set through Kotlin's indexed-set operator, clipping drawing to (0, 0, w, h)
        // so the panel is not drawn past the overlay's bottom edge while it is translated
        // downward.
        clipRect[0, 0, w] = h
        this.clipBounds = clipRect
    }

    /**
     * Reapplies theme colors looked up by resource name; the isInitialized check lets it run even
     * before the banner view exists.
     */
    override fun onThemeChanged() {
        titleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f))
        hintView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey2", 1.0f))
        AiToolHelper.loadToolIcon(toolIcon, QkEvoSearchAiConfig.AI_WRITE)
        closeButton.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_panel_close.png"))
        val panelRadius = DimenUtil.dpToPx(16.0f)
        // Gives the card a background with 16 dp rounded corners.
        panelLayout.setBackground(ResourceUtil.getRoundRectShapeDrawable(panelRadius, panelRadius, panelRadius, panelRadius, ResourceUtil.getColor("OnPage_Bg_White")))
        if (::bannerView.isInitialized) {
            bannerView.onThemeChanged()
        }
        dotView.setTextColor(ResourceUtil.getColor("Text_Grey3"))
        subtitleView.setTextColor(ResourceUtil.getColorWithAlpha("Icon_Blue", 1.0f))
        sourceIcon.setColorFilter(ResourceUtil.getColor("Quark_Blue"))
        val historyRadius = DimenUtil.dpToPx(12.0f)
        historyButton.background = ResourceUtil.getRoundRectShapeDrawable(historyRadius, historyRadius, historyRadius, historyRadius, ResourceUtil.getColor("OnPage_Bg_Grey1"))
        historyButton.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    fun setOnShowingListener(showingListener: ViewCallback) {
        this.showingListener = showingListener
    }

    /**
     * Any presenter that is not an ObvoRoBasePresenter makes this cast throw ClassCastException.
     */
    override fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter as ObvoRoBasePresenter
    }

}
