/*
 * Floats one of two dismissible tips over the player: a rounded text bar with an action button at
 * the bottom start, or an image card with a close icon at the bottom end. Each is built on the
 * first call to its show method and reused afterwards, and showing one hides the other. Tapping a
 * close icon hides the whole view. Tapping the action button or the image card also hides it, then
 * passes the tapped view, whose id carries the caller's tag, to the action listener. The text
 * bar's bottom margin follows the tool bar flag and can animate, and orientation reads need an
 * Activity context.
 */
package com.alrivik.feature.video.player.view.resolution

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.ui.resource.ResourceUtil
import ui.text.GradientUtils
import app.sysinfo.DimenUtil

class AiResolutionFreeTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Text bar. It stays null until showTextTip first runs, and its visibility gates tool bar
     * relayouts.
     */
    private var container: LinearLayout? = null
    private var tipTextView: TextView? = null
    private var actionButton: TextView? = null
    private var imageTipContainer: FrameLayout? = null

    private var actionClickListener: OnClickListener? = null
    /**
     * Picks the text bar's bottom margin: 106dp when true, 24dp when false.
     */
    private var toolBarShown: Boolean = true
    /**
     * Read fresh on each access, so margins follow the current orientation. It throws
     * ClassCastException with a non-Activity context.
     */
    private val isPortrait: Boolean
        get() = ScreenMetrics.screenHelper
            .isScreenPortrait(context as Activity)

    fun setActionClickListener(listener: OnClickListener) {
        actionClickListener = listener
    }

    /**
     * Only stores the flag. The margins change on the next relayout or showTextTip call.
     */
    fun setToolBarShown(isShown: Boolean) {
        toolBarShown = isShown
    }

    /**
     * Does nothing while the text bar is absent or hidden, so tool bar changes never move the
     * image tip.
     */
    private fun updateLayoutIfVisible(showAnimator: Boolean) {
        if (container?.visibility == VISIBLE) {
            updateTextLayoutParams(showAnimator)
        }
    }

    private fun updateTextLayoutParams(showAnimator: Boolean = false) {
        val container = container ?: return
        val layoutParams = container.layoutParams as LayoutParams
        // Captured before setMargins overwrites it, to serve as the animation's start value.
        val oldMarginBottom = layoutParams.bottomMargin
        // Bottom margin depends on whether the tool bar is shown
        val newMarginBottom = DimenUtil.dpToPx(if (toolBarShown) 106f else 24f)
        // Start margin is 16dp in portrait and 74dp in landscape, replacing the 95dp set at
        // creation.
        if (isPortrait) {
            layoutParams.setMargins(DimenUtil.dpToPx(16f), 0, 0, newMarginBottom)
        } else {
            layoutParams.setMargins(DimenUtil.dpToPx(74f), 0, 0, newMarginBottom)
        }
        // Animates only when an earlier margin exists, differs from the new one and the caller
        // asked for it. setMargins has already stored the end value, and the first frame puts the
        // old value back. For example, at density 3, turning the tool bar on moves the margin from
        // 72 px to 318 px over 180 ms.
        if (oldMarginBottom != 0 && oldMarginBottom != newMarginBottom && showAnimator) {
            val animator =
                ValueAnimator.ofInt(oldMarginBottom, newMarginBottom).setDuration(180)
            animator.addUpdateListener { animation: ValueAnimator ->
                layoutParams.bottomMargin = animation.animatedValue as Int
                // The params object is mutated in place, so each frame only needs requestLayout.
                this.container?.requestLayout()
            }
            animator.start()
        }
        // Applies the new margins at once, which is the final state when no animation runs.
        container.layoutParams = layoutParams
    }

    /**
     * Reapplies margins for the current flag without animation and leaves toolBarShown unchanged.
     */
    fun hideToolBar() {
        updateLayoutIfVisible(false)
    }

    fun showWithoutToolBar() {
        this.toolBarShown = false
        updateLayoutIfVisible(true)
    }

    fun showWithToolBar() {
        this.toolBarShown = true
        updateLayoutIfVisible(true)
    }

    /**
     * The image path is read only when the card is first built. Later calls reuse that image and
     * only reposition and retag the card.
     */
    fun showImageTip(imageFilePath: String, tag: Int) {
        visibility = VISIBLE
        if (imageTipContainer == null) {
            imageTipContainer = FrameLayout(context)
            val layoutParams = LayoutParams(
                DimenUtil.dpToPx(174f),
                DimenUtil.dpToPx(162f)
            ).apply {
                setMargins(0, 0, DimenUtil.dpToPx(64f), DimenUtil.dpToPx(67f))
                gravity = Gravity.BOTTOM or Gravity.END
            }
            // These first margins are replaced below on every call.
            addView(imageTipContainer!!, layoutParams)

            val imageView = ImageView(context)
            val uri = Uri.parse(imageFilePath)
            imageView.setImageURI(uri)
            imageTipContainer!!.addView(
                imageView,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )

            val closeImage = ImageView(context)
            closeImage.setImageDrawable(
                ResourceUtil.getDrawable("video_anthology_auto_podcast_tips_close.png")
            )
            val padding: Int = DimenUtil.dpToPx(8f)
            closeImage.setPadding(padding, padding, padding, padding)
            // Close hides the whole view without notifying the action listener.
            closeImage.setOnClickListener {
                visibility = GONE
            }
            val closeLayoutParams = LayoutParams(
                DimenUtil.dpToPx(32f),
                DimenUtil.dpToPx(32f)
            )
            // Added after the image, so it draws on top in the top-end corner.
            closeLayoutParams.gravity = Gravity.END
            imageTipContainer!!.addView(closeImage, closeLayoutParams)

            // The listener receives the card itself, whose id is set to tag below.
            imageTipContainer!!.setOnClickListener {
                visibility = GONE
                actionClickListener?.onClick(it)
            }
        }
        imageTipContainer?.let {
            val lp = it.layoutParams as LayoutParams
            // End and bottom margins are 14dp/60dp in portrait and 26dp/67dp in landscape.
            if (isPortrait) {
                lp.setMargins(0, 0, DimenUtil.dpToPx(14f), DimenUtil.dpToPx(60f))
            } else {
                lp.setMargins(0, 0, DimenUtil.dpToPx(26f), DimenUtil.dpToPx(67f))
            }
            it.layoutParams = lp
        }
        imageTipContainer?.id = tag
        imageTipContainer?.visibility = VISIBLE
        // Keeps only one tip visible at a time.
        container?.visibility = GONE
    }

    /**
     * Text, styling and tag are applied on every call, while the bar's views are built only once.
     */
    fun showTextTip(tipText: String, clickAble: Boolean, buttonText: String, tag: Int) {
        visibility = VISIBLE
        if (container == null) {
            container = LinearLayout(context)
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                DimenUtil.dpToPx(40f)
            )
            container!!.gravity = Gravity.CENTER_VERTICAL
            layoutParams.setMargins(
                DimenUtil.dpToPx(95f),
                0,
                0,
                DimenUtil.dpToPx(106f)
            )
            layoutParams.gravity = Gravity.START or Gravity.BOTTOM
            val background = GradientDrawable()
            val radius = ResourceUtil.dpToPxFloat(8f)
            val backgroundColor = -0x33ddddde
            background.setColor(backgroundColor)
            background.cornerRadius = radius
            container!!.background = background
            addView(container, layoutParams)
            val closeView = ImageView(context)
            closeView.setImageDrawable(ResourceUtil.getDrawable("speed_up_guide_close.png"))
            val padding: Int = DimenUtil.dpToPx(8f)
            closeView.setPadding(padding, padding, padding, padding)
            // Closing hides the whole view and does not call the action listener.
            closeView.setOnClickListener { visibility = GONE }
            val closeLayoutParams = LayoutParams(
                DimenUtil.dpToPx(36f),
                DimenUtil.dpToPx(36f)
            )
            container!!.addView(closeView, closeLayoutParams)
            tipTextView = TextView(context).also { textView ->
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    13f
                )
                textView.setTextColor(-0x1)
                val textLayoutParams =
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                // The negative start margin pulls the text into the close icon's 8dp padding.
                textLayoutParams.marginStart = -DimenUtil.dpToPx(4f)
                container!!.addView(textView, textLayoutParams)
            }
            actionButton = TextView(context).also { textView ->
                val paddingHorizontal = DimenUtil.dpToPx(4f)
                val paddingVertical = DimenUtil.dpToPx(2f)
                textView.setPadding(
                    paddingHorizontal,
                    paddingVertical,
                    paddingHorizontal,
                    paddingVertical
                )
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    11f
                )
                textView.setTextColor(-0x66a3e1)
                textView.background = GradientUtils.createCornerGradientDrawable(ResourceUtil.dpToPxFloat(4f))
                // Passes the button itself so the listener can read the caller's tag from its id.
                textView.setOnClickListener { v: View? ->
                    visibility = GONE
                    actionClickListener?.onClick(v)
                }
                val textLayoutParams =
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = DimenUtil.dpToPx(8f)
                        marginEnd = DimenUtil.dpToPx(12f)
                    }
                container!!.addView(textView, textLayoutParams)
            }
        }
        // Called without animation so the bar appears at its final margins. This also replaces the
        // creation-time margins.
        updateTextLayoutParams()
        container?.visibility = VISIBLE
        imageTipContainer?.visibility = GONE
        tipTextView?.text = tipText
        // clickAble only switches the gradient styling; the action button stays clickable either
        // way.
        GradientUtils.applyTextGradient(tipTextView, clickAble)
        actionButton?.text = buttonText
        actionButton?.id = tag
    }

}
