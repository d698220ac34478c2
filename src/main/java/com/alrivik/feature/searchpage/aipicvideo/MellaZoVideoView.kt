/*
 * Shows a bottom-anchored panel with two tabs, picture and video, a history chip with a count
 * badge, a close button and a container for two injected content views. The `isPicMode` flag
 * decides which content view, tab decorations and tool id are active, and
 * `switchToPic`/`switchToVideo` are the only places it changes. `show`, `showWithDelay` and `hide`
 * drive the presenter (prepare, play, looping, playing, release) and run one shared
 * `slideAnimator`, reporting visible heights to the `ViewCallback` through `onSlide`.
 * `setPresenter`, `setPicView` and `setVideoView` must all run before any show path or tab click,
 * because those paths use `presenter!!` and read both lateinit content views.
 */
package com.alrivik.feature.searchpage.aipicvideo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import search.aitool.AiToolHelper
import cms.PelreTo
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.searchpage.mellazo.QkEvoMellaZoView
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.aivideo.MellaZoVideoDisplayPrefs
import com.alrivik.feature.searchpage.aivideo.QkEvoAiVideoView
import com.alrivik.feature.searchpage.main.SearchStatKeys
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import kotlin.math.max
import app.ai.search.SearchPageModel
import presenter.BasePresenter
import app.view.ViewCallback
import app.sysinfo.DimenUtil

/**
 * The override-marked methods below implement `MellaZoVideoToolHost`, and the view handles clicks
 * itself for the tabs, the history chip, the close button and the panel root.
 */
class MellaZoVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener, MellaZoVideoToolHost {

    /**
     * Assigned only by `setPresenter`. Until then the `?.` calls do nothing and the `!!` calls in
     * show, showWithDelay's helpers, hide and onClick's deferred block throw.
     */
    private var presenter: MellaZoVideoControl? = null
    /**
     * Starts in picture mode and decides getToolId and which branch onThemeChanged colors.
     */
    private var isPicMode = true

    /**
     * Both switch methods read both content views, so each setter must have run before a switch,
     * or the lateinit access throws.
     */
    private lateinit var mPicView: QkEvoMellaZoView
    private lateinit var mVideoView: QkEvoAiVideoView

    /**
     * The widgets are lazy but are all created during init, since init adds every one of them to
     * the hierarchy.
     */
    private val mPicIV by lazy { ImageView(context) }
    private val mPicTV by lazy { TextView(context) }
    private val mPicBorderLine1 by lazy { ImageView(context) }
    private val mPicBorderLine2 by lazy { ImageView(context) }
    private val mPicBorderLine3 by lazy { ImageView(context) }
    private val mVideoIV by lazy { ImageView(context) }
    private val mVideoTV by lazy { TextView(context) }
    /**
     * Video-mode tab outline pieces, made visible only by switchToVideo and hidden by switchToPic.
     */
    private val mVideoBorderLine1 by lazy { ImageView(context) }
    private val mVideoBorderLine2 by lazy { ImageView(context) }
    private val mVideoBorderLine3 by lazy { ImageView(context) }
    private val mVideoBorderLine4 by lazy { ImageView(context) }
    private val mVideoBorderLine5 by lazy { ImageView(context) }
    private val mHistoryLayout by lazy { FrameLayout(context) }
    private val mHistoryCountTV by lazy { AppCompatTextView(context) }
    private val mHistoryTV by lazy { AppCompatTextView(context) }
    private val mCloseIv by lazy { ImageView(context) }
    private val mPicVideoContainer by lazy { FrameLayout(context) }

