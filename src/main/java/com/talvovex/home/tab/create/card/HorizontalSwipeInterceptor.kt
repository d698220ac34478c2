/*
 * Lets a horizontal drag on this RecyclerView keep its touch stream: once the move is wider than
 * it is tall since the down event, the parent is asked not to intercept, and that request is
 * lifted on up or cancel.
 */
package com.talvovex.home.tab.create.card

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

// Keeps the parent from stealing the gesture once a drag turns horizontal.
class HorizontalSwipeInterceptor(
    private val recyclerView: RecyclerView
): RecyclerView.SimpleOnItemTouchListener() {

    /**
     * Start point of the current gesture, reset on each ACTION_DOWN.
     */
    private var startX = 0f
    private var startY = 0f

    private var horizontalDrag = false

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
                horizontalDrag = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(e.x - startX)
                val dy = abs(e.y - startY)

                // Latched: for example dx 12 and dy 5 sets it, and later vertical motion cannot
                // clear it before the next ACTION_DOWN.
                if (!horizontalDrag && dx > dy) {
                    horizontalDrag = true
                }

                if (horizontalDrag) {
                    recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                recyclerView.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Observes only and never claims the gesture, since the default listener returns false.
        return super.onInterceptTouchEvent(rv, e)
    }
}
