/*
 * Builds a fixed horizontal tip that shows an icon followed by a single text line, centred on a
 * rounded translucent dark background with 10 by 8 dp padding. It has no methods of its own;
 * TipLayer adds it in init and exposes it as autoTipView.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import ui.drawable.ShapeDrawables

class VideoAnthologyAutoPodcastTipsView(context: Context) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        ResourceUtil.sResourceMode
        setPadding(
            DimenUtil.dp2px(10f), DimenUtil.dp2px(8f),
            DimenUtil.dp2px(10f), DimenUtil.dp2px(8f)
        )
        // The hex literal is beyond Int range and so typed as Long; toInt keeps its 32 bits. 8f is
        // passed as the corner value.
        background = ShapeDrawables.createRoundedShape(0x99222222.toInt(), 8f)

        val icon = ImageView(context)
        icon.setImageResource(R.drawable.video_auto_next)
        // This addView overload takes width and height, giving the icon a square of 20 dp.
        addView(icon, DimenUtil.dp2px(20f), DimenUtil.dp2px(20f))

        val textView = TextView(context)
        textView.text = "即将播放下一条"
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(13f).toFloat())
        textView.setTextColor(Color.WHITE)
        val textParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        // Leaves an 8 dp gap between the icon and the text.
        textParams.leftMargin = DimenUtil.dp2px(8f)
        addView(
            textView, textParams
        )
    }
}
