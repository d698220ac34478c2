/*
 * Lays out a time label, a PlayerSeekBar taking the remaining width and a second time label in one
 * horizontal row. Progress, max, cache segments, theme, listener and enabled state are all passed
 * to the inner seek bar. The labels only show text set from outside; no times are computed here.
 * Touches that reach this layout itself, such as on the labels, are handed to the seek bar with
 * the event's coordinates unchanged.
 */
package com.alrivik.feature.player.ui.seekbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.graphics.Typeface
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.alrivik.ui.resource.ResourceUtil
import player.ui.PlayerSeekBarStyle
import app.sysinfo.DimenUtil

class PlayerTimeSeekBar : LinearLayout {

    var seekBar: PlayerSeekBar? = null
        private set
    private var barHeight = 0
    private var barRadius = 0f

    var leftTimeLabel: TextView? = null
        private set
    var rightTimeLabel: TextView? = null
        private set

    /**
     * Children are added left to right. With the one-argument and XML constructors, barHeight and
     * barRadius are 0, so the seek bar uses its own dimension defaults.
     */
    private fun initViews() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // 12 dp bold white text starting at 00:00, with wrap-content width until setTimeLabels
        // fixes it.
        leftTimeLabel = TextView(context)
        leftTimeLabel!!.text = "00:00"
        leftTimeLabel!!.setTextColor(Color.WHITE)
        leftTimeLabel!!.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ResourceUtil.convertDipToPixels(12.0f).toFloat(),
        )
        leftTimeLabel!!.setTypeface(null, Typeface.BOLD)
        leftTimeLabel!!.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        val leftParams = LinearLayout.LayoutParams(-2, -2)
        leftParams.gravity = Gravity.CENTER_VERTICAL
        leftParams.rightMargin = DimenUtil.dpToPx(4.0f)
        addView(leftTimeLabel, leftParams)

        seekBar = PlayerSeekBar(context, barHeight, barRadius)
        // Width 0 with weight 1 gives the seek bar all the space the labels leave, at a fixed 40
        // dp height.
        val seekBarParams = LinearLayout.LayoutParams(0, DimenUtil.dpToPx(40.0f), 1.0f)
        addView(seekBar, seekBarParams)
        // Lets the seek bar draw outside its own bounds in this row.
        clipChildren = false

        rightTimeLabel = TextView(context)
        rightTimeLabel!!.text = "00:00"
        rightTimeLabel!!.setTextColor(Color.WHITE)
        rightTimeLabel!!.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ResourceUtil.convertDipToPixels(12.0f).toFloat(),
        )
        rightTimeLabel!!.setTypeface(null, Typeface.BOLD)
        rightTimeLabel!!.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        val rightParams = LinearLayout.LayoutParams(-2, -2)
        rightParams.gravity = Gravity.CENTER_VERTICAL
        rightParams.leftMargin = DimenUtil.dpToPx(4.0f)
        addView(rightTimeLabel, rightParams)
    }

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, barHeight: Int, barRadius: Float) : super(context) {
        this.barHeight = barHeight
        this.barRadius = barRadius
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    fun getProgress(): Int {
        return seekBar!!.getProgress()
    }

    /**
     * Goes through PlayerSeekBar.setProgress, so the call is dropped while the user is dragging.
     */
    fun setSeekProgress(progress: Int, enlarge: Boolean) {
        seekBar!!.setProgress(progress, enlarge)
    }

    /** Same as [setSeekProgress]: the playback progress (0..max). */
    fun setLoadingProgress(progress: Int, enlarge: Boolean) {
        setSeekProgress(progress, enlarge)
    }

    /**
     * Both labels get the same width, 48 dp when isMax and 40 dp otherwise, so the seek bar keeps
     * equal space on both sides. requestLayout applies the new widths.
     */
    fun setTimeLabels(leftTime: String?, rightTime: String?, isMax: Boolean) {
        val leftWidth: Int
        val width = if (isMax) {
            48.0f
        } else {
            40.0f
        }
        val metrics = ResourceUtil.densityDpi
        leftWidth = DimenUtil.dpToPx(width)
        val layout = leftTimeLabel!!.layoutParams
        layout.width = leftWidth
        rightTimeLabel!!.layoutParams.width = leftWidth
        requestLayout()
        leftTimeLabel!!.text = leftTime
        rightTimeLabel!!.text = rightTime
    }

    /**
     * Always consumes the event after forwarding it. The seek bar reads x as if it were measured
     * from its own left edge, not from this row's.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        seekBar!!.onTouchEvent(event)
        return true
    }

    fun setBarChangeListener(barChangeListener: PlayerSeekBar.BarChangeListener?) {
        seekBar!!.setBarChangeListener(barChangeListener)
    }

    fun setCacheProgress(cacheSegInfoList: List<CacheSegInfo>?) {
        seekBar!!.setCacheProgress(cacheSegInfoList)
    }

    /**
     * Disabling also turns off the seek bar's touch handling.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        seekBar!!.setEnabled(enabled)
    }

    /**
     * Forwards to setMax, which does not move the thumb until the next progress update.
     */
    fun setMax(maxProcess: Int) {
        seekBar!!.setMax(maxProcess)
    }

    /**
     * Always shows the normal-size thumb.
     */
    fun setProgress(progress: Int) {
        seekBar!!.setProgress(progress, false)
    }

    /**
     * A null style resets the seek bar to the default theme.
     */
    fun setThemeData(themeData: PlayerSeekBarStyle?) {
        seekBar?.setThemeData(themeData)
    }

    /**
     * GONE removes the labels from layout, so the weighted seek bar widens to the full row.
     */
    fun setTimeVisible(visible: Boolean) {
        leftTimeLabel!!.visibility = when (visible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        rightTimeLabel!!.visibility = when (visible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }
}
