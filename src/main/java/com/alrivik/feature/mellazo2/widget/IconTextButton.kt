/*
 * A centred horizontal row of an icon ImageView followed by a text label, configured from XML
 * attributes during construction and restyled at runtime by setStyle. init creates both children,
 * reads the styleable attributes into the private fields, then applies those fields to the
 * children. setStyle overwrites the same fields, sets a rounded background and re-applies them, so
 * the fields always mirror the last values pushed to the children. The second overload maps an
 * Int-based call shape onto the first and can also set gravity to centre.
 */
package com.alrivik.feature.mellazo2.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.tools.func.createRoundedRectDrawable
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView

class IconTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both children are created in init before the attributes are read, so they exist for every
     * later setStyle call.
     */
    private lateinit var iconImageView: ImageView
    private lateinit var textView: TextView

    private var icon: Drawable? = null
    private var text: String = ""
    /**
     * Pixels: init applies it with COMPLEX_UNIT_PX, and setStyle stores its dp argument converted
     * to pixels.
     */
    private var textSize: Float = 12f
    private var textColor: Int = Color.BLACK
    /**
     * Pixels, used as both width and height of the icon; the default 16 is raw pixels, not dp.
     */
    private var iconSize: Int = 16
    /**
     * Pixel gap between icon and label, applied as the icon's end margin.
     */
    private var iconMarginEnd: Int = 4
    private var textStyle: Int = 0 // 0 for normal, 1 for bold

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        // Initialize ImageView for the icon
        iconImageView = ImageView(context).apply {
            // Placeholder params from the field defaults; replaced once the XML attributes are
            // known.
            layoutParams = LayoutParams(iconSize, iconSize).apply {
                marginEnd = iconMarginEnd
            }
        }

        // Initialize TextView for the text
        textView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        }

        // Add ImageView and TextView to this layout
        addView(iconImageView)
        addView(textView)

        // Retrieve custom attributes from XML
        context.obtainStyledAttributes(attrs, R.styleable.IconTextButton).apply {
            try {
                icon = getDrawable(R.styleable.IconTextButton_buttonIcon)
                text = getString(R.styleable.IconTextButton_buttonText) ?: ""
                // Each attribute falls back to the field default when absent; getDimension returns
                // pixels, so a 14sp size at scaled density 2 reads as 28f and is later applied as
                // 28 px.
                textSize = getDimension(R.styleable.IconTextButton_buttonTextSize, 12f)
                textColor = getColor(R.styleable.IconTextButton_buttonTextColor, Color.BLACK)
                iconSize = getDimensionPixelSize(R.styleable.IconTextButton_iconSize, 16)
                iconMarginEnd = getDimensionPixelSize(R.styleable.IconTextButton_iconMarginEnd, 4)
                textStyle = getInt(R.styleable.IconTextButton_textStyle, 0) // Default is 0 (normal)
                // Width and height fall back to WRAP_CONTENT when the attributes are missing.
                val buttonWidth = getDimensionPixelSize(R.styleable.IconTextButton_buttonWidth, LayoutParams.WRAP_CONTENT)
                val buttonHeight = getDimensionPixelSize(R.styleable.IconTextButton_buttonHeight, LayoutParams.WRAP_CONTENT)
                layoutParams = LayoutParams(buttonWidth, buttonHeight)
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws; it must not
                // be read after this.
                recycle()
            }
        }

        // Apply the retrieved values to the views
        iconImageView.apply {
            // Rebuilt rather than mutated so the size and margin read from XML replace the
            // placeholder params.
            layoutParams = LayoutParams(iconSize, iconSize).apply {
                marginEnd = iconMarginEnd
            }
            setImageDrawable(icon)
            // FIT_XY stretches the drawable to the square iconSize box, ignoring its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }

        textView.apply {
            // Qualified because inside apply a bare text would resolve to the TextView's own
            // property.
            text = this@IconTextButton.text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@IconTextButton.textSize)
            setTextColor(this@IconTextButton.textColor)
            // Only a textStyle of 1 gives bold; any other value renders normal.
            typeface = if (textStyle == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /**
     * textSize is in dp; iconSize and iconMarginEnd are pixels truncated toward zero, so 16.9f
     * gives 16. Fields are updated first, then the background is replaced and both children
     * re-applied.
     */
    fun setStyle(
        radius: Float,
        backgroundColor: Int,
        text: String,
        textColor: Int,
        textSize: Float,
        icon: Drawable?,
        iconSize: Float,
        iconMarginEnd: Float,
        isBold: Boolean = false
    ) {
        this.text = text
        this.textColor = textColor
        this.textSize = ResourceUtil.dpToPx(textSize).toFloat()
        this.icon = icon
        this.iconSize = iconSize.toInt()
        this.iconMarginEnd = iconMarginEnd.toInt()
        this.textStyle = if (isBold) 1 else 0

        // Replaces any background set from XML or by an earlier call.
        background = createRoundedRectDrawable(radius, backgroundColor)

        textView.apply {
            setText(text)
            setTextColor(textColor)
            // Applied in DIP with the raw argument while the field holds its pixel conversion, so
            // both describe the same on-screen size.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

        iconImageView.apply {
            layoutParams = LayoutParams(iconSize.toInt(), iconSize.toInt()).apply {
                marginEnd = iconMarginEnd.toInt()
            }
            icon?.let {
                // Tints the wrapped drawable with the text colour so the icon matches the label; a
                // null icon skips tinting and clears the image below.
                val wrapDrawable = DrawableCompat.wrap(icon)
                DrawableCompat.setTint(wrapDrawable, textColor)
            }
            setImageDrawable(icon)
        }
    }

    /**
     * The call form the photo viewer's bottom bar uses: the first value is the corner radius in pixels,
     * backgroundHoverColor the fill; iconWidth and iconTextSpacing are pixels; centerContent centres the
     * icon and label in the button.
     */
    fun setStyle(
        backgroundColor: Int,
        backgroundHoverColor: Int,
        textString: String,
        textColor: Int,
        textSize: Float,
        iconDrawable: Drawable?,
        iconWidth: Int,
        iconTextSpacing: Int,
        centerContent: Boolean = false
    ) {
        // Delegates with isBold left at false, so this form always draws regular-weight text.
        setStyle(
            backgroundColor.toFloat(), backgroundHoverColor, textString, textColor, textSize,
            iconDrawable, iconWidth.toFloat(), iconTextSpacing.toFloat()
        )
        if (centerContent) {
            gravity = Gravity.CENTER
        }
    }
}
