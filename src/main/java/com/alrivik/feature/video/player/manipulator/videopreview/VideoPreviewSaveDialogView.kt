/*
 * Inflates a dialog layout into a full-screen frame and styles its card, cancel and confirm
 * controls with rounded drawables built in code. Tapping outside the card or tapping cancel hides
 * the frame, and confirm runs only the listener passed to setConfirmListener. adjustForOrientation
 * shows the frame and reshapes the card: it is flush with the bottom with rounded top corners in
 * portrait, and fully rounded and lifted in landscape. That method and the constructor's setup
 * assume the context is an Activity.
 */
package com.alrivik.feature.video.player.manipulator.videopreview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class VideoPreviewSaveDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val clRoot: View
    private val background = GradientDrawable().apply {
        setColor(Color.WHITE)
        cornerRadius = ResourceUtil.dpToPxFloat(24f)
    }
    private val tvTitle: TextView
    private val tvConfirm: TextView

    init {
        inflate(context, R.layout.video_preview_save_dialog_view, this)

        clRoot = findViewById(R.id.cl_root)
        clRoot.background = background
        // This mutates the inflated params in place, before the view is laid out, so the card
        // spans the device width.
        clRoot.layoutParams.width = ScreenMetrics.helper.deviceWidth
        // A clickable card consumes its own taps, so they never reach the frame's hide-on-tap
        // listener below.
        clRoot.isClickable = true
        setOnClickListener {
            isVisible = false
        }
        tvTitle = findViewById(R.id.tv_title)
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel.background = GradientDrawable().apply {
            setColor(0x99F4F4F4.toInt())
            cornerRadius = ResourceUtil.dpToPxFloat(12f)
        }
        tvCancel.setOnClickListener {
            isVisible = false
        }
        tvConfirm = findViewById(R.id.tv_confirm)
        tvConfirm.background = GradientDrawable().apply {
            setColor(0xFF0D53FF.toInt())
            cornerRadius = ResourceUtil.dpToPxFloat(12f)
        }
    }

    fun adjustForOrientation(){
        isVisible = true
        // The cast throws ClassCastException if the view was created with a non-Activity context.
        val isPortrait = ScreenMetrics.helper.isScreenPortrait(context as Activity)
        clRoot.layoutParams.let {
            // The params are FrameLayout.LayoutParams because the layout was inflated with this
            // FrameLayout as its root, which is what gives access to bottomMargin.
            it as LayoutParams
            if (isPortrait) {
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded.
                background.cornerRadii = floatArrayOf(
                    ResourceUtil.dpToPxFloat(24f), ResourceUtil.dpToPxFloat(24f),
                    ResourceUtil.dpToPxFloat(24f), ResourceUtil.dpToPxFloat(24f),
                    0f, 0f, 0f, 0f
                )
                it.bottomMargin = 0
            } else {
                // Setting a single cornerRadius discards the per-corner array set in portrait,
                // which lets the orientation switch both ways.
                background.cornerRadius = ResourceUtil.dpToPxFloat(24f)
                it.bottomMargin = DimenUtil.dpToPx(35f)
            }
            // Reassigning the params makes the view re-lay out so that the margin change takes
            // effect.
            clRoot.layoutParams = it
        }

    }

    fun setConfirmListener(listener: OnClickListener) {
        // Confirm does not hide the dialog, so the listener must do that if it is wanted.
        tvConfirm.setOnClickListener(listener)
    }

    fun setConfirmText(text: String) {
        tvConfirm.text = text
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }
}
