package com.alrivik.feature.mellazo2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row of the history page holding one view per generated image, in image order; the photo
 * viewer opens from and returns to the item view of the image shown.
 */
class MellaZoHistoryImgContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The view of the image at [position], or null when there is none. */
    fun getItemView(position: Int): View? =
        if (position in 0 until childCount) getChildAt(position) else null
}
