/*
 * Caps the RecyclerView's width at a value computed once by ItemWidthProvider. The parent's width
 * spec is replaced with AT_MOST that value on every measure pass.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.JvmOverloads

class MaxWidthRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    companion object { const val DEFAULT_FLAGS = 0 }

    /**
     * Computed lazily on the first measure. The cast throws if the provider returns anything other
     * than an Int.
     */
    private val maxWidth by lazy { ItemWidthProvider().invoke() as Int }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightSpec)
    }
}
