/*
 * Shows the redo icon as enabled or disabled for each canRedo value it receives, by changing only
 * the colour filter on the page's redoImageView.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import kotlinx.coroutines.flow.FlowCollector

internal class RedoViewUpdater(private val page: ImageTabPage) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // A null filter makes the icon draw in its own colours again.
            page.redoImageView.colorFilter = null
        } else {
            page.redoImageView.colorFilter = ColorMatrixColorFilter(
                ColorMatrix().apply {
                    // Scales red, green and blue by 0.5 and alpha by 0.2, so an opaque white pixel
                    // draws as mid-grey at about 51 of 255 alpha.
                    setScale(.5f, .5f, .5f, .2f)
                }
            )
        }
    }
}
