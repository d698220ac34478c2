/*
 * Shows a vertical card with a fill bar above an icon, used as a level indicator during a gesture.
 * VolumeLightComponent only hosts a VolumeLightView and forwards setIcons and setPercent to it.
 * The view stores three icon drawables, and on each setPercent it clips the bar through
 * SimpleProgress and picks one icon by level. Icons passed to setIcons appear only on the next
 * setPercent call, since setIcons does not refresh the image.
 */
package com.bririlin.scank.player.abilities.gestureinteraction.gesturecomponent

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.sysinfo.DimenUtil
import com.bririlin.scank.player.components.AbstractComponent

open class VolumeLightComponent(context: Context) : AbstractComponent(context) {
    private val volumeView = VolumeLightView(context)

    init {
        getContentView().addView(volumeView)
    }

    open fun setIcons(lightL: Drawable?, lightM: Drawable?, lightM1: Drawable?) {
        volumeView.setIcons(lightL, lightM, lightM1)
    }

    open fun setPercent(progress: Int) {
        volumeView.setPercent(progress)
    }

    /**
     * A plain image view that acts as a bar: its image is a ClipDrawable whose level decides how
     * much of the fill shows.
     */
    class SimpleProgress(context: Context) : AppCompatImageView(context) {
        private var progressDrawable: ClipDrawable? = null

        fun setPercent(percent: Int) {
            // ClipDrawable levels run from 0 to 10000, so a percent of 0 to 100 maps onto the full
            // range, and 50 gives level 5000, which is half the bar. Before setProgressDrawable is
            // called, this does nothing.
            progressDrawable?.level = percent * 100
        }

        fun setProgressBackgroundDrawable(background: Drawable?) {
            setBackground(background)
        }

        fun setProgressDrawable(drawable: ClipDrawable?) {
            progressDrawable = drawable
            setImageDrawable(drawable)
        }
    }

    class VolumeLightView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr) {
        /**
         * The three icons are only held here and read by setPercent, and a null entry leaves the
         * image empty for its range.
         */
        private var lightL: Drawable? = null
        private var lightM: Drawable? = null
        private var lightM1: Drawable? = null
        private var progressBar: SimpleProgress? = null
        private var iconImageView: ImageView? = null

        init {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val padding = DimenUtil.dp(15f)
            val paddingS = DimenUtil.dp(10f)
            setPadding(0, padding, 0, paddingS)

            progressBar = SimpleProgress(context).apply {
                val radius = DimenUtil.dp(6f)
                val backgroundDrawable = GradientDrawable().apply {
                    setColor(0x1AFFFFFF)
                    cornerRadius = radius.toFloat()
                }
                setProgressBackgroundDrawable(backgroundDrawable)

                val progressRadius = DimenUtil.dp(4f)
                val progressDrawable = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0xFF0000A3.toInt(), 0xFF3334FF.toInt())
                ).apply {
                    cornerRadius = progressRadius.toFloat()
                }
                // Vertical clipping with bottom gravity makes the gradient fill grow upward from
                // the base as the level rises.
                setProgressDrawable(ClipDrawable(progressDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL))

                // The bar has zero height and weight 1, so it takes all the height left after the
                // padding, its 8dp bottom margin and the 24dp icon.
                val barParams = LinearLayout.LayoutParams(
                    DimenUtil.dp(14f),
                    0,
                    1f
                ).apply {
                    bottomMargin = DimenUtil.dp(8f)
                }
                // Inside apply, addView resolves to the enclosing LinearLayout, because
                // SimpleProgress is not a view group; this is the bar being added.
                addView(this, barParams)
            }

            iconImageView = ImageView(context).apply {
                val iconSize = DimenUtil.dp(24f)
                val iconParams = LinearLayout.LayoutParams(iconSize, iconSize)
                addView(this, iconParams)
            }
            val backgroundRadius = DimenUtil.dp(12f)
            val backgroundDrawable = GradientDrawable().apply {
                setColor(0xFA222222.toInt())
                setCornerRadius(backgroundRadius.toFloat())
            }
            background = backgroundDrawable
        }

        fun setIcons(lightL: Drawable?, lightM: Drawable?, lightM1: Drawable?) {
            this.lightL = lightL
            this.lightM = lightM
            this.lightM1 = lightM1
        }

        fun setPercent(percent: Int) {
            progressBar?.setPercent(percent)
            // icon follows the level: zero, below half, half and above
            if (percent == 0) {
                iconImageView?.setImageDrawable(this.lightM1)
            } else if (percent < 50) {
                iconImageView?.setImageDrawable(this.lightM)
            } else {
                iconImageView?.setImageDrawable(this.lightL)
            }
        }
    }
}
