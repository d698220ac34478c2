/*
 * Keeps an indicator view, the thumbnail list, the page counter and shared PhotoViewerHelper state
 * in step with a ViewPager. Scrolling slides the indicator by the spacing between bottom-bar
 * children. Selecting a page stores the position, syncs a ViewPager2 or scrolls a RecyclerView,
 * updates the counter and reconfigures the selected fragment 200 ms later. The Ref holders let the
 * views be assigned after the listener is built.
 */
package com.alrivik.feature.mellazo2.photoviewer

import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

@Suppress("DEPRECATION")
class MellaZoPhotoViewerPageListener(
    private val pageView: Ref.ObjectRef<View?>,
    private val bottomBar: Ref.ObjectRef<LinearLayout?>,
    private val pageCounter: Ref.ObjectRef<TextView?>
) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageView.element ?: return
        // With one page or none, the indicator never moves.
        if (PhotoViewerHelper.srcData.size <= 1) return
        try {
            // The gap between the first two children is one page step. For example, children at x
            // 0 and 60 with position 2 and offset 0.5 give a translationX of 150. A missing bar or
            // fewer than two children throws, and the catch ignores it.
            val lineWidth = bottomBar.element!!.getChildAt(1).x - bottomBar.element!!.getChildAt(0).x
            pageView.element?.translationX =
                lineWidth * positionOffset + lineWidth * position
        } catch (e: Exception) {
        }
    }

    override fun onPageSelected(position: Int) {
        PhotoViewerHelper.currentPosition = position;PhotoViewerHelper
            .pagerRef?.get()?.let { page ->
                when (page) {
                    is ViewPager2 -> {
                        page.setCurrentItem(PhotoViewerHelper.currentPosition, true)
                    }
                }
            }
        PhotoViewerHelper.pagerRef?.get()?.let { imageContainer ->
            when (imageContainer) {
                is AbsListView -> {

                }

                is RecyclerView -> {
                    imageContainer.layoutManager?.let { manager ->
                        when (manager) {
                            is LinearLayoutManager -> {
                                // Scrolls only when the selection lies outside the visible range,
                                // so a thumbnail already on screen does not jump.
                                if (PhotoViewerHelper.currentPosition < manager.findFirstVisibleItemPosition() || PhotoViewerHelper.currentPosition > manager.findLastVisibleItemPosition()) {
                                    manager.scrollToPosition(PhotoViewerHelper.currentPosition)
                                }
                            }

                            is GridLayoutManager -> {
                                if (PhotoViewerHelper.currentPosition < manager.findFirstVisibleItemPosition() || PhotoViewerHelper.currentPosition > manager.findLastVisibleItemPosition()) {
                                    manager.scrollToPosition(PhotoViewerHelper.currentPosition)
                                }
                            }
                        }
                    }
                }
            }
        }
        // One-based, so position 0 of 5 shows 1/5.
        pageCounter.element?.text = "${PhotoViewerHelper.currentPosition + 1}/${PhotoViewerHelper.srcData.size}"
        // A new timer for each selection. Its task runs once on the timer thread and then cancels
        // that timer.
        val timer = Timer()
        timer.schedule(object : TimerTask(){
            override fun run() {
                try {
                    // currentPosition is read when the task runs, so a later selection within 200
                    // ms changes which fragment is configured. Any exception, such as an index out
                    // of range, is swallowed.
                    PhotoViewerHelper.srcData[PhotoViewerHelper.currentPosition]?.let { tag ->
                        PhotoViewerHelper.pagerView.let { container ->
                            PhotoViewerHelper.fragments[PhotoViewerHelper.currentPosition].configure(
                                intArrayOf(container.measuredWidth, container.measuredHeight),
                                PhotoViewerHelper.exitLocation,
                                tag,
                                isFirst = false,
                                PhotoViewerHelper.getExtraInfo(PhotoViewerHelper.currentPosition)
                            )
                        }
                    }
                } catch (e: Exception) {
                } finally {
                    timer.cancel()
                }
            }
        }, 200)
    }
}
