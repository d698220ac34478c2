/*
 * Lays out the pager's RecyclerView with extra space sized from the ViewPager2's private offscreen
 * page limit, which is read by reflection on every layout pass, and stops child rectangle requests
 * from scrolling the list. The page size comes from the supplied Method, invoked on
 * seriesPage.viewPager.
 */
package com.alrivik.feature.player

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.lang.reflect.Method

class SeriesVideoPageLayoutManager(
    private val viewPagerClass: Class<ViewPager2>,
    private val seriesPage: SeriesVideoPage,
    private val pageSizeMethod: Method,
    context: Context
) : LinearLayoutManager(context) {

    override fun calculateExtraLayoutSpace(
        state: RecyclerView.State,
        extraLayoutSpace: IntArray
    ) {
        // 使用反射的方式获取 ViewPager2 的 offscreenPageLimit 的值
        try {
            val offscreenPageLimitField =
                viewPagerClass.getDeclaredField("mOffscreenPageLimit")
            offscreenPageLimitField.isAccessible = true
            val offscreenPageLimit =
                offscreenPageLimitField[seriesPage.viewPager] as Int
            // -1 means no limit was set, so the default extra space is used.
            if (offscreenPageLimit == -1) {
                // Only expose this if it's explicitly been set.
                super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                return
            }
            var pageLimit: Int = offscreenPageLimit
            val pageSize = pageSizeMethod.invoke(seriesPage.viewPager) as Int
            // Extra space lies only after the visible page: a limit of 2 with a page size of 1080
            // gives [0, 2160].
            pageLimit *= pageSize
            extraLayoutSpace[0] = 0
            extraLayoutSpace[1] = pageLimit
        } catch (t: Throwable) {
            t.message
        }
    }

    override fun requestChildRectangleOnScreen(
        parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean
    ): Boolean {
        // Returning false means rectangle requests, such as those from focus, never scroll the
        // pager.
        return false
    }
}
