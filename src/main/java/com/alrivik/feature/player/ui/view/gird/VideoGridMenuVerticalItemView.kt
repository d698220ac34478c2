/*
 * Builds a vertical menu cell: an icon centered in a square container that has its own background,
 * with a bold single-line title beneath it. updateSize sets the container's side length, the
 * corner radius and the text size. bind reads an item into the views and chooses the container
 * background for highlighted, custom-colored and plain items. cornerRadius is only read when bind
 * builds a new background, so it stays 0 unless updateSize runs before bind. useThemeColor
 * switches between theme resource colors and fixed values.
 */
package com.alrivik.feature.player.ui.view.gird

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import com.alrivik.ui.widget.StrokeRoundDrawable
import app.player.menu.GridMenuItem
import app.sysinfo.DimenUtil
import app.util5.StringUtils2

class VideoGridMenuVerticalItemView(context: Context?, private val useThemeColor: Boolean) :
    LinearLayout(context) {
    var info: GridMenuItem? = null
        private set

    private val iconView: ImageView
    private val iconContainer: FrameLayout

    private val textView: TextView

    private var cornerRadius = 0

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        val unitSize = ResourceUtil.unitSize
        val iconSize = DimenUtil.dp(8f + 16f)
        iconView = ImageView(getContext())
        iconView.isClickable = false
        iconView.isFocusable = false
        val iconLp = FrameLayout.LayoutParams(iconSize, iconSize)
        iconLp.gravity = Gravity.CENTER
        // The container is added without explicit params, so it gets a vertical LinearLayout's
        // defaults (match-parent width, wrap-content height) until updateSize fixes its size.
        iconContainer = FrameLayout(context!!)
        iconContainer.addView(iconView, iconLp)
        addView(iconContainer)
        textView = TextView(getContext())
        textView.isClickable = false
        textView.isFocusable = false
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.isSingleLine = true
        textView.gravity = Gravity.CENTER
        val lp = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = DimenUtil.dp(4f)
        addView(textView, lp)
    }

    /**
     * A null item leaves all views and info unchanged.
     */
    fun bind(data: GridMenuItem?) {
        if (data == null) {
            return
        }
        info = data
        setId(data.id)

        var icon: String? = null
        if (!data.isHighlight || !StringUtils2.isNotBlank(null)) {
            icon = data.icon
        }
        iconView.setImageDrawable(ResourceUtil.getDrawableByName(icon))
        val titleColor = if (useThemeColor) ResourceUtil.getColor("default_maintext_gray") else -0x1
        // Unlike the horizontal chip, disabled text switches to a fixed gray resource instead of
        // fading the title color.
        textView.setTextColor(
            if (!data.isEnabled) ResourceUtil.getColor(
                "default_gray75"
            ) else titleColor
        )
        textView.text = data.title
        if (data.isHighlight) {
            // Zero selects the default outline with a 2dp stroke. Any other color fills the
            // container and also serves as the stroke color, with a 0dp stroke. Its top byte is
            // passed last; for example, 0x40FF0000 gives 64.
            if (data.getBgColor() === 0) {
                // 给一个默认的颜色
                iconContainer.setBackgroundDrawable(
                    StrokeRoundDrawable(
                        cornerRadius.toFloat(),
                        if (useThemeColor) ResourceUtil.getColor("default_maintext_gray") else -0xcccccd,
                        DimenUtil.dp(2f)
                            .toFloat(),
                        -0x1
                    )
                )
            } else {
                iconContainer.setBackgroundDrawable(
                    StrokeRoundDrawable(
                        cornerRadius.toFloat(),
                        data.getBgColor(),
                        DimenUtil.dp(0f).toFloat(),
                        data.getBgColor(),
                        data.getBgColor() shr 24
                    )
                )
            }
        } else {
            val baseColor = if (useThemeColor) {
                ResourceUtil.getColor("default_button_gray")
            } else {
                -0xcccccd
            }
            val color =
                if (data.isEnabled) baseColor else ResourceUtil.alphaColor(0.5f, baseColor)
            // Uses cornerRadius as it stands at bind time; a later updateSize does not reshape
            // this drawable until the next bind.
            val drawable = RoundRectDrawable(cornerRadius, color)
            iconContainer.setBackgroundDrawable(drawable)
        }
    }

    /**
     * Example: updateSize(120, 24, 36) makes the icon container 120x120 px, rounds backgrounds
     * built by later binds at 24 px, and sets the text to 36 px, while the icon inside stays 24dp.
     */
    fun updateSize(width: Int, radius: Int, textSize: Int) {
        cornerRadius = radius
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        // Changing the existing params in place does not request a new layout by itself, so one
        // is requested here.
        iconContainer.layoutParams.width = width
        iconContainer.layoutParams.height = width
        iconContainer.requestLayout()
        // Redraws this view once the new size and text size are applied.
        invalidate()
    }
}
