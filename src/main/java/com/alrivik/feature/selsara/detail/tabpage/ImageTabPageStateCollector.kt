/*
 * Switches the page's compare control from a Boolean. True makes compareFl clickable and removes
 * the color filter from compareOriginIcon; false blocks clicks and dims the icon.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import kotlinx.coroutines.flow.FlowCollector

class ImageTabPageStateCollector(
    private val page: ImageTabPage,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            page.compareFl.isClickable = true
            page.compareOriginIcon.colorFilter = null
        } else {
            // Dim the icon while comparing is not possible
            val cm = ColorMatrix()
            // Red, green and blue are halved and alpha is scaled to 0.2, so an opaque white pixel
            // (255,255,255,255) renders as roughly (128,128,128,51).
            cm.setScale(0.5f, 0.5f, 0.5f, 0.2f)
            page.compareFl.isClickable = false
            page.compareOriginIcon.colorFilter = ColorMatrixColorFilter(cm)
        }
    }
}
