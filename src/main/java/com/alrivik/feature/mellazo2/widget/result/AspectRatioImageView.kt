package com.alrivik.feature.mellazo2.widget.result

import android.content.Context
import android.util.AttributeSet
import com.alrivik.ui.widget.roundedimageview.RoundedImageView

/**
 * Rounded image view whose height follows its width in the proportions of the drawable it shows.
 */
class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundedImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val d = drawable ?: return
        val dw = d.intrinsicWidth
        val dh = d.intrinsicHeight
        // Without a known drawable size the normal measure stands.
        if (dw <= 0 || dh <= 0 || measuredWidth <= 0) return
        setMeasuredDimension(measuredWidth, measuredWidth * dh / dw)
    }
}
