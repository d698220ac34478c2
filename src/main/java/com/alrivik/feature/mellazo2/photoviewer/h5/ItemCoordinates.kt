/*
 * Holds an item's position and size as float suppliers, so the values are read when asked for
 * rather than when the object is built. getCoordinate maps index 0 to 3 onto x, y, width and
 * height, truncated toward zero to Int. The companion finds the first ImageView nested under a
 * group by breadth-first search, so a shallow image wins over a deeper one earlier in child order.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.util.LinkedList

data class ItemCoordinates(
    val x: () -> Float,
    val y: () -> Float,
    val width: () -> Float,
    val height: () -> Float
) {
    /** 0 = x, 1 = y, 2 = width, 3 = height; any other type yields 0. */
    fun getCoordinate(type: Int): Int = when (type) {
        0 -> x().toInt()
        1 -> y().toInt()
        2 -> width().toInt()
        3 -> height().toInt()
        else -> 0
    }

    companion object {
        fun findChildView(viewGroup: ViewGroup?): ImageView? = findFirstImageView(viewGroup)

        /** Breadth-first search for the first ImageView below the given group. */
        fun findFirstImageView(viewGroup: ViewGroup?): ImageView? {
            if (viewGroup == null) return null
            val queue = LinkedList<View>()
            for (i in 0 until viewGroup.childCount) {
                queue.add(viewGroup.getChildAt(i))
            }
            while (queue.isNotEmpty()) {
                val view = queue.poll()
                // Checking before queueing children means every view at one depth is tested before
                // any view below it.
                if (view is ImageView) return view
                if (view is ViewGroup) {
                    for (i in 0 until view.childCount) {
                        queue.add(view.getChildAt(i))
                    }
                }
            }
            return null
        }
    }
}
