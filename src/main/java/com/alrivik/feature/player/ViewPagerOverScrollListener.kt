/*
 * Detects a drag past the first or last page of a ViewPager2 and reports it through the overScroll
 * callback. The selected page comes from onPageSelected. The finger's vertical travel comes from
 * recordTouchY, which the host must feed with touch events. A drag on an edge page that settles
 * straight to idle fires the callback.
 */
package com.alrivik.feature.player

import android.view.MotionEvent
import androidx.viewpager2.widget.ViewPager2

class ViewPagerOverScrollListener(
    private val viewPager: ViewPager2,
    private val overScroll: (Boolean) -> Unit
) : ViewPager2.OnPageChangeCallback() {

    private var previousScrollState = ViewPager2.SCROLL_STATE_IDLE
    private var currentPosition = -1
    private var touchDownY = 0f
    private var touchLastY = 0f

    fun recordTouchY(ev: MotionEvent?) {
        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                touchDownY = it.y
            } else if (it.action == MotionEvent.ACTION_MOVE || it.action == MotionEvent.ACTION_UP) {
                touchLastY = it.y
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        viewPager.adapter?.let {
            val itemCount = it.itemCount
            val position = currentPosition
            // Nothing is reported until a page has been selected.
            if (position == -1) return
            // Only the first or last page can be dragged past its edge
            if (!(position < itemCount - 1 && position > 0)) {
                if (previousScrollState == ViewPager2.SCROLL_STATE_DRAGGING && state == ViewPager2.SCROLL_STATE_IDLE) {
                    overScroll.invoke(
                        if (position == 0 && itemCount == 1) {
                            touchLastY > touchDownY
                        } else {
                            position <= 0
                        }
                    )
                }

            }

            // Stored on every state change so the next call can tell that a drag preceded idle.
            previousScrollState = state
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }
}
