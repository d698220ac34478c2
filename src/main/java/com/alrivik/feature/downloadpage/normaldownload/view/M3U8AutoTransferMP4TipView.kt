/*
 * Builds, entirely in code, a vertical pair: a bold white 10dp label with the M3U8 auto-transfer
 * text on a rounded filled background, and below it a small triangle image pinned to the end edge.
 * There is no layout file and no public method; everything is set once in init.
 */
package com.alrivik.feature.downloadpage.normaldownload.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

class M3U8AutoTransferMP4TipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
        val tipView = TextView(context)
        tipView.setText(R.string.download_m3u8_auto_transfer_mp4)
        tipView.setTextColor(Color.WHITE)
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        tipView.setTypeface(null, Typeface.BOLD)
        val padding: Int = DimenUtil.dpToPx(4f)
        tipView.setPadding(DimenUtil.dpToPx(8f), padding, DimenUtil.dpToPx(8f), padding)
        tipView.setGravity(Gravity.CENTER)
        val bgDrawable = GradientDrawable()
        val top: Float = ResourceUtil.convertDipToPixels(6f).toFloat()
        // A single cornerRadius rounds all four corners equally.
        bgDrawable.cornerRadius = top
        bgDrawable.setColor(-0xF2AC01)
        tipView.background = bgDrawable
        // Added first, so with VERTICAL orientation the label sits above the triangle.
        this.addView(tipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val triView = ImageView(context)
        triView.setImageDrawable(ResourceUtil.getImageDrawable("image_blue_triangle.png"))
        val triViewLp = LayoutParams(
            DimenUtil.dpToPx(10f), DimenUtil.dpToPx(4f)
        )
        // Gravity END with a 24dp end margin aligns the 10x4dp triangle to this view's end edge,
        // inset by that margin.
        triViewLp.gravity = Gravity.END
        triViewLp.marginEnd = DimenUtil.dpToPx(24f)
        this.addView(triView, triViewLp)
    }
}
