/*
 * Shows a floating task card that can fold into a narrow strip on either screen edge and unfold
 * back into a full card. Taps, drag callbacks, attach and detach events, and title updates all
 * lead into three routines. stickToLeftEdge and stickToRightEdge fold the card, hidePanel unfolds
 * it, and scheduleAutoFold arms a main-thread timer whose runnable calls autoFold to fold an idle
 * expanded card. These routines share displayState, where 0 means expanded, 1 means a fold flagged
 * manual or the initial folded layout, and 2 means an automatic fold. Each fold or unfold slides
 * the container off-screen, swaps the visible layouts, then slides it back.
 */
package com.alrivik.feature.aiagenttask

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.StaticLayout
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.context2.AppContextHolder
import cms.CmsUtil
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.deeplink.handler.UserCenterHandler
import com.alrivik.feature.floatview.BaseFloatPageView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import app.sysinfo.DimenUtil
import message.EventDispatcher
import message.MessageIds
import app.prefs2.PrefsUtil
import app.keyboard.TextMeasureUtils
import viewutil.ViewHitUtils
import kotlin.math.abs

/**
 * entry is compared with "home" to choose the close, attach and detach behaviour; serverId is only
 * forwarded when the open-task message is dispatched.
 */
class AiAgentTaskFloatPanel(
    context: Context,
    private val entry: String,
    private val serverId: String?
) : BaseFloatPageView(context) {
    private var contentLayout: ConstraintLayout? = null
    private var iconView: ImageView? = null
    private var closeView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var shadowLayout: ShadowLayout? = null
    /**
     * Unread-marker dot; it is hidden once the user taps the card body to open the task.
     */
    private var blueDot: View? = null

    /**
     * Narrow strip layout shown while folded; its visibility is how the code tests whether the
     * panel is currently folded.
     */
    private var stagLayout: ConstraintLayout? = null
    private var rightStagIcon: ImageView? = null
    private var lottieView: LottieAnimationViewEx? = null

    /**
     * Set through the base class stickToLeft and stickToRight callbacks; it picks which edge
     * autoFold and a detach fold use.
     */
    private var onLeftEdge = false
    /**
     * Readable by callers and set only by the fold, unfold and first-layout code; scheduleAutoFold
     * and autoFold do nothing unless it is 0.
     */
    var displayState = 0
        private set
    /**
     * True only while moveToRightEdge animates, so that onLayout does not clamp the X position in
     * the middle of the slide.
     */
    private var isMovingEdge = false
    private var lastTouchTime = 0L
    /**
     * Set when a left fold starts and cleared by FloatPanelAnimatorListener when its second slide
     * ends. This keeps onLayout from pinning the container to the left strip position before the
     * animation finishes.
     */
    var hasFolded = false
    /**
     * True after a manual fold or the first layout, and false after hidePanel(true). When the card
     * is folded and this is false, updateTitle treats the fold as automatic and unfolds the card.
     */
    private var stagShown = false

    private var stagEdgeStatusListener: AiAgentSwitchCallback? = null

    /**
     * Records the edge of the last fold, so hidePanel and adjustTranslation know which direction
     * to slide.
     */
    private var isRightEdge = true

    /**
     * Lets the first onAttachedToWindow pass without arming the auto-fold timer.
     */
    private var skipFirstAttach = true

    /**
     * Preference key marking that the one-time toolbar tip has been shown after a close from home.
     */
    private val tipKey = "AC5CE15D747BE89F"

    /**
     * Taps arriving within this many milliseconds of the last accepted tap are dropped by onTap.
     */
    private val clickIntervalMs = 800L

    /**
     * Assigned fresh by each scheduleAutoFold call; nothing else reads it.
     */
    private lateinit var autoFoldRunnable: Runnable
    /**
     * Used only for the auto-fold timer, so cancelAutoFold can clear every pending callback on it
     * without touching other work.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Corner radii: folded strips round one side with the small radius, and the expanded card uses
     * the large radius on all corners.
     */
    private val smallRadius = DimenUtil.toPx(8f)
    private val largeRadius = DimenUtil.toPx(21f)
    /**
     * Width of the strip left on screen when folded. A folded right panel sits at parent width
     * minus this value, and a folded left panel at minus the container width plus this value.
     */
    private val visibleWidth: Float
    /**
     * Makes the first onLayout place the panel folded on the right and never again.
     */
    private var isFirst = true

    // BaseFloatPageView's fields under the names this panel uses.
    private var mContainer: View get() = container; set(value) { container = value }
    private var mContainerHeight: Int get() = panelHeight; set(value) { panelHeight = value }
    private var mMinMarginX: Int get() = edgeMargin; set(value) { edgeMargin = value }
    private var mMinMarginY: Int get() = topMargin; set(value) { topMargin = value }
    private var mInitMinMarginX: Int get() = rightMargin; set(value) { rightMargin = value }
    private var mInitMinMarginY: Int get() = bottomMargin; set(value) { bottomMargin = value }
    /**
     * Written once in the first onLayout to seed the base class with the starting position.
     */
    private var mPositionX: Float get() = posX; set(value) { posX = value }
    private var mPositionY: Float get() = posY; set(value) { posY = value }

    fun setStagEdgeStatusChangeListener(listener: AiAgentSwitchCallback) {
        stagEdgeStatusListener = listener
    }

    /**
     * mContainer must already hold the inflated layout from createContainer here, because every
     * view lookup below goes through it.
     */
    init {
        visibleWidth = ResourceUtil.dp(50f).toFloat()
        this.mContainerHeight = DimenUtil.toPx(92f)
        // Negative margins are handed to BaseFloatPageView; the bottom margin set next is also
        // used here for the first and clamped Y positions.
        this.mMinMarginX = -DimenUtil.toPx(80f)
        this.mMinMarginY = -DimenUtil.toPx(20f)
        this.mInitMinMarginY = DimenUtil.toPx(40f)

        // Width -2 is WRAP_CONTENT, so the container widens or narrows with the title; updateTitle
        // relies on this to keep the right edge in place.
        addView(this.mContainer, -2, this.mContainerHeight)
        this.contentLayout = this.mContainer.findViewById(R.id.constraintLayout)
        this.iconView = this.mContainer.findViewById(R.id.icon_imageView)
        this.closeView = this.mContainer.findViewById(R.id.close_imageView)
        this.titleView = this.mContainer.findViewById(R.id.title_textView)
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dp(12f).toFloat())
        this.subtitleView = this.mContainer.findViewById(R.id.subtitle_textView)
        this.shadowLayout = this.mContainer.findViewById(R.id.sl_content)
        this.blueDot = this.mContainer.findViewById(R.id.blue_dot)

        this.stagLayout = this.mContainer.findViewById(R.id.stag_layout)
        this.rightStagIcon = this.mContainer.findViewById(R.id.right_stag_imageView)
        val lottie = this.mContainer.findViewById<LottieAnimationViewEx>(R.id.lottieView)
        // The Lottie view loops endlessly and restarts from the beginning each cycle; playback
        // starts only in playLottieIfVisible or updateTitle.
        lottie.repeatCount = ValueAnimator.INFINITE
        lottie.repeatMode = ValueAnimator.RESTART
        this.lottieView = lottie

        // Applies the current theme colours and the matching Lottie asset before the panel is
        // first shown.
        onThemeChanged()
    }

    /**
     * Inflated without a parent; init then attaches the result with addView.
     */
    override fun createContainer(context: Context?) {
        mContainer = LayoutInflater.from(context).inflate(R.layout.ai_agent_task_panel, null)
    }

    override fun stickToLeft() {
        onLeftEdge = true
    }

    override fun stickToRight() {
        onLeftEdge = false
    }

    /**
     * Edge distances reported to the base class, 20 dp inward on each side.
     */
    override fun getCanStayOnRightEdgeDistance(): Int {
        return DimenUtil.toPx(20f)
    }

    override fun getCanStayOnLeftEdgeDistance(): Int {
        return -DimenUtil.toPx(20f)
    }

    /**
     * Resumes the looping animation whenever the panel becomes visible again.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            playLottieIfVisible()
        }
    }

    /**
     * 点击事件
     */
    override fun onTap(ev: MotionEvent?) {
        val now = System.currentTimeMillis()
        // lastTouchTime starts at 0, so the first tap always passes. For example, taps at 1000 ms
        // and 1500 ms leave only the first one acting.
        if (abs((now - lastTouchTime).toDouble()) < clickIntervalMs) {
            return
        }
        lastTouchTime = now

        if (ev != null) {
            val x = ev.rawX
            val y = ev.rawY
            // While the card is expanded, only taps inside it act. Taps on the close icon dismiss
            // the panel, and any other tap in the card opens the task.
            if (contentLayout != null && contentLayout!!.visibility == View.VISIBLE) {
                if (ViewHitUtils.isPointInView(contentLayout, x, y)) {
                    if (ViewHitUtils.isPointInView(closeView, x, y)) {
                        // 执行关闭操作
                        dismiss()
                        if (entry == "home") {
                            // The tip is dispatched only the first time a home panel is closed;
                            // the preference makes every later close skip it.
                            if (!PrefsUtil.getBoolean(tipKey, false)) {
                                PrefsUtil.putBoolean(tipKey, true)
                                val extraData = Bundle()
                                extraData.putString("name", "usercenter_strong")
                                extraData.putInt("repeatTime", 1)
                                extraData.putString("lottie_path", "lottie/personal_toolbar_lottie")
                                extraData.putBoolean("isFromLocal", true)
                                extraData.putBoolean("hideToolbarItemIcon", true) // 只需要尾部角标
                                extraData.putBoolean("onlyDayTheme", true) // 角标只使用白天模式
                                extraData.putString("linkUrl", UserCenterHandler.getUserCenterUrl(true))
                                EventDispatcher.getInstance().dispatch(MessageIds.MSG_SHOW_TOOLBAR_LOTTIE_TIP, 0, 0, extraData)
                            }
                            // This second preference is written on every close from home, whether
                            // or not the tip was shown.
                            PrefsUtil.putBooleanIn(AppContextHolder.getContext(), "A8A1E837ED394952", "34754237C85CD637", true)
                            ULog.i("AiAgentTask", "CloseTaskPanel")
                        }
                        // The boolean tells the stat report whether the tap was a close (true) or
                        // an open (false).
                        AiTaskStatReporter.reportEntryClose(true, entry, this.displayState)
                    } else {
                        // Broadcasts the open request with this panel's serverId and entry; the
                        // card stays expanded.
                        val checkItem = AiTaskEntryConfig(serverId, entry)
                        EventDispatcher.getInstance().dispatch(MessageIds.MSG_OPEN_AI_TASK, 0, 0, checkItem)
                        blueDot?.visibility = View.GONE
                        AiTaskStatReporter.reportEntryClose(false, entry, this.displayState)
                    }
                }
            } else if (isStagLayoutVisible) {
                AiTaskStatReporter.reportEntryClose(false, entry, this.displayState)
                hidePanel(true)
            }
        }
    }

    fun getContainer(): View {
        return this.mContainer
    }

    /**
     * Dropping the panel restarts the idle timer, and picking it up cancels the timer so it cannot
     * fold mid-drag.
     */
    override fun onDragEnd() {
        scheduleAutoFold()
    }

    override fun onDragStart() {
        cancelAutoFold()
    }

    override fun onThemeChanged3() = onThemeChanged()

    /**
     * Reapplies every themed colour and drawable. It runs from init and from the base theme
     * callback, so new themed views must be added here.
     */
    fun onThemeChanged() {
        this.closeView?.setImageDrawable(ResourceUtil.getDrawable("home_agent_task_close.png"))
        this.closeView?.setColorFilter(ResourceUtil.getColor("Text_Grey3"))
        this.iconView?.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        this.titleView?.setTextColor(ResourceUtil.getColor("Text_Black"))
        this.subtitleView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        this.rightStagIcon?.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        this.shadowLayout?.setLayoutBackgroundColor(ResourceUtil.getColor("Icon_White"))
        this.shadowLayout?.invalidate()
        val dot = blueDot
        if (dot != null) {
            val radius = DimenUtil.toPx(3f)
            dot.background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("Icon_Blue"))
        }
        // Swaps the Lottie asset only if the Lottie view is visible at this moment.
        updateLottieAnimation()
    }

    /**
     * 从吸边状态恢复悬浮面板
     */
    fun hidePanel(isTemp: Boolean) {
        // Marked expanded before the animation runs, so the scheduleAutoFold call at the end of
        // this method is not skipped.
        displayState = 0
        val listener: AnimatorListener = object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                stagLayout?.visibility = View.GONE
                contentLayout?.visibility = View.VISIBLE
                shadowLayout?.setCornerRadius(largeRadius, largeRadius,
                    largeRadius, largeRadius)
                moveToRightEdge()
                setEnableDrag(true)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }
        // From the right: slide fully off the right side, swap to the card, then moveToRightEdge
        // slides it flush against the right edge with drag enabled again.
        if (isRightEdge) {
            this.mContainer.animate().translationX(measuredWidth.toFloat())
                .setDuration(300)
                .setListener(listener)
                .start()
        } else {
            // From the left: slide fully off the left side, swap to the card, then slide back to X
            // 0.
            this.mContainer.animate().translationX(-(this.mContainer.measuredWidth.toFloat()))
                .setDuration(300)
                .setListener(object : AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        stagLayout?.visibility = View.GONE
                        contentLayout?.visibility = View.VISIBLE
                        shadowLayout?.setCornerRadius(largeRadius, largeRadius,
                            largeRadius, largeRadius)
                        this@AiAgentTaskFloatPanel.mContainer.animate().translationX(0f)
                            .setDuration(300).setListener(null).start()
                        setEnableDrag(true)
                    }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                }).start()
        }
        // isTemp true marks a user-driven unfold: the fold switch is disabled and stagShown
        // cleared, so a later automatic fold can be undone by updateTitle.
        if (isTemp) {
            stagShown = false
            if (stagEdgeStatusListener != null) {
                stagEdgeStatusListener!!.setEnabled(false)
            }
            // 重设自动折叠的超时任务
            scheduleAutoFold()
        }
    }

    /**
     * 取消自动折叠任务
     */
    private fun cancelAutoFold() {
        // Clears all callbacks on mainHandler; its only work is the auto-fold runnable.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 测量标题文案宽度
     * @param text 标题文案
     * @return 文案实际宽度
     */
    private fun measureTextWidth(text: CharSequence?): Int {
        // Returns 0 when titleView or the text is missing, or when the title has not been laid out
        // yet (width 0).
        var width = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (titleView != null && text != null) {
                val contentWidth = titleView!!.width
                if (contentWidth > 0) {
                    val availableWidth = contentWidth - titleView!!.paddingLeft - titleView!!.paddingRight
                    // A one-line StaticLayout at the title's inner width gives the drawn width,
                    // capped by the space available, rather than the full text width.
                    val layout = StaticLayout.Builder.obtain(
                            text, 0, text.length, titleView!!.paint, availableWidth)
                        .setMaxLines(1)
                        .setLineSpacing(0f, 1.0f)
                        .build()
                    width = layout.getLineWidth(0).toInt()
                }
            }
        } else {
            // Below API 23 the width comes from the title's text size via TextMeasureUtils.
            val textSize = titleView?.textSize
            width = TextMeasureUtils.measureWidth(textSize!!, text.toString())
        }
        return width
    }

    /**
     * True exactly when the panel is folded, in any displayState.
     */
    private val isStagLayoutVisible: Boolean
        get() = stagLayout != null && stagLayout!!.visibility == View.VISIBLE

    /**
     * Runs the panel's own onRelease hook before the base class release.
     */
    override fun release() {
        onRelease()
        super.release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 首次attach时跳过
        if (skipFirstAttach) {
            skipFirstAttach = false
            return
        }
        // 首页重新attach时，重设自动折叠的超时任务
        if (entry == "home") {
            scheduleAutoFold()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A non-home panel folds automatically on detach if it was expanded, so it comes back
        // folded. The home panel only stops its timer.
        if (entry != "home") {
            cancelAutoFold()
            if (displayState == 0) {
                // 非首页detach时收起到吸边状态
                if (onLeftEdge) {
                    stickToLeftEdge(false)
                } else {
                    stickToRightEdge(false)
                }
            }
        } else {
            cancelAutoFold()
        }
    }

    override fun onStuckLeft(isbybottom: Boolean) = stickToLeftEdge(isbybottom)

    /**
     * Folding cancels the idle timer first so a pending autoFold cannot start a second fold over
     * this one.
     */
    fun stickToLeftEdge(isManual: Boolean) {
        cancelAutoFold()
        hasFolded = true
        isRightEdge = false
        // isManual comes from the base onStuckLeft flag or from callers; false (auto-fold, detach)
        // gives 2, true gives 1.
        displayState = if (isManual) 1 else 2
        // Drag stays off while folded and is turned back on only when an unfold animation ends.
        setEnableDrag(false)

        val listener: AnimatorListener = object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                stagLayout?.visibility = View.VISIBLE
                contentLayout?.visibility = View.INVISIBLE

                shadowLayout?.setCornerRadius(largeRadius, smallRadius,
                    largeRadius, smallRadius)
                // Anchors the strip to the container's end and gives the icon a 6 dp end margin,
                // so the part left visible at the left edge shows the icon.
                val leftLayoutParams = stagLayout?.layoutParams as FrameLayout.LayoutParams
                leftLayoutParams.gravity = Gravity.END
                stagLayout?.layoutParams = leftLayoutParams

                val ivLayoutParams = rightStagIcon?.layoutParams as ConstraintLayout.LayoutParams
                ivLayoutParams.marginEnd = DimenUtil.toPx(6f)
                rightStagIcon?.layoutParams = ivLayoutParams

                // Second step: slide back in so only visibleWidth shows. With a 600 px container
                // and a 150 px strip, X ends at -450.
                this@AiAgentTaskFloatPanel.mContainer.animate()
                    .translationX((-mContainer.measuredWidth + visibleWidth))
                    .setDuration(300)
                    .setListener(FloatPanelAnimatorListener(this@AiAgentTaskFloatPanel))
                    .start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }

        // First step: move the container fully past the left edge, so the layout swap in the
        // listener happens off-screen.
        this.mContainer.animate().translationX(-this.mContainer.measuredWidth.toFloat())
            .setDuration(300)
            .setListener(listener)
            .start()

        // Only a manual fold enables the switch callback and sets stagShown, which stops
        // updateTitle from unfolding it.
        if (isManual) {
            if (stagEdgeStatusListener != null) {
                stagEdgeStatusListener!!.setEnabled(true)
            }
            stagShown = true
        }
    }

    override fun onStuckRight(isbybottom: Boolean) = stickToRightEdge(isbybottom)

    /**
     * Mirrors stickToLeftEdge for the right side, but it does not touch hasFolded.
     */
    fun stickToRightEdge(isManual: Boolean) {
        cancelAutoFold()
        isRightEdge = true
        displayState = if (isManual) 1 else 2
        setEnableDrag(false)

        val listener: AnimatorListener = object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                stagLayout?.visibility = View.VISIBLE
                contentLayout?.visibility = View.INVISIBLE

                shadowLayout?.setCornerRadius(smallRadius, largeRadius,
                    smallRadius, largeRadius)

                // Anchors the strip to the container's start with a 6 dp start margin on the icon,
                // so the slice left on screen at the right edge shows the icon.
                val rightLayoutParams = stagLayout?.layoutParams as FrameLayout.LayoutParams
                rightLayoutParams.gravity = Gravity.START
                stagLayout?.layoutParams = rightLayoutParams

                val ivLayoutParams = rightStagIcon?.layoutParams as ConstraintLayout.LayoutParams
                ivLayoutParams.marginStart = DimenUtil.toPx(6f)
                rightStagIcon?.layoutParams = ivLayoutParams

                // Ends at parent width minus visibleWidth. With a 1080 px parent and a 150 px
                // strip, X is 930.
                this@AiAgentTaskFloatPanel.mContainer.animate()
                    .translationX((measuredWidth - visibleWidth))
                    .setDuration(300)
                    .setListener(null)
                    .start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }

        // X equal to the parent width puts the container's left edge at the parent's right edge,
        // so it is fully hidden.
        this.mContainer.animate().translationX(measuredWidth.toFloat())
            .setDuration(300)
            .setListener(listener)
            .start()

        if (isManual) {
            if (stagEdgeStatusListener != null) {
                stagEdgeStatusListener!!.setEnabled(true)
            }
            stagShown = true
        }
    }

    /**
     * 吸边面板动画监听
     */
    private class FloatPanelAnimatorListener(private val taskFloatPanel: AiAgentTaskFloatPanel) : AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            // Clearing this once the left fold has settled lets onLayout pin the container to the
            // left strip position from then on.
            taskFloatPanel.hasFolded = false
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * 设置仅限首页展示间距使用的x值
     *
     * @param margin x值
     */
    fun setInitMinMarginX(margin: Int) {
        // Used as the right-side gap when onLayout or adjustTranslation pulls the expanded card
        // back inside the parent.
        mInitMinMarginX = margin
    }

    /**
     * 设置仅限首页展示间距使用的y值
     *
     * @param margin Y值
     */
    fun setInitMinMarginY(margin: Int) {
        // Used as the bottom gap for the first Y position and for the Y clamp in
        // adjustTranslation.
        mInitMinMarginY = margin
    }

    /**
     * 设置面板移动到边缘是上边界Y的值
     * @param topY 上边界偏移y
     */
    fun setMinMarginY(topY: Int) {
        mMinMarginY = topY
    }

    fun getEntry(): String {
        return entry
    }

    fun getServerId(): String? {
        return serverId
    }

    /**
     * The first pass builds the folded-right state directly, without animation. Later passes only
     * correct X for an expanded right card or a settled left strip.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val isShowExitAnimation = isFirst
        if (isShowExitAnimation) {
            isFirst = false
            // 首次布局时直接以右侧吸边状态展示
            isRightEdge = true
            stagShown = true
            displayState = 1
            setEnableDrag(false)
            stagLayout?.visibility = View.VISIBLE
            contentLayout?.visibility = View.INVISIBLE
            shadowLayout?.setCornerRadius(smallRadius, largeRadius,
                smallRadius, largeRadius)
            val leftLayoutParams = stagLayout?.layoutParams as FrameLayout.LayoutParams
            leftLayoutParams.gravity = Gravity.START
            stagLayout?.layoutParams = leftLayoutParams
            mPositionX = (measuredWidth - visibleWidth)
            // Places the panel above the bottom by its height plus the bottom gap. For example, a
            // 2000 px parent, 276 px panel and 120 px gap give Y 1604.
            mPositionY = (measuredHeight - mContainerHeight - mInitMinMarginY).toFloat()
            this.mContainer.translationX = mPositionX
            this.mContainer.translationY = mPositionY
        }
        // 未吸边且超出右边界时，拉回到右侧
        if ((stagLayout == null || stagLayout!!.visibility != View.VISIBLE) && !onLeftEdge && !this.isMovingEdge) {
            // Only when the card's right edge overflows the parent. For example, X 600 plus width
            // 600 in a 1080 px parent with a 0 gap is pulled back to 480.
            if ((this.mContainer.translationX + this.mContainer.measuredWidth > measuredWidth)) {
                this.mContainer.translationX = (measuredWidth - this.mContainer.measuredWidth - mInitMinMarginX).toFloat()
            }
        }

        //当吸边后，如果是从左侧吸边的，则ChildView需要固定在左侧,不再移动
        if (onLeftEdge && stagLayout != null && stagLayout!!.visibility == View.VISIBLE && !hasFolded && displayState != 0) {
            // The same resting X that the left fold animation ends on, reapplied on each layout
            // pass once that animation has finished.
            this.mContainer.translationX = -this.mContainer.measuredWidth.toFloat() + visibleWidth
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 宽度变化时重新计算位置
        if (w != oldw) {
            // Runs later with post instead of inline, then refits the panel to the new width and
            // height.
            post(Runnable {
                adjustTranslation(h)
            })
        }
    }

    /**
     * Folded panels return to their strip positions. An expanded card returns to X 0 on the left,
     * or to the right edge minus the right gap.
     */
    private fun adjustTranslation(maxY: Int) {
        if (isStagLayoutVisible) {
            if (isRightEdge) {
                this.mContainer.translationX = measuredWidth - visibleWidth
            } else {
                this.mContainer.translationX = -this.mContainer.measuredWidth.toFloat() + visibleWidth
            }
        } else if (onLeftEdge) {
            this.mContainer.translationX = 0f
        } else {
            this.mContainer.translationX = (measuredWidth - this.mContainer.measuredWidth - mInitMinMarginX).toFloat()
        }
        // Only when the bottom would pass maxY; Y is then reset from the bottom gap, just as in
        // the first layout.
        if (this.mContainer.translationY > (maxY - this.mContainer.measuredHeight)) {
            this.mContainer.translationY = (measuredHeight - this.mContainer.measuredHeight - mInitMinMarginY).toFloat()
        }
    }

    /**
     * 播放Lottie动画
     */
    fun playLottieIfVisible() {
        if (getVisibility() == View.VISIBLE) {
            // The Lottie view must itself be VISIBLE (the panel was just checked to be), and a
            // running animation is not restarted.
            if (lottieView != null && lottieView!!.visibility == getVisibility()) {
                if (!lottieView!!.isAnimating) {
                    lottieView!!.playAnimation()
                }
            }
        }
    }

    /**
     * 更新文案
     * @param title 标题文案
     * @param isShowLottie 是否需要展示lottie动画
     * @param isComplete 任务是否已完成
     */
    fun updateTitle(title: String?, isShowLottie: Boolean, inAnimation: Boolean, isComplete: Boolean) {
        // Both widths are measured on the title before the new text is set, so the X shift can be
        // computed from the difference.
        val lastText: CharSequence = titleView?.text ?: ""
        val lastWidth = measureTextWidth(lastText)
        val currentWidth = measureTextWidth(title!!)
        val lastTranslationX = this.mContainer.translationX
        titleView?.text = title

        if (lottieView != null) {
            // Any running animation is stopped first, so a hidden Lottie view does not keep
            // playing.
            lottieView?.cancelAnimation()
        }
        subtitleView?.visibility = View.GONE

        if (isShowLottie) {
            // Visibility is set before updateLottieAnimation, which skips hidden views and would
            // otherwise leave the old asset loaded.
            lottieView?.visibility = View.VISIBLE
            updateLottieAnimation()
            lottieView?.playAnimation()
        } else {
            lottieView?.visibility = View.GONE
        }

        if (!isComplete) {
            iconView?.setImageDrawable(ResourceUtil.getDrawable("home_agent_task_fold_icon.png"))
            rightStagIcon?.setImageDrawable(ResourceUtil.getDrawable("home_agent_task_fold_icon.png"))
        } else {
            iconView?.setImageDrawable(ResourceUtil.getDrawable("home_agent_finish_task_fold_icon.png"))
            rightStagIcon?.setImageDrawable(ResourceUtil.getDrawable("home_agent_finish_task_fold_icon.png"))
        }

        // 未吸边时，根据文案宽度变化调整位置
        if (!(stagLayout != null && stagLayout!!.visibility == View.VISIBLE) && !onLeftEdge) {
            // Keeps the card's right edge in place as the title changes width. For example, going
            // from 120 px to 150 px moves X 30 px left.
            this.mContainer.translationX = (lastTranslationX + (lastWidth - currentWidth))
        }
        // Folded and not manually pinned means the fold was automatic, so new content unfolds the
        // card without touching the switch callback.
        if (isStagLayoutVisible && !stagShown) {
            hidePanel(false)
        }

        // 内容更新的时候，重设自动折叠的超时任务
        scheduleAutoFold()
    }

    /**
     * 根据日夜间模式设置lottie动画资源
     */
    private fun updateLottieAnimation() {
        // Chooses the night or day asset from the current theme mode, and only for a visible
        // Lottie view.
        if (lottieView != null && lottieView!!.visibility == VISIBLE) {
            if (ResourceUtil.isNightMode()) {
                lottieView?.setAnimation("lottie/ai_agent/night/data.json")
            } else {
                lottieView?.setAnimation("lottie/ai_agent/day/data.json")
            }
        }
    }

    /**
     *  重设自动折叠的超时任务
     */
    private fun scheduleAutoFold() {
        // Only an expanded card is timed; calls made while folded do nothing.
        if (displayState != 0) return
        // The delay is in seconds from CMS, default 5; 0 or less turns auto-fold off.
        val autoDismissMs = CmsUtil.getLong("cms_homepage_ai_task_panel_dismiss_delay", 5L)
        if (autoDismissMs <= 0) {
            return
        }

        // Removes any earlier timer, so repeated calls restart the countdown instead of stacking.
        cancelAutoFold()
        autoFoldRunnable = Runnable {
            autoFold(this)
        }
        // The default of 5 gives a deadline 5000 ms ahead on the uptime clock that postAtTime
        // expects.
        val uptimeMillis = SystemClock.uptimeMillis() + autoDismissMs * 1000
        mainHandler.postAtTime(autoFoldRunnable, uptimeMillis)
    }

    /**
     *  移动到右侧
     */
    private fun moveToRightEdge() {
        // Sets the card flush against the right edge with no gap, which differs from the gap used
        // by the clamps in onLayout and adjustTranslation.
        val targetX = measuredWidth - this.mContainer.measuredWidth
        this.mContainer.animate().translationX(targetX.toFloat())
            .setDuration(300)
            .setListener(object : AnimatorListener {
                // The flag spans the whole slide, and onLayout skips its right-edge clamp while it
                // is set.
                override fun onAnimationStart(animation: Animator) {
                    isMovingEdge = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isMovingEdge = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()
    }

    companion object {
        @JvmStatic
        fun autoFold(panel: AiAgentTaskFloatPanel) {
            // The timer may fire late, so it does nothing if the card is already folded, being
            // dragged, or showing the strip.
            if (panel.displayState != 0 || panel.isDragging() || panel.isStagLayoutVisible) {
                return
            }
            // Folds toward the edge last reported by stickToLeft or stickToRight, with isManual
            // false, so displayState becomes 2.
            if (panel.onLeftEdge) {
                panel.stickToLeftEdge(false)
            } else {
                panel.stickToRightEdge(false)
            }
        }
    }
}
