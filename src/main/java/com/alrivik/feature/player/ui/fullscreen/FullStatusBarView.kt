/*
 * Draws a fullscreen status row: a bold white time label and a battery indicator, right-aligned in
 * a horizontal row at the top of this frame. Callers push values through setTime and
 * setBatteryLevel, and the view keeps no clock or battery state of its own. hide and show slide
 * the whole frame vertically over 180 ms on the same view animator.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alrivik.feature.video.player.view.BatteryView
import com.alrivik.ui.widget.TextView
import util.pool2.HideBarAnimatorListener
import util.pool2.ShowBarAnimatorListener
import app.sysinfo.DimenUtil

@SuppressLint("ViewConstructor")
class FullStatusBarView(context: Context) : FrameLayout(context) {

    private lateinit var mTimeView: TextView
    private lateinit var mBatteryView: BatteryView

    /**
     * Created on the first hide or show call and reused after that.
     */
    private var hideListener: HideBarAnimatorListener? = null
    private var showListener: ShowBarAnimatorListener? = null

    private lateinit var mContainer: LinearLayout
    private lateinit var mConParams: LayoutParams

    init {
        // These paddings hold only until setCompact first replaces them.
        setPadding(0, DimenUtil.dp(10f), DimenUtil.dp(20f), 0)
        mContainer = LinearLayout(context)
        mContainer.orientation = LinearLayout.HORIZONTAL
        mContainer.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        mConParams = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(22f))
        mConParams.gravity = Gravity.TOP
        addView(mContainer, mConParams)

        val textView = TextView(context)
        mTimeView = textView
        textView.setTextColor(Color.WHITE)
        mTimeView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        mTimeView.setSingleLine()
        mTimeView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // The size is given in pixels already converted from dp.
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(10f).toFloat())
        val layoutParamsd = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DimenUtil.dp(12f)
        )
        layoutParamsd.gravity = Gravity.CENTER_VERTICAL
        // The time is added before the battery, so with end gravity the battery sits at the far
        // right and the time sits 8dp to its left.
        layoutParamsd.rightMargin = DimenUtil.dp(8f)
        mContainer.addView(mTimeView, layoutParamsd)

        val batteryView = BatteryView(context)
        this.mBatteryView = batteryView
        val layoutParamsb = LinearLayout.LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(12f))
        mContainer.addView(mBatteryView, layoutParamsb)
    }

    fun setCompact(compact: Boolean) {
        // Compact mode gives top 13dp and right 15dp; otherwise the values are 6dp and 28dp.
        setPadding(0, DimenUtil.dp(if (compact) 13f else 6f), DimenUtil.dp(if (compact) 15f else 28f), 0)
        invalidate()
    }

    fun hide() {
        // Cancelling stops a running slide, so the new one starts from the current offset.
        animate().cancel()
        if (hideListener == null) {
            hideListener = HideBarAnimatorListener(this)
        }
        // Slides up by the view's own measured height; before the first measure that height is 0,
        // so nothing moves.
        animate().translationY(-measuredHeight.toFloat()).setDuration(180).setListener(hideListener)
            .start()
    }

    fun show() {
        animate().cancel()
        if (showListener == null) {
            showListener = ShowBarAnimatorListener(this)
        }
        animate().translationY(0f).setDuration(180).setListener(showListener).start()
    }

    fun setBatteryLevel(level: Int) {
        mBatteryView.setBatteryLevel(level)
    }

    fun setTime(time: CharSequence) {
        mTimeView.text = time
    }

}
