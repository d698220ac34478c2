/*
 * Shows a tip panel with a single confirm button, laid out as a bottom sheet or side panel
 * depending on mShowFrom. The button's taps go through onClick to whatever listener setListener
 * stored. Its margin and the panel's size follow the same placement rules as the download panel.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.player.ViewId
import app.sysinfo.DimenUtil

class VideoDownloadTipPanel(context: Context) : AbstractVideoPanel(context),
    View.OnClickListener {
    private var clickListener: OnClickListener? = null
    private lateinit var confirmBtn: Button

    init {
        inflate(context, R.layout.cloud_video_download_tip_panel, this)
        // Even a null listener makes the panel clickable, so touches on its background do not pass
        // through to views underneath.
        setOnClickListener(null)

        confirmBtn = findViewById(R.id.btn_video_download)
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(0xff333333.toInt())
            cornerRadius = DimenUtil.dpToPx(8f).toFloat()
        }
        confirmBtn.background = drawable
        // The listener recognises the button by this ViewId value, because the XML id is
        // overwritten here.
        confirmBtn.id = ViewId.DOWNLOAD_PANEL_TIPS_BTN.id
        confirmBtn.setOnClickListener(this)
    }

    override fun focusContent() {
        val layoutParams = confirmBtn.layoutParams as ConstraintLayout.LayoutParams
        if (mShowFrom == ShowFrom.Bottom) {
            layoutParams.bottomMargin = DimenUtil.dpToPx(20f)
        } else {
            layoutParams.bottomMargin = DimenUtil.dpToPx(10f)
        }
        confirmBtn.layoutParams = layoutParams
    }

    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            LayoutParams.WRAP_CONTENT
        } else {
            LayoutParams.MATCH_PARENT
        }
    }

    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            LayoutParams.MATCH_PARENT
        } else {
            // The side width is min(device width, 0.6 × device height). For example, 2400 by 1080
            // gives 648.
            ScreenMetrics.getDeviceWidth().coerceAtMost((ScreenMetrics.getDeviceHeight() * 0.6).toInt())
        }
    }

    override fun onClick(v: View?) {
        // Taps are dropped when setListener was never called or was given null.
        clickListener?.onClick(v)
    }

    fun setListener(listener: OnClickListener?) {
        clickListener = listener
    }
}
