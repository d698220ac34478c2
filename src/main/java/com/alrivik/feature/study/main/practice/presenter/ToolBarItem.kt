/*
 * Vertical toolbar entry that stacks a 24dp icon above a small white label; bind fills both and
 * can be called again to change them.
 */
package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class ToolBarItem(context: Context) : LinearLayout(context) {

    private val icon: ImageView
    private val label: TextView

    init {
        orientation = VERTICAL
        // Each apply block builds its own params and adds the view, so the icon is added before
        // the label, which fixes their top-to-bottom order.
        icon = ImageView(context).apply iconView@{
            val gap = ResourceUtil.baseGap
            LayoutParams(
                DimenUtil.dp(24f),
                DimenUtil.dp(24f)
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                addView(this@iconView, this)
            }
        }
        label = TextView(context).apply labelView@{
            setTextColor(Color.WHITE)
            // Size is set in dp rather than sp, so the label does not follow the user's font scale
            // setting.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            gravity = Gravity.CENTER
            LayoutParams(
                DimenUtil.dp(44f),
                DimenUtil.dp(16f)
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                // Leaves a 4dp gap between the icon and the label.
                topMargin = DimenUtil.dp(4f)
                addView(this@labelView, this)
            }
        }
    }

    fun bind(text: String, iconResId: Int) {
        icon.setImageResource(iconResId)
        label.text = text
    }
}
