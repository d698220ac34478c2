/*
 * A dialog card inflated from a layout: a white rounded panel spanning the device width, with a
 * title, a cancel button and a confirm button whose click action the caller supplies through
 * setConfirmListener. Taps on the surrounding FrameLayout go to a cancel listener, while the card
 * itself is clickable so taps inside it stay on the card. updateLayoutForOrientation makes the
 * view visible and switches its shape: in portrait it is a sheet on the bottom edge with only the
 * top corners rounded, and in landscape it is a fully rounded card raised 35dp.
 */
package com.alrivik.feature.player.ui.videopreview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.ui.resource.ResourceUtil

class VideoPreviewSaveDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_FLAG
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView: View
    private val titleView: TextView
    private val confirmView: TextView

    /**
     * Kept as a field so updateLayoutForOrientation can later reshape the corners of the same
     * drawable the card already uses.
     */
    private val cornerBackground = GradientDrawable().apply {
        setColor(Color.WHITE)
        cornerRadius = ResourceUtil.dp(24f).toFloat()
    }

    init {
        inflate(getContext(), R.layout.video_preview_save_dialog_view, this)

        rootView = findViewById(R.id.cl_root)
        rootView.background = cornerBackground
        // Overrides whatever width the layout gives the card with the full device width in pixels.
        rootView.layoutParams.width = ScreenMetrics.helper.deviceWidth
        // A clickable card consumes touches inside it, so they do not reach the outer click
        // listener set at the end of init.
        rootView.isClickable = true

        titleView = findViewById(R.id.tv_title)

        val cancelView = findViewById<TextView>(R.id.tv_cancel)
        cancelView.background = GradientDrawable().apply {
            setColor(0x99f4f4f4.toInt())
            cornerRadius = ResourceUtil.dp(12f).toFloat()
        }
        cancelView.setOnClickListener(VideoPreviewSaveDialogCloseListener(this))

        confirmView = findViewById(R.id.tv_confirm)
        confirmView.background = GradientDrawable().apply {
            setColor(0xff0d53ff.toInt())
            cornerRadius = ResourceUtil.dp(12f).toFloat()
        }

        setOnClickListener(VideoPreviewSaveDialogCancelListener(this))
    }

    fun updateLayoutForOrientation() {
        visibility = VISIBLE
        val isPortrait = ScreenMetrics.helper.isScreenPortrait(context as Activity)
        // LayoutParams here is FrameLayout.LayoutParams, so the card's parent must produce that
        // type or the cast throws.
        val params = rootView.layoutParams as LayoutParams
        if (isPortrait) {
            // The eight values are x/y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left, so the top corners get 24dp and the bottom corners stay
            // square.
            cornerBackground.setCornerRadii(
                floatArrayOf(
                    // top-left, top-right
                    ResourceUtil.dp(24f).toFloat(), ResourceUtil.dp(24f).toFloat(),
                    ResourceUtil.dp(24f).toFloat(), ResourceUtil.dp(24f).toFloat(),
                    // bottom-right, bottom-left
                    0f, 0f,
                    0f, 0f
                )
            )
            params.bottomMargin = 0
        } else {
            // Setting a single radius replaces the per-corner radii from portrait, so all four
            // corners are rounded again.
            cornerBackground.cornerRadius = ResourceUtil.dp(24f).toFloat()
            params.bottomMargin = DimenUtil.dpToPx(35f)
        }
        // Assigning the params back triggers a layout pass so the new bottom margin takes effect.
        rootView.layoutParams = params
    }

    fun setConfirmListener(listener: View.OnClickListener) {
        confirmView.setOnClickListener(listener)
    }

    fun setConfirmText(text: String) {
        confirmView.text = text
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
