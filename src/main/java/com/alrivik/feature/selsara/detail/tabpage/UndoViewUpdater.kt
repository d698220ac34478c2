/*
 * Shows the undo icon as enabled or disabled for each canUndo value it receives, by changing only
 * the colour filter on the page's undoImageView.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import kotlinx.coroutines.flow.FlowCollector

internal class UndoViewUpdater(private val page: ImageTabPage) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // A null filter makes the icon draw in its own colours again.
            page.undoImageView.colorFilter = null
        } else {
            page.undoImageView.colorFilter = ColorMatrixColorFilter(
                ColorMatrix().apply {
                    // Scales red, green and blue by 0.5 and alpha by 0.2, so an opaque white pixel
                    // draws as mid-grey at about 51 of 255 alpha.
                    setScale(.5f, .5f, .5f, .2f)
                }
            )
        }
    }
}
