/*
 * Base for the history list's arrow button: a rounded frame whose subclasses must turn the arrow
 * to match the expand state.
 */
package com.talvovex.search.history

import android.content.Context
import android.util.AttributeSet
import com.uc.widget.round.RoundedFrameLayout

abstract class AbsArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundedFrameLayout(context, attrs, defStyleAttr) {
    abstract fun rotateArrow(expanded: Boolean)
}
