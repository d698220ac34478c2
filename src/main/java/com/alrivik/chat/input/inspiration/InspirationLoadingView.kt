/*
 * Builds a static loading placeholder of three stacked LoadingItemView rows, which
 * ChatInspirationViewImpl shows while it has no suggestions.
 */
package com.alrivik.chat.input.inspiration

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import imagetools.DimenUtil.INSTANCE as DimenUtil

class InspirationLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        // Rows i = 0 and 1 get an 8 dp bottom gap and the last row (i = 2) gets none, so the
        // column is 3 × 44 + 2 × 8 = 148 dp tall.
        for (i in 0..2) {
            loadingItemView {
                val params = LayoutParams(MATCH_PARENT, DimenUtil.dpToPxInt(44F))
                if (i != 2) {
                    params.bottomMargin = DimenUtil.dpToPxInt(8F)
                }
                layoutParams = params
            }
        }
    }
}
