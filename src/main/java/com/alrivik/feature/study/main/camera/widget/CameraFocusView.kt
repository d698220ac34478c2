/*
 * Draws a camera focus indicator: a rounded square outline with a short tick pointing inward from
 * the middle of each edge, centred on the last focus point and kept inside the view. Its size and
 * opacity come from the scale and alpha fields. ValueAnimators write these fields through two
 * shared update listeners, and each listener invalidates, so onDraw repaints on every frame.
 * Behaviour is chosen by the one FocusMode held in mode: focusAt exits the current mode and enters
 * the tap mode when needed, then hands it the point. The tap mode animates the box in, settles it,
 * and fades it out two seconds after the latest tap.
 */
package com.alrivik.feature.study.main.camera.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.alrivik.feature.study.main.camera.base.dpToPx
import com.alrivik.feature.study.main.camera.base.withAlpha
import com.alrivik.util.DensityUtil
import kotlin.jvm.JvmOverloads

class CameraFocusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Multiplier on focusSize; while it is 0 onDraw draws nothing, so the view stays blank until
     * an animator or VisibleFocusMode sets it.
     */
    private var scale = 0f
    /**
     * Opacity from 0 to 1, applied to currentColor through withAlpha on every draw; the tap and
     * hide animators sweep it.
     */
    private var alpha = 0f
    /**
     * Focus centre in view pixels. The pair (-1, -1) means the centre of the view, and onDraw
     * overwrites both fields with the clamped position.
     */
    private var mFocusX = 0f
    private var mFocusY = 0f
    /**
     * Side of the box at scale 1, which is 82dp converted to pixels in init.
     */
    private val focusSize: Float
    private val mPaint by lazy {
        Paint()
    }
    private val mLinePaint by lazy {
        Paint()
    }
    private val mRect by lazy {
        RectF()
    }

    /**
     * While true, onDraw returns at once whatever scale and alpha hold.
     */
    private var hidden = true

    /**
     * Each mode is built on first use, one instance per view; creating TAP_FOCUS also creates its
     * animators.
     */
    private val IDLE by lazy {
        HiddenFocusMode()
    }
    private val TAP_FOCUS by lazy {
        TapFocusMode()
    }
    private val DETECT_FOCUS by lazy {
        DetectFocusMode()
    }
    private val DEBUG by lazy {
        VisibleFocusMode()
    }
    /**
     * Starts as IDLE without its enter being called, so nothing is shown until a mode sets hidden
     * to false.
     */
    private var mode: FocusMode = IDLE

    //自动对焦时的颜色
    private val focusedColor = Color.parseColor("#32CD32")
    private val failedColor = Color.WHITE
    private val scanningColor = Color.WHITE
    private val defaultColor = Color.parseColor("#FFBF00")
    /**
     * Base colour of both paints before alpha is applied; entering the tap mode resets it to
     * defaultColor.
     */
    private var currentColor = defaultColor
    private var mFocusState = FocusState.UNKNOWN

    /**
     * Runs before the update listeners below are initialised, so no mode may be created here; the
     * modes are lazy and are first used after construction.
     */
    init {
        focusSize = DensityUtil.dp2px(context, 82f).toFloat()
        val strokeWidth = DensityUtil.dp2px(context, 2f).toInt()
        mPaint.color = defaultColor
        mPaint.strokeWidth = strokeWidth.toFloat()
        mPaint.style = Paint.Style.STROKE
        mLinePaint.color = defaultColor
        // Ticks are drawn with drawLine, which strokes with this width whatever the style is; the
        // round cap rounds their ends.
        mLinePaint.strokeWidth = dpToPx(2, context)
        mLinePaint.style = Paint.Style.FILL
        mLinePaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * Shared by every animator of every mode, so all of them write the same scale and alpha
     * fields.
     */
    private val detectUpdateListener =
        ValueAnimator.AnimatorUpdateListener { animation -> updateScale(animation) }
    private val alphaUpdateListener =
        ValueAnimator.AnimatorUpdateListener { animation -> updateAlpha(animation) }

    /**
     * The cast holds because each animator here is built with ValueAnimator.ofFloat.
     */
    private fun updateAlpha(animation: ValueAnimator) {
        alpha = animation.animatedValue as Float
        invalidate()
    }

    private fun updateScale(animation: ValueAnimator) {
        scale = animation.animatedValue as Float
        invalidate()
    }

    // 根据对焦状态选择颜色
    private fun getColorByFocusState(state: FocusState): Int {
        // Scanning and unknown share one colour, while success and failure each get their own.
        return when (state) {
            FocusState.SCANNING, FocusState.UNKNOWN -> scanningColor
            FocusState.FOCUSED_SUCCESS -> focusedColor
            FocusState.FOCUSED_FAIL -> failedColor
            else -> defaultColor
        }
    }

    /**
     * Only sets the flag and redraws; running animators and a pending hide callback are left
     * alone, and the next tap clears the flag again.
     */
    fun hide() {
        hidden = true
        invalidate()
    }

    /**
     * A first tap, or a tap made while another mode is active, exits the old mode and enters
     * TAP_FOCUS with the old mode as argument. Later taps skip the switch and only restart the tap
     * animation at the new point.
     */
    fun focusAt(x: Float, y: Float) {
        if (mode != TAP_FOCUS) {
            mode.exit()
            val prev = mode
            mode = TAP_FOCUS
            TAP_FOCUS.enter(prev)
        }
        mode.onFocus(x, y)
    }

    override fun onDraw(canvas: Canvas) {
        if (scale == 0f || hidden) {
            return
        }
        mPaint.color = withAlpha(currentColor, alpha)
        // Box side in pixels: as scale runs from 1.3 to 0.95 the box shrinks from 106.6dp to
        // 77.9dp, then settles at 82dp.
        val size = focusSize * scale
        val radius = DensityUtil.dp2px(context, 12f) * 1f


        // The (-1, -1) marker is replaced by the view centre before clamping.
        if (mFocusY == -1f && mFocusX == -1f) {
            mFocusX = measuredWidth / 2f
            mFocusY = measuredHeight / 2f
        }
        // Clamp so the whole box stays inside the view. For example, with width 1080, size 200 and
        // mFocusX 50 the left edge would be at -50, so mFocusX becomes 100. The clamped value is
        // stored, so the centre does not go back to the tap position when the box later shrinks.
        if (mFocusX - size / 2f < 0) {
            mFocusX = size / 2f
        }
        if (mFocusX + size / 2f > width) {
            mFocusX = width - size / 2f
        }
        // The same clamp applied vertically, with no inset at top or bottom.
        if (mFocusY - size / 2f < 0 + height * 0.0f) {
            mFocusY = 0 + height * 0.0f + size / 2f
        }
        if (mFocusY + size / 2f > height * (1 - 0.0f)) {
            mFocusY = height * (1 - 0.0f) - size / 2f
        }
        //绘制上左下右4个直线框
        mRect[mFocusX - size / 2f, mFocusY - size / 2f, mFocusX + size / 2f] =
            mFocusY + size / 2f
        // mRect was filled by the indexed set above, which calls RectF.set(left, top, right,
        // bottom).
        canvas.drawRoundRect(mRect, radius, radius, mPaint)


        mLinePaint.color = withAlpha(currentColor, alpha)
        // Each tick is 4dp long, truncated to whole pixels.
        val lineLength = DensityUtil.dp2px(context, 4f).toInt()
        // Top tick: runs from the midpoint of the top edge lineLength pixels downward. The box is
        // square, so mRect.width() also stands for its height in this tick and the three below.
        canvas.drawLine(
            mFocusX, mFocusY - mRect.width() / 2f,
            mFocusX, mFocusY - mRect.width() / 2f + lineLength, mLinePaint
        )

        canvas.drawLine(
            mFocusX - mRect.width() / 2f, mFocusY, mFocusX - mRect.width() / 2f + lineLength,
            mFocusY, mLinePaint
        )

        canvas.drawLine(
            mFocusX, mFocusY + mRect.width() / 2f, mFocusX,
            mFocusY + mRect.width() / 2f - lineLength, mLinePaint
        )

        canvas.drawLine(
            mFocusX + mRect.width() / 2f, mFocusY, mFocusX + mRect.width() / 2f - lineLength,
            mFocusY, mLinePaint
        )
    }

    /**
     * Idle mode: entering it hides the indicator, and tap points are ignored.
     */
    inner class HiddenFocusMode : FocusMode {
        override fun enter(lastState: FocusMode) {
            hidden = true
            invalidate()
        }

        override fun exit() {

        }

        override fun onFocus(x: Float, y: Float) {

        }
    }

    /**
     * Tap mode: each point restarts a shrink-and-fade-in, follows it with a settle to scale 1, and
     * schedules a fade-out two seconds after the latest tap.
     */
    inner class TapFocusMode : FocusMode {
        private val animatorSet: AnimatorSet
        private val hideAnimator: ValueAnimator
        private val hideAction = Runnable {
            hideFocus()
        }

        init {
            // Scale 1.3 to 0.95 and alpha 0 to 1 run together in animatorSet, and the set's 200ms
            // duration applies to both. animator1 then takes scale from 0.95 to 1 over 245ms and
            // is started only from the set's end listener.
            val animator = ValueAnimator.ofFloat(1.3f, 0.95f)
            animator.addUpdateListener(detectUpdateListener)

            val alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
            alphaAnimator.addUpdateListener(alphaUpdateListener)

            val animator1 = ValueAnimator.ofFloat(0.95f, 1f)
            animator1.addUpdateListener(detectUpdateListener)
            animator1.duration = 245

            animatorSet = AnimatorSet()
            animatorSet.play(animator).with(alphaAnimator)
            animatorSet.duration = 200
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                // Lets onAnimationEnd tell a natural finish from a cancel; it is reset at each
                // start.
                private var cancelled = false

                override fun onAnimationStart(animation: Animator) {
                    cancelled = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                // This also fires when the set is cancelled; a cancel on a new tap or on hide
                // does not start the settle animator.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (!cancelled) {
                        animator1.start()
                    }
                }
            }
            )
            // Fades alpha from 1 to 0 over 200ms while scale stays where it is; when the fade ends
            // the view is marked hidden.
            hideAnimator = ValueAnimator.ofFloat(1f, 0f)
            hideAnimator.duration = 200
            hideAnimator.addUpdateListener(alphaUpdateListener)
            hideAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    hidden = true
                    invalidate()
                }
            })
        }

        /**
         * Cancelling a running set first marks it cancelled, so its end callback does not start
         * the settle animation during the fade.
         */
        private fun hideFocus() {
            animatorSet.cancel()
            hideAnimator.start()
        }

        override fun enter(lastState: FocusMode) {
            currentColor = defaultColor
        }

        override fun exit() {

        }

        /**
         * Cancelling a running hideAnimator fires its end listener, which sets hidden to true. For
         * that reason hidden is cleared only after both cancels, or the new tap would not be
         * drawn. Removing the old hideAction before reposting keeps the delay counted from the
         * latest tap: taps at 0s and 1.5s hide at 3.5s.
         */
        override fun onFocus(x: Float, y: Float) {
            mFocusX = x
            mFocusY = y
            hideAnimator.cancel()
            animatorSet.cancel()
            hidden = false
            animatorSet.start()
            removeCallbacks(hideAction)
            postDelayed(hideAction, 2000)
        }
    }

    /**
     * Detect mode: ignores tap points; its animations make the view visible when they start and
     * hide it when the fade ends.
     */
    inner class DetectFocusMode : FocusMode {
        private var detectState = DetectState.NOT_START
        private val animatorSet: AnimatorSet
        private val hideAnimator: ValueAnimator

        init {
            val animator = ValueAnimator.ofFloat(1.3f, 0.95f)
            animator.addUpdateListener(detectUpdateListener)
            animator.duration = 200
            val alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
            alphaAnimator.addUpdateListener(alphaUpdateListener)
            alphaAnimator.duration = 100

            animatorSet = AnimatorSet()
            animatorSet.play(animator).with(alphaAnimator)
            // This 200ms replaces the 100ms given to alphaAnimator, because an AnimatorSet
            // duration is applied to every child.
            animatorSet.duration = 200
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }

                // Makes the view VISIBLE and unhides it as soon as the set starts.
                override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                    visibility = VISIBLE
                    hidden = false
                }
            }
            )
            hideAnimator = ValueAnimator.ofFloat(1f, 0f)
            hideAnimator.duration = 200
            hideAnimator.addUpdateListener(alphaUpdateListener)
            hideAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    hidden = true
                    invalidate()
                }
            })
        }

        /**
         * Hides without invalidate, so the change shows on the next redraw.
         */
        override fun enter(lastState: FocusMode) {
            detectState = DetectState.NOT_START
            hidden = true
        }

        /**
         * Cancelling both animators stops them from writing scale and alpha after another mode
         * takes over.
         */
        override fun exit() {
            detectState = DetectState.NOT_START
            hideAnimator.cancel()
            animatorSet.cancel()
        }

        override fun onFocus(x: Float, y: Float) {

        }
    }

    /**
     * Shows the box at once at full size and full opacity, with no animation, and ignores tap
     * points.
     */
    inner class VisibleFocusMode : FocusMode {
        override fun enter(lastState: FocusMode) {
            hidden = false
            scale = 1f
            alpha = 1f
            invalidate()
        }

        override fun exit() {
        }

        override fun onFocus(x: Float, y: Float) {
        }
    }

    enum class FocusState {
        UNKNOWN,
        SCANNING,
        FOCUSED_SUCCESS,
        FOCUSED_FAIL
    }

    /**
     * Mode contract as focusAt uses it: exit is called on the old mode, then enter on the new one
     * with the old mode as argument, then onFocus with the point.
     */
    interface FocusMode {
        fun enter(lastState: FocusMode)
        fun exit()
        fun onFocus(x: Float, y: Float)
    }

    /**
     * Stage of DetectFocusMode, reset to NOT_START on both enter and exit.
     */
    enum class DetectState {
        NOT_START,
        UPDATE_FOCUS_STATE,
        FINISH
    }
}
