/*
 * Builds one function button: a 16-by-16 icon followed by bold white text of size 12, in a
 * horizontal row with fixed padding. The experimentalUI flag picks the background and how the icon
 * is tinted. The init block sets the static look once, and bind fills in the text and icon for
 * each item, so one view can be rebound as the list scrolls.
 */
package com.alrivik.feature.aichat.function.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.chat.function.FunctionItem
import com.alrivik.ui.resource.ResourceUtil
import density.DensityUtil
import imageloader.ImageLoader
import viewutil.ViewUtils

internal class ItemView(context: Context, private val experimentalUI: Boolean) :
    LinearLayout(context) {
    val icon: ImageView = ImageView(context)
    val text: TextView = TextView(context)

    init {
        orientation = HORIZONTAL
        if (experimentalUI) {
            setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.bg_item_black_60_border_corner_10))
        } else {
            // The classic style tints the icon white once here, and bind never clears that tint in
            // this mode.
            icon.setColorFilter(Color.WHITE)
            val corner = ViewUtils.dpToPx(10)
            setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(corner,corner,corner,corner, 0x40FFFFFF))
        }
        addView(icon, LayoutParams(
            DensityUtil.dpToPx(16f),
            DensityUtil.dpToPx(16f),
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        text.setTextSize(12f)
        text.setTextColor(Color.WHITE)
        text.typeface = Typeface.DEFAULT_BOLD
        addView(text, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = DensityUtil.dpToPx(6f)
        })
        setPadding(
            ViewUtils.dpToPx(12),
            ViewUtils.dpToPx(10),
            ViewUtils.dpToPx(12),
            ViewUtils.dpToPx(10),
        )
    }

    fun bind(functionData: FunctionItem) {
        text.text = functionData.defaultText
        // The experimental style sets or clears the tint on every bind because a recycled view may
        // still carry the previous item's filter. An iconUrl image keeps its own colours, while
        // the tag fallback is tinted white.
        if (experimentalUI) {
            if (functionData.iconUrl != null) {
                ImageLoader.with(icon).load(functionData.iconUrl).into(icon)
                icon.clearColorFilter()
            } else {
                ImageLoader.with(icon).load(functionData.tag).into(icon)
                icon.setColorFilter(Color.WHITE)
            }
        } else {
            ImageLoader.with(icon).load(functionData.tag).into(icon)
        }
    }
}
