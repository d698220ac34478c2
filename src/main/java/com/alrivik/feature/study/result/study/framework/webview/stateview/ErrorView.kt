/*
 * White overlay whose only child is a text view showing a fixed resource string, centered inside a
 * band 200 dp high pinned to the top of the overlay.
 */
package com.alrivik.feature.study.result.study.framework.webview.stateview

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

/**
 * @description 错误层，WebView加载失败时显示
 *
 */
internal class ErrorView : FrameLayout {

    constructor(context: Context) : super(context) {
        val textView = TextView(context)

        setBackgroundColor(Color.WHITE)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(200f)
        )
        textView.text = ResourceUtil.getString(R.string.CameraStudyMelriLio_eb452bc7)
        textView.setTextColor(Color.BLACK)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // TOP gravity plus the 200 dp height keep the message near the top even when the overlay
        // itself fills a taller parent.
        layoutParams.gravity = Gravity.TOP
        addView(textView, layoutParams)
    }
}
