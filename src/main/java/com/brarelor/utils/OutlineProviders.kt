/*
 * Builds ViewOutlineProviders that give a view a rounded-rectangle outline over its full size,
 * with a fixed corner radius, alpha and offset.
 */
package com.brarelor.utils

import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.FloatRange
import androidx.annotation.Px

object OutlineProviders {

    fun roundRectOutline(
        @Px radius: Float,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        @Px offsetX: Int,
        @Px offsetY: Int
    ): ViewOutlineProvider {
        return RoundRectOutlineProvider(radius, alpha, offsetX, offsetY)
    }

    class RoundRectOutlineProvider(
        private val radius: Float,
        private val alpha: Float,
        private val offsetX: Int,
        private val offsetY: Int
    ) : ViewOutlineProvider() {
        /**
         * The framework calls this whenever the outline is recomputed, so width and height are
         * read fresh each time; the offset applies only on API 22 and above, so on API 21 the
         * outline stays at the view's origin.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
            outline.setAlpha(alpha)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                outline.offset(offsetX, offsetY)
            }
        }
    }
}
