/*
 * Offers two anchor sliders, left and right, each with a floating tip that follows its thumb and
 * shows the position as a duration. Init inflates the layout that the view factories read from,
 * then highlights the left tip. setupAnchor sets the maxima and installs per-bar listeners. These
 * forward every change to the caller, move the matching tip, and move the highlight to whichever
 * bar a touch started on. Tip placement uses the bar width and the tips' starting x, both read
 * once on first use. For that reason the first positioning waits until the bars have been
 * measured.
 */
package com.alrivik.feature.video.player.view.setanchor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.sysinfo.DimenUtil
import app.video.VideoUtil
import com.bririlin.browser.R
import video.setanchor.ui.ActiveBgDrawableFactory
import video.setanchor.ui.LeftSeekBarFactory
import video.setanchor.ui.LeftTimeViewFactory
import video.setanchor.ui.LeftTipsViewFactory
import video.setanchor.ui.RightSeekBarFactory
import video.setanchor.ui.RightTimeViewFactory
import video.setanchor.ui.RightTipsViewFactory
import video.setanchor.ui.TipBgDrawableFactory

class SetAnchorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : ConstraintLayout(context, attrs, defStyleAttr) {
    interface OnAnchorChangeListener {
        /**
         * isLeft tells which bar changed. onStopTrackingTouch does not say which bar was released.
         */
        fun onProgressChanged(progress: Int, fromUser: Boolean, isLeft: Boolean)
        fun onStopTrackingTouch()
    }

    /**
     * Set when a touch starts on either bar. The tip of the bar with focus gets the active
     * background.
     */
    private var isLeftFocused = true

    private val tvLeftTips by lazy(LeftTipsViewFactory(this))
    private val tvRightTips by lazy(RightTipsViewFactory(this))
    val seekbarLeft by lazy(LeftSeekBarFactory(this))
    private val seekbarRight by lazy(RightSeekBarFactory(this))

    /**
     * This captures the tip's x from before the first move, and every later move is an offset from
     * it. It must first be read after layout, which setupAnchor arranges.
     */
    private val leftTipInitX by lazy {
        tvLeftTips.x
    }

    private val rightTipInitX by lazy {
        tvRightTips.x
    }

    /**
     * This is the track length without padding, read once. If it were first read before
     * measurement it would be fixed at zero or below.
     */
    private val seekBarWidth by lazy {
        seekbarLeft.width - seekbarLeft.paddingLeft - seekbarLeft.paddingRight
    }

    private val tvLeftTime by lazy(LeftTimeViewFactory(this))
    private val tvRightTime by lazy(RightTimeViewFactory(this))

    private val focusBgDrawable by lazy(ActiveBgDrawableFactory())
    private val normalBgDrawable by lazy(TipBgDrawableFactory())

    private class LeftSeekBarListener(private val listener: OnAnchorChangeListener, private val bar: SetAnchorSeekBar) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            listener.onProgressChanged(progress, fromUser, true)
            bar.updateLeftTip(progress)
        }
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            bar.isLeftFocused = true
            bar.updateTipBackgrounds()
        }
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            listener.onStopTrackingTouch()
        }
    }

    private class RightSeekBarListener(private val listener: OnAnchorChangeListener, private val bar: SetAnchorSeekBar) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            listener.onProgressChanged(progress, fromUser, false)
            bar.updateRightTip(progress)
        }
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            bar.isLeftFocused = false
            bar.updateTipBackgrounds()
        }
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            listener.onStopTrackingTouch()
        }
    }

    private class SeekBarPreDrawListener(private val bar: SetAnchorSeekBar, private val leftProgress: Int, private val rightProgress: Int) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The listener removes itself first so the progresses are applied once. Returning true
            // lets the frame draw.
            bar.seekbarLeft.viewTreeObserver.removeOnPreDrawListener(this)
            bar.setProgresses(leftProgress, rightProgress)
            return true
        }
    }

    init {
        inflate(context, R.layout.video_set_anchor_seek_bar, this)

        val vDivider = findViewById<View>(R.id.v_divider)
        val dividerParams = vDivider.layoutParams
        // The divider width equals the inner paddings of both bars plus 40dp.
        dividerParams.width =
            seekbarLeft.paddingEnd + seekbarRight.paddingStart + DimenUtil.dp(40f)

        // No touch has happened yet, so the left tip starts with the active background.
        updateTipBackgrounds()
    }

    private fun updateLeftTip(progress: Int) {
        tvLeftTime.text = VideoUtil.formatDurationWithHours(progress.toLong(), false)

        // Example: progress 30, max 120, track 400, left padding 20 gives 30*400/120+20 = 120. The
        // tip's x becomes the start x + 120 − half the tip width, which centres the tip over the
        // thumb.
        val progressWidth =
            (progress * seekBarWidth).toFloat() / seekbarLeft.max + seekbarLeft.paddingLeft
        tvLeftTips.x =
            leftTipInitX + progressWidth - tvLeftTips.width / 2f
    }

    private fun updateRightTip(progress: Int) {
        tvRightTime.text = VideoUtil.formatDurationWithHours(progress.toLong(), false)

        // The offset is subtracted from the start x, so the right tip moves left as progress
        // grows. Example: progress 60, max 120, track 400, right padding 20 gives 220, so x = the
        // start x − 220 + half the tip width.
        val progressWidth =
            (progress * seekBarWidth).toFloat() / seekbarRight.max + seekbarRight.paddingRight
        tvRightTips.x =
            rightTipInitX - (progressWidth - tvRightTips.width / 2f)
    }

    private fun updateTipBackgrounds() {
        if (isLeftFocused) {
            tvLeftTips.background = focusBgDrawable
            tvRightTips.background = normalBgDrawable
        } else {
            tvLeftTips.background = normalBgDrawable
            tvRightTips.background = focusBgDrawable
        }
    }

    fun setProgresses(leftProgress: Int, rightProgress: Int) {
        // SeekBar does not call its listener when the progress is unchanged, so that case moves
        // the tip directly. A new value goes through the listener, which moves the tip and
        // notifies the caller with fromUser false.
        if (seekbarRight.progress == rightProgress) {
            updateRightTip(rightProgress)
        } else {
            seekbarRight.progress = rightProgress
        }
        if (seekbarLeft.progress == leftProgress) {
            updateLeftTip(leftProgress)
        } else {
            seekbarLeft.progress = leftProgress
        }
    }

    /**
     * Any listeners installed by an earlier call are replaced. The caller receives progress
     * callbacks for the initial values unless a bar already holds that value.
     */
    fun setupAnchor(leftMax: Int, rightMax: Int, leftProgress: Int, rightProgress: Int, listener: OnAnchorChangeListener) {
        seekbarLeft.max = leftMax
        seekbarRight.max = rightMax
        seekbarLeft.setOnSeekBarChangeListener(LeftSeekBarListener(listener, this))
        seekbarRight.setOnSeekBarChangeListener(RightSeekBarListener(listener, this))
        // A width of zero means the bar has not been laid out yet. Positioning the tips now would
        // lock in a wrong track width and wrong start x.
        if (seekbarLeft.width > 0) {
            setProgresses(leftProgress, rightProgress)
        } else {
            // Not measured yet: apply the progresses right before the first draw
            seekbarLeft.viewTreeObserver.addOnPreDrawListener(SeekBarPreDrawListener(this, leftProgress, rightProgress))
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
