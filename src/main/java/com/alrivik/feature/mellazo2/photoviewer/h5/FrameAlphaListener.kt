/*
 * Turns a 0–255 alpha into a view alpha and applies it to every child of the container except the
 * first.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.widget.FrameLayout

/**
 * 背景透明度变化
 */
class FrameAlphaListener(val container: FrameLayout?) : (Int) -> Unit {
    override fun invoke(alpha: Int) {
        // Dividing by 255f gives a float, so 128 becomes about 0.502 and 255 becomes 1.0.
        val viewAlpha = alpha / 255f
        container?.let {
            for (i in 1 until it.childCount) {
                it.getChildAt(i).alpha = viewAlpha
            }
        }
    }
}
