/*
 * Hosts a single AnimImageView in a frame, wrapping its content. The layer's size therefore
 * follows the image view's own measurement, which comes from the source rectangle once the crop
 * parameters are filled.
 */
package com.alrivik.feature.bradavan.anim

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel

@SuppressLint("ViewConstructor")
class AnimLayer(
    context: Context,
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel
) : FrameLayout(context) {

    lateinit var imageView: AnimImageView

    init {
        imageView = AnimImageView(getContext(), bradaVanContext, bradaVanVModel)
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(imageView, layoutParams)
    }

}