    /** 根视图 */
    private val mLayout: FrameLayout by lazy {
        object : FrameLayout(context) {
            override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
                super.onSizeChanged(w, h, oldw, oldh)
                // While a slide runs, animateSlide reports per-frame heights itself, so
                // layout-driven changes are ignored to keep the two sources from interleaving.
                if (slideAnimator?.isRunning == true) return
                if (h != oldh) {
                    // Reports the new full height with progress 1 whenever the panel's height
                    // changes outside an animation, for example when content resizes.
                    showingListener?.onSlide(this@MellaZoVideoView, true, h, 1f)
                }
            }
        }
    }
    /**
     * One Rect is reused for every clip update instead of allocating a new one on each size
     * change.
     */
    private val mClipBounds by lazy { Rect() }

    /** 容器动画 */
    private var slideAnimator: ValueAnimator? = null
    /**
     * Panel height captured when a slide starts. Zero means it was not measured yet, and the
     * update listener measures again.
     */
    private var layoutHeight = 0

    /** 回调 */
    private var showingListener: ViewCallback? = null

    /**
     * Builds the hierarchy: mLayout sits at the bottom with wrap-content height, the header
     * RelativeLayout goes at its top, and the content container sits 68dp below.
     */
    init {
        val fullContainerLayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        fullContainerLayoutParams.gravity = Gravity.BOTTOM
        addView(mLayout, fullContainerLayoutParams)
        // A clickable mLayout consumes taps on empty panel areas, and onClick returns at once for
        // it.
        mLayout.setOnClickListener(this)

        val context = getContext()
        val headerView = RelativeLayout(context)
        mLayout.addView(headerView, MATCH_PARENT, WRAP_CONTENT)

        run {
            // Picture tab icon, 20dp square, 16dp from the left and 14dp from the top.
            val mLayoutParams = RelativeLayout.LayoutParams(
                DimenUtil.dp2px(20f),
                DimenUtil.dp2px(20f)
            ).apply {
                leftMargin = DimenUtil.dp2px(16f)
                topMargin = DimenUtil.dp2px(14f)
            }
            headerView.addView(mPicIV, mLayoutParams)
        }
        run {
            // Ids are generated because other header children anchor to these views with RIGHT_OF
            // or LEFT_OF rules.
            mPicTV.id = View.generateViewId()
            mPicTV.gravity = Gravity.CENTER_VERTICAL
            mPicTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(16f).toFloat())
            mPicTV.typeface = Typeface.DEFAULT_BOLD
            mPicTV.setOnClickListener(this)
            // The title comes from AiToolHelper, and refreshTabTexts reads it again before each
            // show.
            mPicTV.setText(AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_PIC))
            // Vertical padding enlarges the tap target of the title, which acts as the tab's click
            // area.
            mPicTV.setPadding(0, DimenUtil.dp2px(13f), 0, DimenUtil.dp2px(13f))
            val mLayoutParams = RelativeLayout.LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT
            ).apply {
                rightMargin = DimenUtil.dp2px(4f)
            }
            headerView.addView(mPicTV, mLayoutParams)
        }
        run {
            // A 32x47dp corner piece right after the picture title. mPicBorderLine2 runs from it
            // as a 1dp line at 46dp down and stops 15dp before the end, where the 15x16dp
            // mPicBorderLine3 corner sits.
            mPicBorderLine1.id = View.generateViewId()
            val mLayoutParams = RelativeLayout.LayoutParams(
                DimenUtil.dp2px(32f),
                DimenUtil.dp2px(47f)
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, mPicTV.id)
            }
            headerView.addView(mPicBorderLine1, mLayoutParams)
        }
        run {
            val mLayoutParams = RelativeLayout.LayoutParams(
                MATCH_PARENT,
                DimenUtil.dp2px(1f)
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, mPicBorderLine1.id)
                rightMargin = DimenUtil.dp2px(15f)
                topMargin = DimenUtil.dp2px(46f)
            }
            headerView.addView(mPicBorderLine2, mLayoutParams)
        }
        run {
            val mLayoutParams = RelativeLayout.LayoutParams(
                DimenUtil.dp2px(15f),
                DimenUtil.dp2px(16f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = DimenUtil.dp2px(46f)
            }
            headerView.addView(mPicBorderLine3, mLayoutParams)
        }
        run {
            // No horizontal rule is set here; switchToVideo later anchors the icon right of
            // mVideoBorderLine3 with a 4dp margin.
            mVideoIV.id = View.generateViewId()
            val mLayoutParams = RelativeLayout.LayoutParams(
                DimenUtil.dp2px(20f),
                DimenUtil.dp2px(20f)
            ).apply {
                topMargin = DimenUtil.dp2px(14f)
            }
            headerView.addView(mVideoIV, mLayoutParams)
        }
        run {
            // No position rule is set here, so the title sits at the header's left until a switch
            // method anchors it.
            mVideoTV.id = View.generateViewId()
            mVideoTV.gravity = Gravity.CENTER_VERTICAL
            mVideoTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(16f).toFloat())
            mVideoTV.typeface = Typeface.DEFAULT_BOLD
            mVideoTV.setOnClickListener(this)
            mVideoTV.setText(AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_VIDEO))
            mVideoTV.setPadding(0, DimenUtil.dp2px(13f), 0, DimenUtil.dp2px(13f))
            val mLayoutParams = RelativeLayout.LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT
            )
            headerView.addView(mVideoTV, mLayoutParams)
        }
        run {
            val mLayoutParams = RelativeLayout.LayoutParams(
                DimenUtil.dp2px(15f),
                DimenUtil.dp2px(16f)
            ).apply {
                topMargin = DimenUtil.dp2px(46f)
            }
            // Left-bottom corner piece at the header's left edge, 46dp down, shown only in video
            // mode.
            headerView.addView(mVideoBorderLine1, mLayoutParams)
        }
        run {
            // Anchored right of the picture title like mPicBorderLine1, so in video mode this
            // corner follows the picture tab, and the video icon and title chain after it.
            mVideoBorderLine3.id = View.generateViewId()
            val mLayoutParams = RelativeLayout.LayoutParams(
                DimenUtil.dp2px(32f),
                DimenUtil.dp2px(47f)
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, mPicTV.id)
            }
            headerView.addView(mVideoBorderLine3, mLayoutParams)
        }
        run {
            val mLayoutParams = RelativeLayout.LayoutParams(
                MATCH_PARENT,
                DimenUtil.dp2px(1f)
            ).apply {
                // 1dp line that stretches from the left edge, offset 15dp past the left corner
                // piece, up to the corner after the picture title.
                addRule(RelativeLayout.LEFT_OF, mVideoBorderLine3.id)
                leftMargin = DimenUtil.dp2px(15f)
                topMargin = DimenUtil.dp2px(46f)
            }
            headerView.addView(mVideoBorderLine2, mLayoutParams)
        }
        run {
            mVideoBorderLine4.id = View.generateViewId()
            val mLayoutParams = RelativeLayout.LayoutParams(
                DimenUtil.dp2px(32f),
                DimenUtil.dp2px(47f)
            ).apply {
                // Corner piece 6dp after the video title, followed by mVideoBorderLine5 running to
                // 15dp before the end.
                addRule(RelativeLayout.RIGHT_OF, mVideoTV.id)
                leftMargin = DimenUtil.dp2px(6f)
            }
            headerView.addView(mVideoBorderLine4, mLayoutParams)
        }
        run {
            val mLayoutParams = RelativeLayout.LayoutParams(
                MATCH_PARENT,
                DimenUtil.dp2px(1f)
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, mVideoBorderLine4.id)
                topMargin = DimenUtil.dp2px(46f)
                rightMargin = DimenUtil.dp2px(15f)
            }
            headerView.addView(mVideoBorderLine5, mLayoutParams)
        }
        run {
            // The chip is 26dp tall with a 44dp right margin. The close button occupies 12dp to
            // 36dp from the end (12dp margin plus 24dp width), which leaves an 8dp gap before the
            // chip.
            mHistoryLayout.setOnClickListener(this)
            val mLayoutParams = RelativeLayout.LayoutParams(
                WRAP_CONTENT, DimenUtil.dp2px(26f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = DimenUtil.dp2px(11f)
                rightMargin = DimenUtil.dp2px(44f)
            }
            headerView.addView(mHistoryLayout, mLayoutParams)
        }
        run {
            mHistoryTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(12f).toFloat())
            mHistoryTV.paint.isFakeBoldText = true
            mHistoryTV.gravity = Gravity.CENTER
            mHistoryTV.id = View.generateViewId()
            // Fixed title string with 10dp on each side inside the chip.
            mHistoryTV.text = HISTORY_TITLE_TEXT
            val mLayoutParams = FrameLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenUtil.dp2px(10f)
                rightMargin = DimenUtil.dp2px(10f)
            }
            mHistoryLayout.addView(mHistoryTV, mLayoutParams)
        }
        run {
            // The badge shares the chip's FrameLayout with the title, 61dp from its left. At the
            // minimum 12dp width its wrap-content contribution is 61+12+7 = 80dp.
            mHistoryCountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(9f).toFloat())
            mHistoryCountTV.gravity = Gravity.CENTER
            val mLayoutParams = FrameLayout.LayoutParams(
                DimenUtil.dp2px(12f),
                DimenUtil.dp2px(12f)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenUtil.dp2px(61f)
                rightMargin = DimenUtil.dp2px(7f)
            }
            mHistoryLayout.addView(mHistoryCountTV, mLayoutParams)
        }
        // Hides the badge at start. It must run after the addView above, because
        // updateHistoryCount writes into the badge's layoutParams, which exist only once it is
        // added.
        updateHistoryCount(0)
        run {
            mCloseIv.setOnClickListener(this)
            val mLayoutParams = RelativeLayout.LayoutParams(
                DimenUtil.dp2px(24f),
                DimenUtil.dp2px(24f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = DimenUtil.dp2px(12f)
                rightMargin = DimenUtil.dp2px(12f)
            }
            headerView.addView(mCloseIv, mLayoutParams)
        }

        val picVideoContainerLayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        picVideoContainerLayoutParams.topMargin = DimenUtil.dp2px(68f)
        mLayout.addView(mPicVideoContainer, picVideoContainerLayoutParams)

        // Colors the initial picture-mode state. Video-only decorations get their drawables the
        // first time switchToVideo calls onThemeChanged.
        onThemeChanged()
    }

    /**
     * Key passed to SearchPageModel.setAiToolVisible. It is evaluated at call time, so calls made
     * after a switch report the new mode.
     */
    override fun getToolId(): String = if (isPicMode) "ai_pic" else "ai_video"

    /**
     * The container is a FrameLayout, so both content views stack at full width. The switch
     * methods keep only one visible, and here visibility is forced only when the mode already
     * matches.
     */
    fun setPicView(picView: QkEvoMellaZoView) {
        mPicVideoContainer.addView(picView, MATCH_PARENT, WRAP_CONTENT)
        picView.onAttachedToPanel()
        if (isPicMode) {
            picView.visibility = VISIBLE
        }
        this.mPicView = picView
    }

    fun setVideoView(videoView: QkEvoAiVideoView) {
        mPicVideoContainer.addView(videoView, MATCH_PARENT, WRAP_CONTENT)
        if (!isPicMode) {
            videoView.visibility = VISIBLE
        }
        this.mVideoView = videoView
    }

    /**
     * False when no presenter is set.
     */
    fun isOpening(): Boolean {
        return presenter?.isPlaying() == true
    }

    /** 面板从底部滑入/滑出，同时渐变透明度并通知高度变化 */
    private fun animateSlide(show: Boolean) {
        val lastValue = slideAnimator?.let {
            val result = it.animatedValue as Float
            it.removeAllListeners()
            it.cancel()
            result
        } ?: 1f
        slideAnimator = if (show) {
            ValueAnimator.ofFloat(0f, 1f).also {
                alpha = 0f
            }
        } else {
            ValueAnimator.ofFloat(lastValue, 0f).also {
                alpha = lastValue
            }
        }
        // The height is captured before starting, and the panel is pushed down by its full height.
        // The first update frame then sets the real offset for the current fraction.
        layoutHeight = mLayout.measuredHeight
        mLayout.translationY = layoutHeight.toFloat()
        slideAnimator!!.run {
            addUpdateListener {
                val open = it.animatedValue as Float
                alpha = open
                if (layoutHeight == 0) {
                    layoutHeight = mLayout.measuredHeight
                }
                // Offset is height times (1 - fraction). With height 600 and fraction 0.25 the
                // offset is 450 and the reported visible height is 150.
                val translationY = layoutHeight - layoutHeight * open
                mLayout.translationY = translationY
                // Clamped at zero so a stale height can never report a negative visible height.
                val height = max(0, (layoutHeight - translationY).toInt())
                showingListener?.onSlide(this@MellaZoVideoView, show, height, open)
            }
            addListener(object : AnimatorListenerAdapter() {
                // A replaced animator has its listeners removed before it is cancelled, so an
                // interrupted hide leaves the final state to the next animator.
                override fun onAnimationEnd(animation: Animator) {
                    // Only a completed hide makes the view GONE and releases the presenter, so a
                    // hide cut short by a new show keeps the presenter alive.
                    if (!show) {
                        visibility = GONE
                        presenter?.release()
                    }
                    // Final report uses the live measured height for a show and 0 for a hide,
                    // always with progress 1.
                    showingListener?.onSlide(
                        this@MellaZoVideoView,
                        show,
                        if (show) mLayout.measuredHeight else 0,
                        1f
                    )
                }
            })
            interpolator = DecelerateInterpolator()
            // Slides use the fixed duration, unlike animateAlpha, which takes the caller's
            // duration and delay.
            duration = SHOW_ANIMATION_DURATION
            start()
        }
    }

    /**
     * Shares slideAnimator with animateSlide, so a fade and a slide always cancel each other. It
     * changes only alpha, leaving translation as it is, and makes no onSlide calls.
     */
    private fun animateAlpha(show: Boolean, duration: Long, startDelay: Long) {
        val lastValue = slideAnimator?.let {
            val result = it.animatedValue as Float
            it.removeAllListeners()
            it.cancel()
            result
        } ?: 1f
        slideAnimator = if (show) {
            ValueAnimator.ofFloat(0f, 1f).also {
                alpha = 0f
            }
        } else {
            ValueAnimator.ofFloat(lastValue, 0f).also {
                alpha = lastValue
            }
        }
        slideAnimator!!.run {
            addUpdateListener {
                alpha = it.animatedValue as Float
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!show) {
                        visibility = GONE
                        presenter?.release()
                    }
                }
            })
            interpolator = DecelerateInterpolator()
            setStartDelay(startDelay)
            setDuration(duration)
            start()
        }
    }

    /**
     * Reads both tab titles again and then, through notifyPresenterData, puts the presenter into
     * its loading state.
     */
    private fun refreshTabTexts() {
        mPicTV.setText(AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_PIC))
        mVideoTV.setText(AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_VIDEO))
        notifyPresenterData()
    }

    private fun switchToPic() {
        // The URL is read before the switch and set again afterwards, so a loaded video URL
        // survives the mode change.
        val videoUrl = presenter?.getVideoUrl()
        isPicMode = true
        mVideoBorderLine1.visibility = GONE
        mVideoBorderLine2.visibility = GONE
        mVideoBorderLine3.visibility = GONE
        mVideoBorderLine4.visibility = GONE
        mVideoBorderLine5.visibility = GONE
        mVideoIV.visibility = GONE
        (mVideoTV.layoutParams as RelativeLayout.LayoutParams).apply {
            removeRule(RelativeLayout.RIGHT_OF)
            addRule(RelativeLayout.RIGHT_OF, mPicBorderLine1.id)
            leftMargin = DimenUtil.dp2px(3f)
        }
        // Invisibility is reported only if the video view was actually visible, so repeated
        // switches do not repeat the report.
        if (mVideoView.visibility == VISIBLE) {
            SearchPageModel.setAiToolVisible("ai_video", false)
        }
        mVideoView.visibility = GONE
        mPicBorderLine1.visibility = VISIBLE
        mPicBorderLine2.visibility = VISIBLE
        mPicIV.visibility = VISIBLE
        (mPicTV.layoutParams as RelativeLayout.LayoutParams).apply {
            // The 40dp margin clears the icon: 16dp margin plus 20dp width ends at 36dp, leaving a
            // 4dp gap.
            leftMargin = DimenUtil.dp2px(40f)
        }
        mPicView.visibility = VISIBLE
        onThemeChanged()
        presenter?.hideLoading()
        SearchPageModel.setAiToolVisible("ai_pic", true)
        if (!videoUrl.isNullOrEmpty()) {
            presenter?.setVideoUrl(videoUrl)
        }
    }

    /**
     * Mirror of switchToPic. It also starts playback, whereas switchToPic hides the loading state
     * instead.
     */
    private fun switchToVideo() {
        val videoUrl = presenter?.getVideoUrl()
        isPicMode = false
        mPicBorderLine1.visibility = GONE
        mPicBorderLine2.visibility = GONE
        mPicIV.visibility = GONE
        (mPicTV.layoutParams as RelativeLayout.LayoutParams).apply {
            // With the icon gone, the picture title moves in to 18dp.
            leftMargin = DimenUtil.dp2px(18f)
        }
        if (mPicView.visibility == VISIBLE) {
            SearchPageModel.setAiToolVisible("ai_pic", false)
        }
        mPicView.visibility = GONE
        mVideoBorderLine1.visibility = VISIBLE
        mVideoBorderLine2.visibility = VISIBLE
        mVideoBorderLine3.visibility = VISIBLE
        mVideoBorderLine4.visibility = VISIBLE
        mVideoBorderLine5.visibility = VISIBLE
        mVideoIV.visibility = VISIBLE
        (mVideoIV.layoutParams as RelativeLayout.LayoutParams).apply {
            addRule(RelativeLayout.RIGHT_OF, mVideoBorderLine3.id)
            leftMargin = DimenUtil.dp2px(4f)
        }
        (mVideoTV.layoutParams as RelativeLayout.LayoutParams).apply {
            removeRule(RelativeLayout.RIGHT_OF)
            addRule(RelativeLayout.RIGHT_OF, mVideoIV.id)
            leftMargin = DimenUtil.dp2px(5f)
        }
        mVideoView.visibility = VISIBLE
        onThemeChanged()
        presenter?.play()
        SearchPageModel.setAiToolVisible("ai_video", true)
        if (!videoUrl.isNullOrEmpty()) {
            presenter?.setVideoUrl(videoUrl)
        }
    }

    /**
     * A null type falls back to the stored display preference. Any value other than IMAGE selects
     * video.
     */
    private fun applyDisplayType(type: MellaZoVideoDisplayType?) {
        if (type == null) {
            if (MellaZoVideoDisplayPrefs.getDisplayType() == MellaZoVideoDisplayType.IMAGE) {
                switchToPic()
            } else {
                switchToVideo()
            }
        } else {
            if (type == MellaZoVideoDisplayType.IMAGE) {
                switchToPic()
            } else {
                switchToVideo()
            }
        }
    }

    /**
     * A fade, a slide or an instant snap to offset 0 brings the panel in. Unlike show, this path
     * turns looping off.
     */
    private fun showView(needAnim: Boolean, needSlideAnim: Boolean, duration: Long) {
        SearchPageModel.setAiToolVisible(getToolId(), true)
        visibility = VISIBLE
        alpha = 1f
        if (needAnim) {
            animateAlpha(true, duration, 0)
        } else {
            if (needSlideAnim) {
                animateSlide(true)
            } else {
                mLayout.translationY = 0f
            }
        }
        presenter!!.setLooping(false)
        if (!needSlideAnim && showingListener != null) {
            // Without a slide nothing reports the height, so it is read after a post, once the
            // pending layout for the visibility change has had a chance to run.
            mLayout.post {
                layoutHeight = mLayout.measuredHeight
                showingListener?.onSlide(this, true, mLayout.measuredHeight, 1f)
            }
        }
    }

    /**
     * Dispatches by clicked view. The close branch and the fallback branch queue the same deferred
     * hide, and only the close branch also logs a click stat.
     */
    override fun onClick(v: View?) {
        if (v == mLayout) return
        if (v == mPicTV) {
            switchToPic()
        } else if (v == mVideoTV) {
            switchToVideo()
        } else if (v == mHistoryLayout) {
            presenter?.setControlsVisible(true)
        } else if (v == mCloseIv) {
            // The view stays VISIBLE until a hide animation ends, so a second tap mid-hide starts
            // a new hide from the current fraction.
            if (visibility != GONE) {
                showingListener?.onShow()
                // A zero delay runs the hide on a later loop turn, after the onShow callback has
                // returned.
                postDelayed({
                    presenter!!.setPlaying(true)
                    SearchPageModel.setAiToolVisible(getToolId(), false)
                    alpha = 1f
                    animateSlide(false)
                }, 0)
            }
            StatAgent.click(SearchStatKeys.AI_PIC_VIDEO_CLOSE)
        } else {
            if (visibility != GONE) {
                showingListener?.onShow()
                postDelayed({
                    presenter!!.setPlaying(true)
                    SearchPageModel.setAiToolVisible(getToolId(), false)
                    alpha = 1f
                    animateSlide(false)
                }, 0)
            }
        }
    }

    /**
     * Only puts the presenter into its loading state. It is called on each show through
     * refreshTabTexts.
     */
    override fun notifyPresenterData() {
        presenter?.showLoading()
    }

    fun setOnShowingListener(listener: ViewCallback) {
        this.showingListener = listener
    }

    /**
     * Throws ClassCastException for any presenter that is not a MellaZoVideoControl.
     */
    override fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter as MellaZoVideoControl
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The indexed-set operator calls Rect.set(0, 0, w, h). Clipping to the view's own bounds
        // keeps mLayout from drawing outside this view while it is translated during a slide.
        mClipBounds[0, 0, w] = h
        setClipBounds(mClipBounds)
    }

    /**
     * Returns early when already fully visible. The order is: refresh the titles, prepare the
     * presenter, apply the stored mode (which may start playback), report visible, slide in, and
     * turn looping on.
     */
    override fun show() {
        if (visibility == VISIBLE && alpha == 1f) return
        refreshTabTexts()
        presenter!!.prepare()
        applyDisplayType(null)
        SearchPageModel.setAiToolVisible(getToolId(), true)
        visibility = VISIBLE
        alpha = 1f
        animateSlide(true)
        presenter!!.setLooping(true)
        // When the flag read under this key is true (the call passes true as its second argument),
        // the listener's onHide is called right after the slide starts.
        if (PelreTo.getBoolean("cms_mellazo_show_height_fix", true)) {
            showingListener?.onHide()
        }
    }

    /**
     * Returns without doing anything when no presenter is set or it is not ready. The delay
     * applies only to the slide path; the other path shows immediately and ignores the delay.
     */
    override fun showWithDelay(needAnim: Boolean, needSlideAnim: Boolean, duration: Long, delay: Long) {
        if (visibility == VISIBLE && alpha == 1f) return
        val presenter = presenter
        if (presenter == null || !presenter.isReady) {
            return
        }
        refreshTabTexts()
        presenter.prepare()
        applyDisplayType(null)
        if (needSlideAnim) {
            // The view is shown later through ThreadManager, while the titles, prepare and mode
            // switch above have already run.
            ThreadManager.postDelayed(2, {
                showView(needAnim, true, duration)
            }, delay)
        } else {
            showView(needAnim, false, duration)
        }
    }

    /**
     * Stops playback and reports the tool hidden at once. A faded hide makes the view GONE and
     * releases the presenter only when the fade ends, while an instant hide does both right away.
     */
    override fun hide(needAnim: Boolean, duration: Long, startDelay: Long) {
        if (visibility == GONE) return
        presenter!!.setPlaying(false)
        SearchPageModel.setAiToolVisible(getToolId(), false)
        if (needAnim) {
            alpha = 1f
            animateAlpha(false, duration, startDelay)
        } else {
            visibility = GONE
            presenter!!.release()
        }
        // Height 0 is reported immediately, even while a fade is still running.
        showingListener?.onSlide(this, false, 0, 1f)
    }

    /**
     * Badge text and width depend on the count: 150 shows "99+" at 24dp, 42 shows "42" at 18dp, 7
     * shows "7" at 12dp. Zero or negative hides the badge, clears its text and resets the width to
     * 12dp.
     */
    override fun updateHistoryCount(count: Int) {
        val mLayoutParams = mHistoryCountTV.layoutParams
        if (count > 0) {
            mHistoryCountTV.visibility = VISIBLE
            when {
                count > 99 -> {
                    mHistoryCountTV.text = "99+"
                    mLayoutParams.width = DimenUtil.dp2px(24f)
                }
                count > 9 -> {
                    mHistoryCountTV.text = "$count"
                    mLayoutParams.width = DimenUtil.dp2px(18f)
                }
                else -> {
                    mHistoryCountTV.text = "$count"
                    mLayoutParams.width = DimenUtil.dp2px(12f)
                }
            }
        } else {
            mLayoutParams.width = DimenUtil.dp2px(12f)
            mHistoryCountTV.visibility = GONE
            mHistoryCountTV.text = ""
        }
    }

    /**
     * Only the active mode's decorations and the tab text colors are set in the branch. The shared
     * corner, icons, close button and backgrounds are refreshed on every call.
     */
    override fun onThemeChanged() {
        if (isPicMode) {
            mPicBorderLine1.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_right_top.png"))
            mPicBorderLine1.setColorFilter(ResourceUtil.getColor("Line"))
            mPicBorderLine2.setBackgroundColor(ResourceUtil.getColor("Line"))
            mPicTV.setTextColor(ResourceUtil.getColor("Text_Black"))
            mVideoTV.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        } else {
            mVideoBorderLine1.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_left_bottom.png"))
            mVideoBorderLine1.setColorFilter(ResourceUtil.getColor("Line"))
            mVideoBorderLine2.setBackgroundColor(ResourceUtil.getColor("Line"))
            mVideoBorderLine3.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_left_top.png"))
            mVideoBorderLine3.setColorFilter(ResourceUtil.getColor("Line"))
            mVideoBorderLine4.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_right_top.png"))
            mVideoBorderLine4.setColorFilter(ResourceUtil.getColor("Line"))
            mVideoBorderLine5.setBackgroundColor(ResourceUtil.getColor("Line"))
            mPicTV.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            mVideoTV.setTextColor(ResourceUtil.getColor("Text_Black"))
        }
        mPicBorderLine3.setImageDrawable(ResourceUtil.loadDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_right_Bottom.png"))
        mPicBorderLine3.setColorFilter(ResourceUtil.getColor("Line"))
        AiToolHelper.loadToolIcon(mPicIV, QkEvoSearchAiConfig.AI_PIC)
        AiToolHelper.loadToolIcon(mVideoIV, QkEvoSearchAiConfig.AI_VIDEO)
        mCloseIv.setImageDrawable(ResourceUtil.loadDrawable("search_page_ai_panel_close.png"))
        // A 13dp radius is half the 26dp chip height, giving a pill shape, and 6dp is half the
        // 12dp badge, giving a circle at its minimum width.
        val historyRadius = DimenUtil.dp2px(13f)
        mHistoryLayout.background = ResourceUtil.getRoundRectShapeDrawable(
            historyRadius,
            historyRadius,
            historyRadius,
            historyRadius,
            ResourceUtil.getColor("Button_Grey")
        )
        mHistoryCountTV.setTextColor(ResourceUtil.getColor("White_Constant"))
        val countRadius = DimenUtil.dp2px(6f)
        mHistoryCountTV.background = ResourceUtil.getRoundRectShapeDrawable(
            countRadius,
            countRadius,
            countRadius,
            countRadius,
            ResourceUtil.getColor("Button_Blue")
        )
        mHistoryTV.setTextColor(ResourceUtil.getColor("Text_Black"))
        // The panel background rounds all four corners by 16dp.
        val layoutRadius = DimenUtil.dp2px(16f)
        mLayout.background = ResourceUtil.getRoundRectShapeDrawable(
            layoutRadius,
            layoutRadius,
            layoutRadius,
            layoutRadius,
            ResourceUtil.getColor("OnPage_Bg_White")
        )
    }

    companion object {
        const val DEFAULT_STATE = 0
        /**
         * Used only by animateSlide.
         */
        private const val SHOW_ANIMATION_DURATION = 250L
        private const val HISTORY_TITLE_TEXT = "创作记录"
    }
}
