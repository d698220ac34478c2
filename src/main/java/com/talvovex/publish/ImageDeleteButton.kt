/*
 * Round dark button holding a white-tinted delete icon inset 4dp. Its background is rebuilt by
 * whichever of setRadius or setCornerRadii runs last. The init block calls setRadius and gives an
 * oval. Callers such as the image tile then call setCornerRadii and replace it with a rounded
 * rectangle.
 */
package com.talvovex.publish

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.feature.mellazo2.tools.func.dpInt
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawableByColor

class ImageDeleteButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoundedFrameLayout(context, attrs, defStyleAttr) {

    val icon = AppCompatImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            .apply {
                setMargins(4.dpInt(), 4.dpInt(), 4.dpInt(), 4.dpInt())
            }
    }

    init {
        addView(icon)
        val delIcon = getTintedDrawableByColor("as_del_icon.png", "White_Constant")
        icon.setImageDrawable(delIcon)
        setRadius(100.dpInt())
    }

    /**
     * Same #444444 fill as setRadius, so switching shapes keeps the color.
     */
    override fun setCornerRadii(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
        val bgColor = Color.parseColor("#444444")
        val topLeftRadius = topLeft.toFloat()
        val topRightRadius = topRight.toFloat()
        val bottomRightRadius = bottomRight.toFloat()
        val bottomLeftRadius = bottomLeft.toFloat()
        val btnRound = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bgColor)
            // GradientDrawable wants x/y pairs clockwise from top-left, so bottomRight comes
            // before bottomLeft. This differs from the parameter order.
            cornerRadii = floatArrayOf(
                topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
            )
        }
        background = btnRound
        super.setCornerRadii(topLeft, topRight, bottomLeft, bottomRight)
    }

    /**
     * Replaces the default 4dp inset on all four sides. The cast holds because icon was given
     * FrameLayout params. Reassigning the params makes the icon lay out again.
     */
    fun setIconMargin(margin: Int) {
        val layoutParams = (icon.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMarginEnd(margin)
            setMarginStart(margin)
            topMargin = margin
            bottomMargin = margin
        }
        icon.layoutParams = layoutParams
    }

    override fun setRadius(radius: Int) {
        val bgColor = Color.parseColor("#444444")
        val ovalShape: Shape = OvalShape()
        // The oval is resized only for a positive radius. Zero or a negative radius keeps
        // OvalShape's default size.
        if (radius > 0) {
            ovalShape.resize(radius.toFloat(), radius.toFloat())
        }
        val bgDrawable = ShapeDrawable(ovalShape).apply {
            paint.color = bgColor
        }
        background = bgDrawable
        super.setRadius(radius)
    }
}
