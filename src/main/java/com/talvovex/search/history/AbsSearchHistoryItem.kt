/*
 * Base view for one search history entry: a FrameLayout whose subclasses must be able to show or
 * hide their delete control.
 */
package com.talvovex.search.history

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class AbsSearchHistoryItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun setDelVisible(visible: Boolean)
}
