/*
 * Provides a bottom sheet container that moves itself by translationY between an expanded position
 * at 0 and a collapsed position at screen height minus peekHeight. Touches reach
 * onInterceptTouchEvent first, which takes a gesture only once it passes touch slop and the
 * subclass's shouldStartDrag agrees. onTouchEvent then follows the finger, reports progress
 * through onSlide and the slide listener, and on release picks a target from fling velocity and
 * position. animateToState runs a ValueAnimator whose end callback commits the state and fires the
 * state listener. After the view is attached, the panel is reset to collapsed.
 */
package com.talvovex.home.comment.base

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.FrameLayout
import app.anim.easing.CubicBezierInterpolator
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import app.functions.BinaryAction
import app.functions.BooleanCallback
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * AbsBottomSheetPanel 是一个抽象的底部抽屉布局组件，继承自 {@link FrameLayout}。
 * 它支持三种状态（折叠、展开、拖动），可通过手势或动画切换状态，并允许子类定制拖动逻辑和滑动行为。
 *
 */
abstract class AbsBottomSheetPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // ==================== 枚举定义 ====================

    /**
     * 抽屉的三种状态。
     */
    enum class State {
        /** 折叠状态：仅露出顶部 peekHeight 部分 */
        COLLAPSED,
        /** 展开状态：完全展开 */
        EXPANDED,
        /** 正在被拖动 */
        DRAGGING
    }

    // ==================== 配置属性 ====================

    /** 折叠时露出的高度（单位：屏幕像素） */
    var peekHeight: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 64f, resources.displayMetrics
    ).toInt()
        set(value) {
            if (field != value) field = value
        }

    /** 当前状态（直接赋值时不通知监听器） */
    private var currentState: State = State.COLLAPSED

    /**
     * State can only be set from inside the class. The private setter notifies the listener with
     * old and new values only on a real change, while direct writes to currentState skip the
     * listener.
     */
    var state: State
        get() = currentState
        private set(value) {
            if (currentState != value) {
                val old = currentState
                currentState = value
                stateChangeListener?.invoke(old, value)
            }
        }

    /** 阈值（单位：像素） */
    val threshold: Int = defaultThresholdDp

    // ==================== 监听器 ====================

    /**
     * 子类通过抽象方法实现，决定一个微小动作是否应该启动拖动。
     *
     * @param deltaY 本次移动的 Y 轴增量
     * @return 是否启动拖动（拦截事件）
     */
    abstract fun shouldStartDrag(deltaY: Float): Boolean

    // ==================== 内部变量 ====================

    /** 触控系统的配置 */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Caps the release velocity computed in onTouchEvent.
     */
    private val maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity

    /** 动画时长（毫秒） */
    private val animDuration = 250L

    /** 记录按下时的原始 Y 坐标 */
    private var downY = 0f
    /** 记录上一次事件的原始 Y 坐标 */
    private var lastY = 0f
    /** 是否正在拖动 */
    private var dragging = false
    /** 速度检测器（YAxis 速度） */
    private var velocityTracker: VelocityTracker? = null
    /** 当前的状态动画 */
    private var animator: ValueAnimator? = null
    /** 状态变化回调 */
    private var stateChangeListener: BinaryAction<State, State, Unit>? = null
    /** 滑动进度回调 (0~1) */
    private var slideListener: BooleanCallback<Float, Unit>? = null

    // ==================== 初始化与生命周期 ====================
    init {
        ViewConfiguration.get(context).scaledMinimumFlingVelocity

        attrs?.let {
            val a = context.obtainStyledAttributes(it, intArrayOf(android.R.attr.height))
            a.recycle()
        }
    }

    // ==================== 核心触控拦截 ====================

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A disabled panel never intercepts, so children receive the whole gesture.
        if (!isEnabled) return false

        // 折叠时先交给子 View（如 RecyclerView）处理滑动事件
        if (state == State.COLLAPSED && ev.actionMasked == MotionEvent.ACTION_MOVE) {
            // deltaY is measured from the last ACTION_DOWN. A collapsed panel never steals a move
            // whose finger is below its down point, and such moves skip the slop check below
            // entirely.
            val deltaY = ev.rawY - downY
            if (deltaY > 0) {
                return false // 让子 View 处理向下滑动
            }
        }

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
                lastY = downY
                // Cancelling still invokes the running animation's end callback, which commits
                // that animation's target state. The finger then takes over from the current
                // translationY.
                animator?.cancel()
                animator = null
                // Reuses the existing tracker if there is one, otherwise obtains a new one.
                velocityTracker?.clear() ?: run {
                    velocityTracker = VelocityTracker.obtain()
                }
                velocityTracker?.addMovement(ev)
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val y = ev.rawY
                val distance = y - downY
                // Slop is checked against total travel from the down point, but shouldStartDrag
                // gets dy from lastY. Since lastY stays at downY until interception, the first dy
                // equals the total travel: with a 16px slop and a 20px move, dy is 20.
                if (abs(distance) > touchSlop) {
                    val dy = y - lastY
                    if (shouldStartDrag(dy)) {
                        dragging = true
                        lastY = y
                        velocityTracker?.addMovement(ev)
                        // Returning true routes this and later events to onTouchEvent and sends
                        // the child an ACTION_CANCEL.
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Gestures that end without a drag release the tracker here.
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        // Stays false until a drag starts, so taps and unclaimed moves pass to children.
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false

        // Events are recorded only while a tracker exists; without one, the release velocity falls
        // back to 0.
        velocityTracker?.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                lastY = downY
                // Claiming ACTION_DOWN keeps the rest of the gesture coming here when no child
                // took it.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val y = event.rawY
                val dy = y - lastY
                // The drag can also start here, for gestures this view receives without
                // interception.
                if (!dragging && abs(y - downY) > touchSlop) {
                    dragging = true
                }
                if (dragging) {
                    // Offsets run from 0 (expanded) to screen height minus peekHeight (collapsed).
                    // With a 2000px screen and a 168px peek, translationY 1800 plus dy 50 clamps
                    // to 1832.
                    val newTranslationY = translationY + dy
                    val parentHeight = (ScreenMetrics.screenHeight - peekHeight).toFloat()
                    val clampedTranslationY = max(0f, min(parentHeight, newTranslationY))
                    // lastY advances only when the panel actually moved, so finger travel pushed
                    // against a bound carries into the next dy.
                    if (clampedTranslationY != translationY) {
                        translationY = clampedTranslationY
                        state = State.DRAGGING
                        // The offset is the inverted position: translationY 916 of 1832 gives 0.5,
                        // and 0 gives 1.
                        val slideOffset = 1f - (translationY / parentHeight).coerceIn(0f, 1f)
                        onSlide(slideOffset, event)
                        slideListener?.invoke(slideOffset)
                        lastY = y
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    // Velocity is in pixels per 500 ms, limited to maxFlingVelocity; positive
                    // means downward.
                    velocityTracker?.computeCurrentVelocity(500, maxFlingVelocity.toFloat())
                    val velocity = velocityTracker?.yVelocity ?: 0f

                    // Downward velocity collapses and upward velocity expands; otherwise the panel
                    // expands only within the 5dp threshold of the top.
                    val target = when {
                        velocity > 0 -> State.COLLAPSED // 向下滑动 → 折叠
                        velocity < 0 -> State.EXPANDED
                        translationY < defaultThresholdDp -> State.EXPANDED
                        else -> State.COLLAPSED
                    }
                    // State is still COLLAPSED only if the panel never moved during this drag,
                    // because any movement set DRAGGING. In that case it collapses whatever the
                    // velocity.
                    animateToState(if (state == State.COLLAPSED) State.COLLAPSED else target)
                }
                velocityTracker?.recycle()
                velocityTracker = null
                // Release events are consumed even when no drag happened.
                return true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    // ==================== 滑动回调（供子类扩展） ====================

    /**
     * 拖动过程中的回调。
     *
     * @param slideOffset 滑动进度 0~1（0=完全折叠，1=完全展开）
     * @param ev          当前触摸事件
     */
    abstract fun onSlide(slideOffset: Float, ev: MotionEvent)

    /** 动画更新时的滑动进度回调 */
    private fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator was built with ofFloat, so animatedValue is a Float translation.
        val newTranslationY = animation.animatedValue as Float
        translationY = newTranslationY
        val parentHeight = (ScreenMetrics.screenHeight - peekHeight).toFloat()
        val slideOffset = 1f - (translationY / parentHeight).coerceIn(0f, 1f)
        // Only the slide listener hears animation progress; onSlide is called for finger drags
        // alone.
        slideListener?.invoke(slideOffset)
    }

    /** 动画结束后应用目标状态 */
    private fun applyState(targetState: State) {
        // Going through the state setter fires the state listener once the animation ends or is
        // cancelled.
        state = targetState
    }

    /** 重置为折叠状态（初始状态 / 返回折叠） */
    private fun resetToCollapsed() {
        val parentHeight = (ScreenMetrics.screenHeight - peekHeight).toFloat()
        height
        // Writes currentState directly, so no state listener fires for this reset.
        currentState = State.COLLAPSED
        translationY = parentHeight
    }

    /** 动画过渡到目标状态 */
    private fun animateToState(targetState: State) {
        val parentHeight = (ScreenMetrics.screenHeight - peekHeight).toFloat()
        // DRAGGING is not a resting position, so a request for it returns without any effect.
        val targetTranslationY = when (targetState) {
            State.EXPANDED -> 0f
            State.COLLAPSED -> parentHeight
            else -> return
        }

        // Already in place, so the state is committed now, since an animator would never move.
        if (targetTranslationY == translationY) {
            animator?.cancel()
            animator = null
            state = targetState
        } else {
            // Cancelling the previous animator first runs its end callback, committing its old
            // target before this one starts.
            animator?.cancel()
            animator = null
            val a = ValueAnimator.ofFloat(translationY, targetTranslationY).apply {
                duration = animDuration
                interpolator = CubicBezierInterpolator(0.33f, 1f, 0.68f, 1f)
                addUpdateListener { onAnimationUpdate(it) }
                addListener(AnimationEndCallback{
                    applyState(targetState)
                })
            }
            a.start()
            animator = a
        }
    }


    // ==================== 状态变化监听 ====================

    /**
     * 折叠抽屉。
     */
    fun collapse() {
        // Skips only when already collapsed and idle. A running animation, possibly toward
        // expanded, is replaced by a collapse.
        if (state == State.COLLAPSED && animator?.isRunning != true) return
        animateToState(State.COLLAPSED)
    }

    /**
     * 展开抽屉。
     */
    fun expand() {
        // Visibility is set before the early return, so expand also reveals a hidden panel that is
        // already expanded.
        visibility = VISIBLE
        if (state == State.EXPANDED && animator?.isRunning != true) return
        animateToState(State.EXPANDED)
    }

    /**
     * 当前是否处于折叠状态。
     *
     * @return true 表示折叠状态
     */
    fun isCollapsed(): Boolean = state == State.COLLAPSED

    /**
     * 当前是否处于展开状态。
     *
     * @return true 表示展开状态
     */
    fun isExpanded(): Boolean = state == State.EXPANDED

    /**
     * 设置滑动进度监听器。
     *
     * @param listener 滑动回调
     */
    fun setOnSlideListener(listener: BooleanCallback<Float, Unit>) {
        slideListener = listener
    }

    /**
     * 设置状态变化监听器。
     *
     * @param listener 状态变化回调
     */
    fun setOnStateChangeListener(listener: BinaryAction<State, State, Unit>) {
        stateChangeListener = listener
    }


    // ==================== 生命周期 ====================

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so the reset runs after attachment, placing the panel at the collapsed offset
        // without notifying listeners.
        post { resetToCollapsed() }
    }

    // ==================== 静态常量 ====================

    companion object {
        /** 阈值：5dp 转 px */
        private val defaultThresholdDp = DimenUtil.dpInt(5)
    }
}
