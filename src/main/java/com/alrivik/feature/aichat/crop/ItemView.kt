/*
 * A single toolbar button: a 24dp icon centered at the top, with an optional bold white 12sp label
 * stacked below it inside a padded FrameLayout.
 */
package com.alrivik.feature.aichat.crop

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class ItemView(context: Context) : FrameLayout(context) {
    val icon = ImageView(context)
    val text = TextView(context)

    init {
        val density = ResourceUtil.density
        addView(icon, LayoutParams(DimenUtil.dp(24F), DimenUtil.dp(24F)).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        })
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            // The 30dp top margin puts the label under the 24dp icon, which leaves a 6dp gap.
            topMargin = DimenUtil.dp(30F)
        })

        text.setTextColor(Color.WHITE)
        text.textSize = 12F
        text.typeface = Typeface.DEFAULT_BOLD
        setPadding(DimenUtil.dp(10F), DimenUtil.dp(5F), DimenUtil.dp(10F), DimenUtil.dp(5F))
    }

    /**
     * A null textId hides the label with GONE so it takes no space; a non-null id makes it visible
     * again, so an item can be reconfigured. The icon is set in both cases.
     */
    fun setContent(textId: Int?, iconId: Int) {
        text.run {
            if (textId == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                setText(textId)
            }
        }
        icon.setImageResource(iconId)
    }
}
