/*
 * Draws one rounded button row with an icon and a title, used by the exit panels. The constructor
 * lays out a left icon and a bold title. setTitle writes its text at once, but setIcon only stores
 * a resource name. On attach, onAttachedToWindow applies the width, the background, the text color
 * and a tinted icon, all chosen from the DARK or LIGHT style, so setIcon has to run before the
 * view is attached.
 */
package com.brarelor.panel.view.exitview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import dimen.dp

@SuppressLint("ViewConstructor")
class ExitItemView @JvmOverloads constructor(
    context: Context,
    private val style: Style,
    attributeSet: AttributeSet? = null,
) : FrameLayout(context, attributeSet) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    enum class Style {
        DARK,
        LIGHT,
    }

    private val iconIV by lazy {
        ImageView(context)
    }
    private val titleTV by lazy {
        TextView(context)
    }
    /**
     * This is read in onAttachedToWindow; attaching the view before setIcon throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iconName: String

    init {
        val iconLp = 20.dp()
        val iconPadding = 14.dp()
        iconIV.run {
            addView(this, LayoutParams(iconLp, iconLp).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = 18.dp()
                // A 20dp icon with 14dp margins above and below gives the row a minimum height of
                // 48dp.
                topMargin = iconPadding
                bottomMargin = iconPadding
            })
        }

        titleTV.apply {
            textSize = 15f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER_VERTICAL
        }.run {
            addView(this, LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER_VERTICAL
                // The 50dp margin clears the icon: 18dp of margin plus 20dp of width leaves a 12dp
                // gap before the text.
                leftMargin = 50.dp()
            })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This replaces the wrap-content width the parent assigned; it needs layoutParams already
        // set, as addView with params provides.
        layoutParams.width = 240.dp()

        val textColor: Int
        if (style == Style.DARK) {
            background = ResourceUtil.getRoundedDrawable(12.dp(), 12.dp(), 12.dp(), 12.dp(), Color.BLACK)
            textColor = Color.WHITE
        } else {
            background = ResourceUtil.getRoundedDrawable(12.dp(), 12.dp(), 12.dp(), 12.dp(), Color.WHITE)
            textColor = Color.BLACK
        }
        titleTV.setTextColor(textColor)
        iconIV.run {
            setImageDrawable(ResourceUtil.getDrawable(iconName))
            // SRC_IN tints the icon to the text color, so it is white on DARK rows and black on
            // LIGHT rows.
            setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
        }
    }

    fun setIcon(iconName: String) {
        this.iconName = iconName
    }

    fun setTitle(tip: String) {
        titleTV.text = tip
    }

}
