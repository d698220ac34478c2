/*
 * Builds and drives a bottom-anchored translate panel: a title bar with a close button and a row
 * showing the source and target language names, plus a taller language picker that slides up over
 * it. Callers show the panel animated (dismissAiTool) or at once (refreshAiTool), and hide it
 * animated (showAiTool) or at once (hideImmediately). Each step also updates the presenter and
 * SearchPageModel. Panel and picker animations fade and translate the views. Every animation frame
 * and every scroll view resize reports the visible height to showingListener through onSlide, so
 * the host can resize around it. Picker selections update the row text and are reported to
 * SearchStatReporter.
 */
package com.alrivik.feature.searchpage.aitranslate

import search.aitool.AiToolHelper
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
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.cms.AiTranslateCache
import com.alrivik.feature.searchpage.cms.AiTranslateData.LanguageData
import com.alrivik.feature.searchpage.main.SearchStatReporter
import com.alrivik.ui.resource.ResourceUtil
import kotlin.math.max
import kotlin.math.min
import presenter.BasePresenter
import app.ai.search.SearchPageModel
import app.sysinfo.DimenUtil
import app.view.ViewCallback

class QkEvoSearchAiTranslateView(context: Context) : RelativeLayout(context),
    AiTranslateContract, View.OnClickListener {
    /**
     * Pixel sizes are computed once from dp when the class loads. The picker list starts at
     * PANEL_HEIGHT and grows by ROW_HEIGHT per extra row (see the init block).
     */
    companion object {
        private val PANEL_HEIGHT: Int
        private val ROW_HEIGHT: Int

        init {
            PANEL_HEIGHT = DimenUtil.dpToPx(145f)
            ROW_HEIGHT = DimenUtil.dpToPx(32f)
        }
    }

    /**
     * Assigned only through setPresenter. dismissAiTool, showAiTool, isOpening and hideImmediately
     * dereference it with !!, so it must be set before they run; refreshAiTool returns early while
     * it is null.
     */
    protected var presenter: AiTranslateSearchTool? = null
    /**
     * Current panel show/hide animation. The scroll view reads it to suppress its own height
     * reports, and a following hide starts from its last animated value.
     */
    protected var alphaAnimator: ValueAnimator? = null
    private var languageAnimator: ValueAnimator? = null
    private var showingListener: ViewCallback? = null
    /**
     * Names picked by the user since the picker was last opened. Both are cleared when it opens,
     * so a report carries only the names picked in this session.
     */
    private var originLangName = ""
    private var targetLangName = ""

    /**
     * Last measured panel height, 0 until read. animatePanel refreshes it at its start,
     * refreshAiTool's posted block sets it, and the update listeners re-read it while it is still
     * 0.
     */
    private var contentHeight = 0
    /**
     * Reused by onSizeChanged so that each resize does not allocate a new Rect.
     */
    private val clipRect = Rect()

    /**
     * Bottom-aligned scroll view that holds the panel and the picker. When its height changes
     * outside a panel animation, it reports the new height with fraction 1.
     */
    private var scrollView: NestedScrollView = object : NestedScrollView(context) {
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // While the panel animation runs, its update listener is the only one that reports
            // heights, so resize callbacks are ignored.
            if (alphaAnimator?.isRunning == true) return
            if (h != oldh) {
                showingListener?.onSlide(
                    this@QkEvoSearchAiTranslateView,
                    true, h, 1f
                )
            }
        }
    }

    private lateinit var container: RelativeLayout
    private lateinit var panelLayout: LinearLayout

    private lateinit var titleIcon: ImageView
    private lateinit var titleText: TextView
    private lateinit var closeButton: ImageView

    private lateinit var originLanguageText: TextView
    private lateinit var swapIcon: ImageView
    private lateinit var targetLanguageText: TextView

    private lateinit var languageContainer: LinearLayout
    private var languageContainerHeight = 0

    private lateinit var languageTitleText: TextView
    private lateinit var collapseIcon: ImageView

    private lateinit var originLanguageView: QkEvoAiTranslateLanguageView
    private lateinit var languageSwapIcon: ImageView
    private lateinit var targetLanguageView: QkEvoAiTranslateLanguageView

    private fun setAlphaFromAnimator(alphaAnimation: ValueAnimator) {
        alpha = alphaAnimation.animatedValue as Float
    }

    /**
     * Fades the whole view and slides panelLayout up from (show) or down to (hide) its own height,
     * over 250 ms with deceleration.
     */
    private fun animatePanel(isShow: Boolean) {
        // A hide started mid-show fades from where the show stopped, for example 0.6 → 0, instead
        // of jumping to 1. With no earlier animator it starts from 1.
        val oldAniValue = alphaAnimator?.let { it.animatedValue as Float } ?: 1f
        alphaAnimator?.removeAllListeners()
        alphaAnimator?.cancel()
        val alphaAnimation = if (isShow) {
            ValueAnimator.ofFloat(0f, 1f).also { alpha = 0f }
        } else {
            ValueAnimator.ofFloat(oldAniValue, 0f).also { alpha = oldAniValue }
        }
        this.alphaAnimator = alphaAnimation
        // The panel is pushed down by its full measured height before the first frame, so a show
        // starts fully below the clip bounds set in onSizeChanged.
        contentHeight = panelLayout.measuredHeight
        panelLayout.translationY = contentHeight.toFloat()
        alphaAnimation.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            setAlphaFromAnimator(animation)
            // If the panel was GONE until just now, it may not be measured yet (height 0). Each
            // frame re-reads the height until it is nonzero.
            if (contentHeight == 0) {
                contentHeight = panelLayout.measuredHeight
            }
            val end = contentHeight
            // With contentHeight 300 and value 0.4, translationY is 180 and the reported visible
            // height is 300 − 180 = 120.
            val translationY = end - contentHeight * value
            panelLayout.translationY = translationY
            if (showingListener != null) {
                showingListener!!.onSlide(
                    this@QkEvoSearchAiTranslateView,
                    isShow,
                    (contentHeight - translationY).toInt(),
                    value
                )
            }
        }

        alphaAnimation.addListener(object : AnimatorListenerAdapter() {
            // GONE and onToolHidden run only after the fade-out finishes. They do not run when a
            // later animatePanel call cancels this animation, because its listeners are removed
            // first.
            override fun onAnimationEnd(animation: Animator) {
                if (!isShow) {
                    visibility = GONE
                    presenter?.onToolHidden()
                }
            }
        })
        alphaAnimation.setInterpolator(DecelerateInterpolator())
        alphaAnimation.setDuration(250).start()
    }

    /**
     * Reloads both language names and the title from their sources and resets both picker
     * selections, so a reopened panel shows the cached languages.
     */
    private fun refreshContent() {
        originLanguageText.text = AiTranslateCache.getInstance().getSourceLanguageName()
        targetLanguageText.text = AiTranslateCache.getInstance().getTargetLanguageName()
        originLanguageView.resetSelection()
        targetLanguageView.resetSelection()
        titleText.text = AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_TRANSLATE)
    }

    /**
     * Slides the language picker up (isShow) or down by its full height while fading it, and
     * reports heights to showingListener on each frame.
     */
    private fun animateLanguageView(isShow: Boolean, isRightSlide: Boolean) {
        // The previous animator is cancelled without removing its listeners. Android's cancel
        // still fires onAnimationEnd, so a cancelled hide sets the picker GONE just before the
        // next line makes it VISIBLE again.
        if (languageAnimator != null && languageAnimator!!.isRunning) {
            languageAnimator!!.cancel()
        }
        val languageViewAnimator =
            if (isShow) ValueAnimator.ofFloat(0f, 1f) else ValueAnimator.ofFloat(1f, 0f)
        this.languageAnimator = languageViewAnimator
        languageContainer.visibility = VISIBLE
        // The picker starts each run shifted down by its own height. A hide run resets this to 0
        // on its first frame (value 1).
        languageContainer.translationY = languageContainerHeight.toFloat()
        languageViewAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            languageContainer.alpha = value
            // With languageContainerHeight 400 and value 0.25, translationY is 300 and the visible
            // part is 100.
            val translationY = languageContainerHeight - languageContainerHeight * value
            languageContainer.translationY = translationY
            if (showingListener != null) {
                if (contentHeight == 0) {
                    contentHeight = panelLayout.measuredHeight
                }
                // The reported height never drops below the panel height. For example, a panel of
                // 300 and a visible picker part of 100 report 300, while a visible picker part of
                // 400 reports 400.
                val heightMax = max(
                    contentHeight,
                    (languageContainerHeight - translationY).toInt()
                )
                // isRightSlide is passed only when the whole tool is closing. A hiding picker then
                // reports 0, not the panel height.
                if (isRightSlide) {
                    showingListener!!.onSlide(
                        this@QkEvoSearchAiTranslateView,
                        isShow,
                        if (isShow) heightMax else 0,
                        1f
                    )
                } else {
                    // Clamped to this view's own measured height, so the report never exceeds what
                    // the view can show.
                    showingListener!!.onSlide(
                        this@QkEvoSearchAiTranslateView,
                        isShow,
                        Math.min(heightMax, measuredHeight),
                        1f
                    )
                }
            }
        }
        languageViewAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Only a hide ends in GONE. A show leaves the picker visible for its child views
                // to receive taps.
                if (!isShow) {
                    languageContainer.visibility = GONE
                }
            }
        })
        languageViewAnimator.setInterpolator(DecelerateInterpolator())
        languageViewAnimator.setDuration(250).start()
    }

    /**
     * Opens the panel with the fade/slide animation. It returns only when the panel is fully
     * shown. A panel that is mid-fade (alpha below 1) is shown again from the start.
     */
    override fun dismissAiTool() {
        if (visibility == VISIBLE && alpha == 1f) {
            return
        }
        refreshContent()
        presenter!!.prepareTool()
        SearchPageModel.setAiToolVisible(getToolId(), true)
        // The picker is hidden so the panel always opens in its compact form.
        languageContainer.visibility = GONE
        visibility = VISIBLE
        // Set to 1 only briefly: animatePanel(true) sets it to 0 and fades it back in.
        alpha = 1f
        animatePanel(true)
        presenter!!.onToolShown()
    }

    /**
     * Closes the panel with the animation. GONE and onToolHidden follow only when the fade ends.
     */
    override fun showAiTool() {
        if (visibility == GONE) {
            return
        }
        presenter!!.setToolOpened(false)
        SearchPageModel.setAiToolVisible(getToolId(), false)
        // animatePanel(false) overrides this at once with the previous animator's last value, so
        // the fade continues from where it was.
        alpha = 1f
        animatePanel(false)
        // An open picker slides out together with the panel.
        if (languageContainer.visibility == VISIBLE) {
            animateLanguageView(false, true)
        }
    }

    /**
     * Shows the panel without animation, for example when it must reappear as it was. It is
     * skipped when the panel is already fully shown or no available presenter is set.
     */
    override fun refreshAiTool() {
        if (visibility == VISIBLE && alpha == 1f) {
            return
        }
        if (presenter == null || !presenter!!.isAvailable) {
            return
        }
        refreshContent()
        presenter!!.prepareTool()
        SearchPageModel.setAiToolVisible(getToolId(), true)
        languageContainer.visibility = GONE
        visibility = VISIBLE
        alpha = 1f
        // Clears any offset left by an earlier slide animation.
        panelLayout.translationY = 0f
        presenter!!.onToolShown()
        if (showingListener != null) {
            // Posting waits for the layout pass, so measuredHeight is real. The stored value then
            // serves later animations.
            panelLayout.post {
                contentHeight = panelLayout.measuredHeight
                showingListener!!.onSlide(
                    this@QkEvoSearchAiTranslateView,
                    true, panelLayout.measuredHeight, 1f
                )
            }
        }
    }

    override fun notifyTranslateChanged() {}

    override fun getAiConfig(): QkEvoSearchAiConfig {
        return QkEvoSearchAiConfig.AI_TRANSLATE
    }

    /**
     * Taken from the picker's current selection, not from the text shown in the row.
     */
    override fun getOriginLanguage(): LanguageData {
        return originLanguageView.getCurrentSelectLanguage()
    }

    override fun getTargetLanguage(): LanguageData {
        return targetLanguageView.getCurrentSelectLanguage()
    }

    /**
     * The key is taken from AI_TRANSLATE, the same key used for SearchPageModel visibility.
     */
    fun getToolId(): String {
        return getAiConfig().getKey()
    }

    fun isOpening(): Boolean {
        return presenter!!.isOpen()
    }

    /**
     * Hides the panel at once with no animation: state, visibility, presenter callback and a
     * height report of 0 all happen in one call.
     */
    fun hideImmediately() {
        if (visibility == GONE) {
            return
        }
        presenter!!.setToolOpened(false)
        SearchPageModel.setAiToolVisible(getToolId(), false)
        visibility = GONE
        presenter!!.onToolHidden()
        showingListener?.onSlide(this, false, 0, 1f)
    }

    /**
     * panelLayout, languageContainer, both language texts, closeButton and collapseIcon register
     * this listener.
     */
    override fun onClick(v: View) {
        if (v === closeButton) {
            showAiTool()
        } else if (panelLayout === v || languageContainer === v) {
            // 点击面板本身时不处理
        } else if (originLanguageText === v || targetLanguageText === v) {
            // The picked names are cleared so the next report covers only this picker session.
            originLangName = ""
            targetLangName = ""
            // The host receives onHide before the picker starts sliding up.
            showingListener?.onHide()
            animateLanguageView(true, false)
        } else if (collapseIcon === v) {
            // The scroll view is scrolled to the bottom first so the collapse happens at the
            // panel's anchored edge.
            scrollView.fullScroll(View.FOCUS_DOWN)
            animateLanguageView(false, false)
        } else {
            showingListener?.onShow()
        }
    }

    /**
     * Clips drawing to this view's bounds, so a panel or picker translated downward disappears at
     * the bottom edge instead of drawing outside.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Kotlin indexed assignment with four arguments calls Rect.set(0, 0, w, h).
        clipRect[0, 0, w] = h
        clipBounds = clipRect
    }

    /**
     * Reapplies all theme-dependent colors and drawables. The init block calls it once at the end,
     * and it can run again whenever the theme changes.
     */
    override fun onThemeChanged() {
        val icon = ResourceUtil.getDrawable("search_page_ai_translate_down.png")
        // setCompoundDrawables draws the drawable at its current bounds, so 16dp bounds are set
        // first. Both language texts share this one drawable instance.
        icon.setBounds(
            0,
            0,
            DimenUtil.dpToPx(16f),
            DimenUtil.dpToPx(16f)
        )
        originLanguageText.setCompoundDrawables(null, null, icon, null)
        originLanguageText.setTextColor(ResourceUtil.getColor("Text_Black", 1f))
        originLanguageText.background = ResourceUtil.getRoundRectBackground(
            ResourceUtil.getColor("Text_Grey3", 1f),
            1,
            ResourceUtil.getColor("OnPage_Bg_White", 1f),
            ResourceUtil.getColor("OnPage_Bg_White", 1f),
            DimenUtil.dpToPx(8f)
        )
        originLanguageText.setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(16f), 0)

        targetLanguageText.setCompoundDrawables(null, null, icon, null)
        targetLanguageText.setTextColor(ResourceUtil.getColor("Text_Black", 1f))
        targetLanguageText.background = ResourceUtil.getRoundRectBackground(
            ResourceUtil.getColor("Text_Grey3", 1f),
            1,
            ResourceUtil.getColor("OnPage_Bg_White", 1f),
            ResourceUtil.getColor("OnPage_Bg_White", 1f),
            DimenUtil.dpToPx(8f)
        )
        targetLanguageText.setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(16f), 0)

        swapIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_translate_swap.png"))
        titleText.setTextColor(ResourceUtil.getColor("Text_Black", 1f))
        AiToolHelper.loadToolIcon(titleIcon, QkEvoSearchAiConfig.AI_TRANSLATE)
        closeButton.setImageDrawable(ResourceUtil.getThemeDrawable("search_page_ai_panel_close.png"))
        languageTitleText.setTextColor(ResourceUtil.getColor("Text_Black", 1f))
        languageSwapIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_translate_language_swap.png"))
        collapseIcon.setImageDrawable(ResourceUtil.getThemeDrawable("search_page_ai_translate_down_icon.png"))
        originLanguageView.onThemeChanged()
        targetLanguageView.onThemeChanged()
        // Panel and picker get the same 16dp round-rect background.
        val radius = DimenUtil.dpToPx(16f)
        panelLayout.background = ResourceUtil.getRoundRectShapeDrawable(
            radius, radius, radius, radius,
            ResourceUtil.getColor("OnPage_Bg_White")
        )
        languageContainer.background = ResourceUtil.getRoundRectShapeDrawable(
            radius, radius, radius, radius,
            ResourceUtil.getColor("OnPage_Bg_White")
        )
    }

    fun setOnShowingListener(listener: ViewCallback?) {
        showingListener = listener
    }

    /**
     * Any presenter that is not an AiTranslateSearchTool makes this cast throw ClassCastException.
     */
    override fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter as AiTranslateSearchTool
    }

    /**
     * Builds the whole view tree in code: scroll view, then container, then panel and picker.
     */
    init {
        val scrollLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Bottom alignment keeps the panel anchored to the bottom edge while its height changes.
        scrollLayoutParams.addRule(ALIGN_PARENT_BOTTOM)
        addView(scrollView, scrollLayoutParams)

        container = RelativeLayout(context)
        scrollView.addView(
            container,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )

        // The panel has a fixed height of 122dp. contentHeight is read from its measurement.
        panelLayout = LinearLayout(context)
        panelLayout.orientation = LinearLayout.VERTICAL
        // A click listener makes the panel clickable, so taps on its empty areas are consumed here
        // and do not reach views behind it.
        panelLayout.setOnClickListener(this@QkEvoSearchAiTranslateView)
        var layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(122f)
        )
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        container.addView(panelLayout, layoutParams)

        // 标题栏
        val titleBarLayout = ConstraintLayout(context)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = DimenUtil.dpToPx(20f)

        // 图标
        titleIcon = ImageView(context)
        titleIcon.setId(View.generateViewId())
        val params = ConstraintLayout.LayoutParams(
            DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)
        )
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.leftMargin = DimenUtil.dpToPx(20f)
        titleBarLayout.addView(titleIcon, params)

        // 标题
        titleText = TextView(context)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16f).toFloat())
        titleText.text = ResourceUtil.getString(R.string.search_evo_ai_translate_title)
        titleText.setTypeface(Typeface.DEFAULT_BOLD)
        val textParams = ConstraintLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        textParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        textParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        textParams.leftToRight = titleIcon.getId()
        textParams.leftMargin = DimenUtil.dpToPx(4f)
        titleBarLayout.addView(titleText, textParams)

        // 关闭按钮
        closeButton = ImageView(context)
        val iconParams = ConstraintLayout.LayoutParams(
            DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)
        )
        iconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        iconParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        iconParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        iconParams.rightMargin = DimenUtil.dpToPx(20f)
        titleBarLayout.addView(closeButton, iconParams)
        // The title bar sits 20dp below the panel's top edge.
        panelLayout.addView(titleBarLayout, layoutParams)

        // 语言选择栏
        val languageLayout = LinearLayout(context)
        languageLayout.orientation = LinearLayout.HORIZONTAL
        val tvLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            DimenUtil.dpToPx(36f)
        )

        // Initial text comes from the cache. refreshContent sets it again on each open, and picker
        // selections overwrite it.
        originLanguageText = TextView(context)
        originLanguageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f).toFloat())
        originLanguageText.setTypeface(Typeface.DEFAULT_BOLD)
        originLanguageText.gravity = Gravity.CENTER_VERTICAL
        originLanguageText.ellipsize = TextUtils.TruncateAt.END
        originLanguageText.setSingleLine()
        originLanguageText.text = AiTranslateCache.getInstance().getSourceLanguageName()
        originLanguageText.setOnClickListener(this@QkEvoSearchAiTranslateView)
        languageLayout.addView(originLanguageText, tvLayoutParams)

        val swapParams = LinearLayout.LayoutParams(
            DimenUtil.dpToPx(16f),
            DimenUtil.dpToPx(16f)
        )
        swapIcon = ImageView(context)
        swapParams.leftMargin = DimenUtil.dpToPx(14f)
        swapParams.rightMargin = DimenUtil.dpToPx(14f)
        swapParams.gravity = Gravity.CENTER_VERTICAL
        languageLayout.addView(swapIcon, swapParams)

        val targetTvLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            DimenUtil.dpToPx(36f)
        )
        targetLanguageText = TextView(context)
        targetLanguageText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DimenUtil.dpToPx(12f).toFloat()
        )
        targetLanguageText.setTypeface(Typeface.DEFAULT_BOLD)
        targetLanguageText.text = AiTranslateCache.getInstance().getTargetLanguageName()
        targetLanguageText.gravity = Gravity.CENTER_VERTICAL
        targetLanguageText.ellipsize = TextUtils.TruncateAt.END
        targetLanguageText.setSingleLine()
        targetLanguageText.setOnClickListener(this@QkEvoSearchAiTranslateView)
        languageLayout.addView(targetLanguageText, targetTvLayoutParams)

        val lanParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            DimenUtil.dpToPx(36f)
        )
        lanParams.gravity = Gravity.CENTER_VERTICAL
        lanParams.topMargin = DimenUtil.dpToPx(20f)
        lanParams.leftMargin = DimenUtil.dpToPx(20f)
        lanParams.rightMargin = DimenUtil.dpToPx(20f)
        panelLayout.addView(languageLayout, lanParams)
        closeButton.setOnClickListener(this@QkEvoSearchAiTranslateView)

        // 语言选择面板
        val originData: List<LanguageData?> = AiTranslateCache.getInstance().getSourceLanguages()
        val targetData: List<LanguageData?> = AiTranslateCache.getInstance().getTargetLanguages()
        // The picker height follows the longer of the two lists.
        var itemCount = max(originData.size.toDouble(), targetData.size.toDouble()).toInt()
        // This local shadows the contentHeight field, so the field stays 0 until an animation or
        // refreshAiTool measures the panel.
        var contentHeight = PANEL_HEIGHT
        // Three or fewer items give 145dp. Four give 145 + 32 = 177dp. Five or more are capped at
        // 145 + 64 = 209dp.
        if (itemCount > 3) {
            contentHeight += (min(itemCount.toDouble(), 5.0) - 3).toInt() * ROW_HEIGHT
        }
        languageContainer = LinearLayout(context)
        languageContainer.orientation = LinearLayout.VERTICAL
        // Made clickable for the same reason as panelLayout, so taps inside the picker do not fall
        // through.
        languageContainer.setOnClickListener(this@QkEvoSearchAiTranslateView)
        languageContainer.visibility = GONE
        // The extra 84dp makes room for the picker's title bar and margins above the two lists.
        languageContainerHeight = contentHeight + DimenUtil.dpToPx(84f)
        val languageLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            languageContainerHeight
        )
        languageLayoutParams.addRule(ALIGN_PARENT_BOTTOM)
        languageLayoutParams.bottomMargin = DimenUtil.dpToPx(10f)
        // Added after panelLayout, so the picker draws above it in the same bottom-aligned area.
        container.addView(languageContainer, languageLayoutParams)

        // 语言面板标题
        val languageTitleBarLayout = LinearLayout(context)
        languageTitleBarLayout.orientation = LinearLayout.HORIZONTAL
        languageTitleText = TextView(context)
        languageTitleText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f)
                .toFloat()
        )
        languageTitleText.text = ResourceUtil.getString(R.string.search_evo_ai_translate_language_title)
        languageTitleText.setTypeface(Typeface.DEFAULT_BOLD)
        languageTitleBarLayout.addView(languageTitleText)

        val spaceParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
        spaceParams.weight = 1f
        languageTitleBarLayout.addView(Space(context), spaceParams)
        collapseIcon = ImageView(context)
        val collapseParams = LinearLayout.LayoutParams(
            DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)
        )
        collapseIcon.setOnClickListener(this@QkEvoSearchAiTranslateView)
        languageTitleBarLayout.addView(collapseIcon, collapseParams)

        val titleBarParam = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        val margin = DimenUtil.dpToPx(20f)
        titleBarParam.setMargins(margin, margin, margin, 0)
        languageContainer.addView(languageTitleBarLayout, titleBarParam)

        val languageListLayout = LinearLayout(context)
        languageListLayout.orientation = LinearLayout.HORIZONTAL
        val listMargin = DimenUtil.dpToPx(20f)
        val languagelistParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        languagelistParams.setMargins(listMargin, listMargin, listMargin, 0)
        languageContainer.addView(languageListLayout, languagelistParams)

        // 原始语言选择项
        val originLanguageParams = LinearLayout.LayoutParams(
            0,
            contentHeight
        )
        originLanguageParams.weight = 1f
        originLanguageView = QkEvoAiTranslateLanguageView(context)
        languageListLayout.addView(originLanguageView, originLanguageParams)
        originLanguageView.setTitle(ResourceUtil.getString(R.string.text_select_origin_language))
        originLanguageView.setData(originData)
        // Null selections are ignored. Every selection updates the row text, and user selections
        // are also recorded and reported.
        originLanguageView.setSelectChangeListener { selectData, position, isUserSelect ->
            if (selectData == null) {
                return@setSelectChangeListener
            }
            originLanguageText.text = selectData.langName
            if (isUserSelect) {
                // The report pairs this name with the target name picked so far in this session.
                originLangName = selectData.langName
                SearchStatReporter.reportTranslateClick(
                    originLangName,
                    targetLangName
                )
            }
        }

        languageSwapIcon = ImageView(context)
        val iconParam = LinearLayout.LayoutParams(
            DimenUtil.dpToPx(16f),
            DimenUtil.dpToPx(16f)
        )
        iconParam.leftMargin = DimenUtil.dpToPx(14f)
        iconParam.rightMargin = DimenUtil.dpToPx(14f)
        iconParam.gravity = Gravity.CENTER
        languageListLayout.addView(languageSwapIcon, iconParam)

        val targeLanguageParams = LinearLayout.LayoutParams(
            0,
            contentHeight
        )
        targeLanguageParams.weight = 1f
        targetLanguageView = QkEvoAiTranslateLanguageView(context)
        languageListLayout.addView(targetLanguageView, targeLanguageParams)
        targetLanguageView.setTitle(
            ResourceUtil.getString(R.string.text_select_target_language)
        )
        targetLanguageView.setData(targetData)
        // Same as the source listener, except that a user pick on this side also closes the
        // picker.
        targetLanguageView.setSelectChangeListener { selectData, position, isUserSelect ->
            if (selectData != null) {
                targetLanguageText.text = selectData.langName
                if (isUserSelect) {
                    targetLangName = selectData.langName
                    SearchStatReporter.reportTranslateClick(
                        originLangName,
                        targetLangName
                    )
                }
            }
            // This runs even when selectData is null, so any user pick on the target side
            // collapses the picker.
            if (isUserSelect) {
                animateLanguageView(false, false)
            }
        }
        // Runs last because it touches every lateinit view. Calling it earlier would throw
        // UninitializedPropertyAccessException.
        onThemeChanged()
    }
}
