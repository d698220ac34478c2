/*
 * A RecyclerView whose measured width is capped at a value read lazily, once, from
 * SubtitleWidthProvider.
 */
package com.alrivik.feature.video.player.view.subtitle

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class MaxWidthRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    private val maxWidth by lazy { SubtitleWidthProvider().invoke() as Int }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The incoming width spec is discarded for an AT_MOST spec, so the parent's own width
        // limit is not passed on.
        super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightSpec)
    }
}
