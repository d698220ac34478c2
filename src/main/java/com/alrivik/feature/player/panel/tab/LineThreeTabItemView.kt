/*
 * Tab cell for LINE_THREE: a centred single-line title with a 24dp × 2.5dp white underline pinned
 * 4dp above the bottom. setTabSelected turns the title white and shows the underline, or greys the
 * title and hides the underline. bindData shows the tab name or clears it for null.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.cloudvideo.PanelTab
import app.sysinfo.DimenUtil

class LineThreeTabItemView(context: Context) : TabItemView(context) {

    private val titleView: TextView = TextView(context)
    private val indicator: View = View(context)

    init {
        titleView.setTextColor(Color.parseColor("#FF666666"))
        // Plain textSize is in sp here, unlike LINE_ONE, which passes a pixel value from
        // ResourceUtil.sp.
        titleView.textSize = 12f
        titleView.maxEms = 11
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.isSingleLine = true
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            topMargin = DimenUtil.dp(14f)
            bottomMargin = DimenUtil.dp(14f)
            leftMargin = DimenUtil.dp(10f)
            rightMargin = DimenUtil.dp(10f)
        })
        indicator.setBackgroundColor(Color.WHITE)
        // INVISIBLE rather than GONE keeps the underline's space reserved, so selecting a tab does
        // not change the cell's measured size.
        indicator.visibility = View.INVISIBLE
        addView(indicator, LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(2.5f)).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = DimenUtil.dp(4f)
        })
    }

    override fun bindData(tab: PanelTab?) {
        if (tab != null) {
            titleView.text = tab.data.name
        } else {
            titleView.text = null
        }
    }

    override fun setTabSelected(selected: Boolean) {
        if (selected) {
            titleView.setTextColor(Color.WHITE)
            indicator.visibility = View.VISIBLE
        } else {
            // The same ARGB value as the "#FF666666" set in init, so deselecting restores the
            // starting grey.
            titleView.setTextColor(-0x99999a)
            indicator.visibility = View.INVISIBLE
        }
    }
}
