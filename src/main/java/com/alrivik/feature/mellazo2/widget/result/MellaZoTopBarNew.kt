package com.alrivik.feature.mellazo2.widget.result

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawableByColor
import com.alrivik.ui.resource.ResourceUtil

/**
 * Top bar of the native result page: back button on the left; on the right the entry to the
 * creation history and the switch between the sample and the list layout of the result.
 */
class MellaZoTopBarNew(context: Context) : FrameLayout(context) {

    private val backView = ImageView(context)
    private val rightContainer = LinearLayout(context)
    private val switchView = TextView(context)
    private val historyView = TextView(context)
    private var isSample = true
    private var onSwitchChanged: ((Boolean) -> Unit)? = null

    init {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(48))
        backView.setImageDrawable(getTintedDrawableByColor("ai_pic2_top_bar_back.png", "Icon_Black"))
        addView(backView, LayoutParams(DimenUtil.dp2px(40), LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))

        rightContainer.orientation = LinearLayout.HORIZONTAL
        rightContainer.gravity = Gravity.CENTER_VERTICAL
        addView(rightContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))

        switchView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        switchView.setTextColor(ResourceUtil.getColor("Text_Black"))
        switchView.visibility = View.GONE
        switchView.setOnClickListener {
            isSample = !isSample
            updateSwitchText()
            onSwitchChanged?.invoke(isSample)
        }
        rightContainer.addView(switchView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            rightMargin = DimenUtil.dp2px(16)
        })

        historyView.text = "创作记录"
        historyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        historyView.setTextColor(ResourceUtil.getColor("Text_Black"))
        historyView.setOnClickListener(MellaZoSuspendClickListener())
        rightContainer.addView(historyView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            rightMargin = DimenUtil.dp2px(16)
        })
    }

    fun setBackClickListener(listener: View.OnClickListener) {
        backView.setOnClickListener(listener)
    }

    /** Hides the history entry and the layout switch while a generation runs. */
    fun hideHistoryEntry() {
        historyView.visibility = View.GONE
        switchView.visibility = View.GONE
    }

    /** Shows the history entry again once a result is there. */
    fun refreshLayout() {
        historyView.visibility = View.VISIBLE
        requestLayout()
    }

    /** Shows the layout switch in the given state; a tap flips it and reports the new state. */
    fun updateSwitchState(sample: Boolean, onChanged: (Boolean) -> Unit) {
        isSample = sample
        onSwitchChanged = onChanged
        switchView.visibility = View.VISIBLE
        updateSwitchText()
    }

    private fun updateSwitchText() {
        switchView.text = if (isSample) "列表" else "样例"
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
