/*
 * Draws a rounded, padded track holding two segments laid side by side: a blue used segment and
 * then an other segment, each sized as its share of totalBytes. The three byte counts are stored
 * in fields, and updateProgress turns them into pixel widths. It can do that only once the view
 * has a width, so values set before layout are applied by a pre-draw listener that runs once.
 * setUsedBytes animates large changes; the other setters redraw at once.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class QuarkStorageInfoProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * otherBytes is treated as including usedBytes: the second segment gets the other share minus
     * the used share.
     */
    private var totalBytes: Long = 0
    private var otherBytes: Long = 0
    private var usedBytes: Long = 0

    private val usedView: View
    private val otherView: View
    private val cornerRadius: Float = ResourceUtil.dpToPxFloat(5f)
    private val barPadding: Int = DimenUtil.dpToPx(2f)

    /**
     * Example: width 200px, barPadding 4px, total 1000, used 250, other 500. The available width
     * is 192, so used is 48px and other is 96px; the other segment is then drawn 96 - 48 = 48px
     * wide. The math is done in Long before the cast to Int.
     */
    private fun updateProgress(animated: Boolean) {
        if (totalBytes > 0) {
            val previousProgress = usedView.width
            val availableWidth = width - 2 * barPadding

            val usedViewWidth = (availableWidth * usedBytes / totalBytes).toInt()
            val otherViewWidth = (availableWidth * otherBytes / totalBytes).toInt()

            // A change of 15px or less skips the animation and jumps straight to the new width.
            if (animated && Math.abs(previousProgress - usedViewWidth) > 15) {
                val animator = ValueAnimator.ofInt(previousProgress, usedViewWidth)
                animator.duration = 100
                animator.addUpdateListener { animation ->
                    val progress = animation.animatedValue as Int
                    usedView.layoutParams.width = progress
                    // The other segment shrinks as the used segment grows, so together they always
                    // cover the other share's width.
                    otherView.layoutParams.width = otherViewWidth - progress
                    requestLayout()
                }
                animator.start()
            } else {
                usedView.layoutParams.width = usedViewWidth
                otherView.layoutParams.width = otherViewWidth - usedViewWidth
                requestLayout()
            }

            // The other segment's background is rebuilt on every update because its corner shape
            // depends on usedBytes.
            otherView.background = getUsedBackground()
        }
    }

    /**
     * Radii come in pairs in the order top-left, top-right, bottom-right, bottom-left. When there
     * are no used bytes, the other segment starts the bar and is rounded on every corner;
     * otherwise only its right side is rounded, so it meets the used segment with a flat edge.
     */
    private fun getUsedBackground(): Drawable {
        val background = GradientDrawable()
        background.setColor(-0x96f3)
        if (usedBytes <= 0) {
            background.cornerRadius = cornerRadius
        } else {
            val radii = floatArrayOf(
                0f, 0f,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0f, 0f
            )
            background.cornerRadii = radii
        }
        return background
    }

    /**
     * Before the first layout the width is 0, so this only stores the values and the one-time
     * pre-draw listener draws them.
     */
    fun setProgressValues(totalBytes: Long, otherBytes: Long, usedBytes: Long) {
        this.totalBytes = totalBytes
        this.otherBytes = otherBytes
        this.usedBytes = usedBytes
        if (width > 0) {
            updateProgress(false)
        }
    }

    /**
     * The first argument is subtracted from otherBytes and the second replaces usedBytes; the bar
     * redraws without animation.
     */
    fun reduceOtherBytes(usedBytes: Long, reduceBytes: Long) {
        this.usedBytes = reduceBytes
        this.otherBytes -= usedBytes
        updateProgress(false)
    }

    fun setUsedBytes(bytes: Long) {
        this.usedBytes = bytes
        updateProgress(true)
    }

    init {
        val barColor = ResourceUtil.getColor("Page_Bg_White")
        orientation = HORIZONTAL
        var background = GradientDrawable()
        background.setColor(barColor)
        background.cornerRadius = cornerRadius
        setBackground(background)
        setPadding(barPadding, barPadding, barPadding, barPadding)
        usedView = View(context)
        background = GradientDrawable()
        background.setColor(-15903745)
        // The used segment is rounded only on its left side, where it starts the bar.
        background.cornerRadii = floatArrayOf(
            cornerRadius, cornerRadius,
            0f, 0f,
            0f, 0f,
            cornerRadius, cornerRadius
        )
        usedView.background = background
        addView(usedView, LayoutParams(0, LayoutParams.MATCH_PARENT))
        otherView = View(context)
        otherView.background = getUsedBackground()
        addView(otherView, LayoutParams(0, LayoutParams.MATCH_PARENT))
        // Apply values that were set before the view had a width
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself, so it acts only on the first pre-draw; later
                // updates come from the setters.
                viewTreeObserver.removeOnPreDrawListener(this)
                if (totalBytes > 0) {
                    updateProgress(false)
                }
                // Returning true lets the current frame draw.
                return true
            }
        })
    }
}
