/*
 * Builds a white, rounded button that lays out an add icon and a bold tip text side by side, using
 * LinearLayout's default horizontal orientation. Everything is created once in init. Clicks go to
 * a ContinueAddClickListener built from the view model passed to the constructor.
 */
package com.alrivik.feature.study.edit.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

/**
 * 继续添加页面按钮
 */
class ContinueAddView(
    context: Context,
    viewModel: CyleRioViewModel
) : LinearLayout(context) {

    init {
        val corner = DimenUtil.dp2px(12F)
        // All four corners share the same 12dp radius over a white fill.
        background = ResourceUtil.createRoundRectBackground(corner, corner, corner, corner, Color.WHITE)
        val imageView = ImageView(getContext())
        imageView.setImageResource(R.drawable.paper_right_bottom_add)
        val imageSize = DimenUtil.dp2px(20F)
        var iconLayoutParams = LayoutParams(imageSize, imageSize)
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL
        // The 8dp left margin keeps the icon off the rounded edge, and centre gravity lines it up
        // with the text.
        iconLayoutParams.leftMargin = DimenUtil.dp2px(8F)
        addView(imageView, iconLayoutParams)
        val tipView = TextView(getContext())

        tipView.setTextColor(Color.parseColor("#ff222222"))
        tipView.text = ResourceUtil.getString(R.string.continue_add_view_tip_text)
        // Typeface.create with a numeric weight of 600 (semi-bold) exists only from API 28, so
        // older versions fall back to the default bold face.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tipView.typeface = Typeface.create(Typeface.DEFAULT, 600, false)
        } else {
            tipView.typeface = Typeface.DEFAULT_BOLD
        }
        tipView.textSize = 12F
        // Despite its name, this holds the text view's layout params, not a size: a 4dp gap after
        // the icon and an 8dp trailing margin.
        val textSize = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textSize.leftMargin = DimenUtil.dp2px(4F)
        textSize.rightMargin = DimenUtil.dp2px(8F)
        textSize.gravity = Gravity.CENTER_VERTICAL
        addView(tipView, textSize)
        setOnClickListener(ContinueAddClickListener(viewModel))
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
