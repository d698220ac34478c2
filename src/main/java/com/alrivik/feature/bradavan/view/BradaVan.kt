/*
 * Full-screen root view for the feature: on construction it wraps a single LayerContainer and
 * stretches it to fill this frame.
 */
package com.alrivik.feature.bradavan.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel

@SuppressLint("ViewConstructor")
class BradaVan(
    context: Context,
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel,
) : FrameLayout(context) {

    init {
        // The container gets the same feature context and view model this view was given, so both
        // work from one shared pair of objects.
        val layerContainer = LayerContainer(context, bradaVanContext, bradaVanVModel)
        addView(
            layerContainer,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

}
