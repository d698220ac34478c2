/*
 * Extends LinearSmoothScroller so that scrolling runs at half speed. When snapToCenter is on, the
 * scroll ends with the target's centre on the container's centre instead of using the default edge
 * alignment. onTargetFound reads the flag once the target view is laid out, so setSnapToCenter
 * should be called before the scroll starts.
 */
package com.alrivik.feature.study.edit.view.filter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

open class CenterSmoothScroller constructor(context: Context) : LinearSmoothScroller(context) {
    // 为true时把目标项滚动到容器中心
    private var snapToCenter = false

    fun setSnapToCenter(snapToCenter: Boolean) {
        this.snapToCenter = snapToCenter
    }

    override fun calculateTimeForScrolling(dx: Int): Int {
        // LinearSmoothScroller derives calculateTimeForDeceleration from this method, so doubling
        // the time slows both the seek phase and the final settle.
        return super.calculateTimeForScrolling(dx) * 2
    }

    override fun onTargetFound(
        targetView: View,
        state: RecyclerView.State,
        action: RecyclerView.SmoothScroller.Action
    ) {
        if (!snapToCenter) {
            super.onTargetFound(targetView, state, action);
            return;
        }
        // The !! assertions throw if the scroller has no layout manager, or has one that scrolls
        // in neither direction.
        val layoutManager = layoutManager!!
        val orientationHelper = when {
            layoutManager.canScrollVertically() -> {
                OrientationHelper.createVerticalHelper(layoutManager);
            }
            layoutManager.canScrollHorizontally() -> {
                OrientationHelper.createHorizontalHelper(layoutManager);
            }
            else -> {
                null
            }
        }!!
        val distance = orientationHelper.let {
            // The child's extent uses the helper's decorated start and end edges, margins
            // included, along the scrolling axis.
            val startDiff =
                it.getDecoratedStart(targetView);
            val endDiff =
                it.getDecoratedEnd(targetView);
            // Example: decorated edges at 100 and 300 give a child centre of 200.
            val childCenter = (startDiff + endDiff) / 2;
            val containerCenter: Int =
                when {
                    // With clipToPadding, the centre is measured inside the padded area; otherwise
                    // it is half of the helper's end coordinate.
                    layoutManager.clipToPadding -> {
                        orientationHelper.startAfterPadding + orientationHelper.totalSpace / 2;
                    }
                    else -> {
                        orientationHelper.end / 2;
                    }
                }
            // A positive result means the child lies past the centre and content must move
            // forward. For example, a child centre of 200 against a container centre of 540 gives
            // -340, which scrolls back.
            childCenter - containerCenter;
        }
        val time = calculateTimeForDeceleration(distance);
        // A zero distance yields zero time, and the action is then left untouched.
        if (time > 0) {
            when {
                layoutManager.canScrollVertically() -> {
                    // Vertical scrolling wins when both axes are possible, so the distance goes to
                    // dy; otherwise it goes to dx.
                    action.update(0, distance, time, mDecelerateInterpolator);
                }
                else -> {
                    action.update(distance, 0, time, mDecelerateInterpolator);
                }
            }
        }
    }
}
