package com.alrivik.feature.player.ui.view.gird

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import com.alrivik.ui.widget.StrokeRoundDrawable
import app.player.menu.GridMenuItem
import app.sysinfo.DimenUtil
import app.util5.StringUtils2

class VideoGridMenuHorizontalItemView(context: Context?, private val useThemeColor: Boolean) :
    LinearLayout(context) {
    var info: GridMenuItem? = null
        private set

    private val iconView: ImageView
    private val textView: TextView

    init {
        orientation = HORIZONTAL
        // The children are neither clickable nor focusable, and descendant focus is blocked, so
        // focus stays on the chip as a whole.
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        val unitSize = ResourceUtil.unitSize
        val iconSize = DimenUtil.dp(18f + 6f)
        iconView = ImageView(getContext())
        iconView.isClickable = false
        iconView.isFocusable = false
        addView(iconView, LayoutParams(iconSize, iconSize))
        textView = TextView(getContext())
        textView.isClickable = false
        textView.isFocusable = false
        textView.isSingleLine = true
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12f).toFloat())
        textView.gravity = Gravity.CENTER
        val lp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.leftMargin = DimenUtil.dp(6f)
        addView(textView, lp)

        setPadding(DimenUtil.dp(11f), DimenUtil.dp(11f), DimenUtil.dp(11f), DimenUtil.dp(11f))
    }

    /**
     * A null item leaves the views and info as they were.
     */
    fun bind(data: GridMenuItem?) {
        if (data == null) {
            return
        }
        info = data
        // The view takes the item's id, so getId on this chip returns it.
        setId(data.id)
        var icon: String? = null
        if (!data.isHighlight || !StringUtils2.isNotBlank(null)) {
            icon = data.icon
        }
        iconView.setImageDrawable(ResourceUtil.getDrawableByName(icon))
        // 设置title颜色
        textView.text = data.title
        // Disabled text keeps the same base color with its alpha scaled by 0.5.
        val titleColor = if (useThemeColor) ResourceUtil.getColor("default_maintext_gray") else -0x1
        textView.setTextColor(
            if (!data.isEnabled) ResourceUtil.alphaColor(
                0.5f, titleColor
            ) else titleColor
        )

        if (data.isHighlight) {
            // A background color of 0 picks the default outline with a 2dp stroke. Any other value
            // is used as both fill and stroke color, with a zero-width stroke.
            if (data.getBgColor() === 0) {
                // 给一个默认的颜色
                setBackgroundDrawable(
                    StrokeRoundDrawable(
                        DimenUtil.dp(12f).toFloat(),
                        if (useThemeColor) ResourceUtil.getColor("default_maintext_gray") else -0xcccccd,
                        DimenUtil.dp(2f)
                            .toFloat(),
                        -0x1
                    )
                )
            } else {
                // The last argument is the color's top byte; for example, 0x40FF0000 shr 24 gives
                // 64.
                setBackgroundDrawable(
                    StrokeRoundDrawable(
                        DimenUtil.dp(12f).toFloat(),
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
            // Disabled chips halve the alpha of the fill as well as of the text.
            @ColorInt val bgColor =
                if (data.isEnabled) baseColor else ResourceUtil.alphaColor(0.5f, baseColor)
            setBackgroundDrawable(
                RoundRectDrawable(DimenUtil.dp(12f), bgColor)
            )
        }
    }
}
