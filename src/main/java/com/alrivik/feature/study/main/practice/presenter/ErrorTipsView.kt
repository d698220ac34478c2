/*
 * Text view that styles itself once at construction with white centred text, a translucent dark
 * rounded background and 10dp padding on every side.
 */
package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class ErrorTipsView(context: Context) : AppCompatTextView(context) {
    init {
        setTextColor(Color.WHITE)
        val smallGap = ResourceUtil.baseGap
        // The same 5dp radius is passed for all four corners, so the background is evenly rounded.
        val gradius = DimenUtil.dp(5f)
        setBackgroundDrawable(
            ResourceUtil.roundRectDrawable(
                gradius,
                gradius,
                gradius,
                gradius, Color.parseColor("#99222222")
            )
        )
        setPadding(
            DimenUtil.dp(10f), DimenUtil.dp(10f), DimenUtil.dp(10f),
            DimenUtil.dp(10f)
        )
        gravity = Gravity.CENTER
    }
}
