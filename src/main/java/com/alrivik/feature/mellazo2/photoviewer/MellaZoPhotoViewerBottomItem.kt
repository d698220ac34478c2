/*
 * A fixed 60dp square tile for the photo viewer's bottom bar, with a 24dp icon stacked above small
 * white text. The constructor builds and lays out both children once, and callers fill them
 * afterwards through setContent or its alias bind.
 */
package com.alrivik.feature.mellazo2.photoviewer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.feature.mellazo2.tools.func.DimenUtil

class MellaZoPhotoViewerBottomItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val iv = AppCompatImageView(context)
    val tv = AppCompatTextView(context)

    init {
        val containerSize = DimenUtil.dpInt(60)
        val iconSize = DimenUtil.dpInt(24)
        orientation = VERTICAL
        addView(iv)
        addView(tv)
        // Set on the item itself, so a parent that adds it with plain addView(child) keeps the
        // 60dp square.
        layoutParams = LayoutParams(containerSize, containerSize)
        iv.layoutParams = LayoutParams(iconSize, iconSize).also {
            it.gravity = Gravity.CENTER
            it.bottomMargin = DimenUtil.dpInt(4)
        }
        tv.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also { it.gravity = Gravity.CENTER }
        tv.setTextColor(Color.parseColor("#FFFFFF"))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
    }

    /** Same as [setContent]. */
    fun bind(text: String?, icon: Drawable?) = setContent(text, icon)

    /**
     * A null text or icon clears that view, and visibility stays as it was.
     */
    fun setContent(text: String?, icon: Drawable?) {
        tv.text = text
        iv.setImageDrawable(icon)
    }

}
