/*
 * Loads the string p2 into the ImageView p1 with Glide, scoping the request to that same view, and
 * returns Unit.
 */
package com.alrivik.feature.mellazo2.widget

import android.widget.ImageView
import com.bumptech.glide.Glide
import app.functions.BinaryAction

class GlideImageLoader: BinaryAction<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        Glide.with(p1 as ImageView).load(p2 as String).into(p1)
        return Unit
    }
}
