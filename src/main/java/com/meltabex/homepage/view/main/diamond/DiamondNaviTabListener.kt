/*
 * Links the dot tabs to the pager. Selecting a tab moves the page view's ViewPager2 to that
 * position and widens its dot into a 12dp by 3dp dark pill. The tab losing selection shrinks back
 * to a 3dp by 3dp light grey dot.
 */
package com.meltabex.homepage.view.main.diamond

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class DiamondNaviTabListener internal constructor(
    internal val view: DiamondNaviPageView
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // This triggers the pager's onPageSelected, which calls select on this tab again. Since
        // the tab is already selected, that call ends in onTabReselected.
        view.viewPager.setCurrentItem(tab.position)
        // Custom views that are not ImageViews keep their look; only the pager moves.
        if (tab.getCustomView() is ImageView) {
            (tab.getCustomView() as ImageView).setLayoutParams(
                LinearLayout.LayoutParams(
                    DimenUtil.dpToPx(12f),
                    DimenUtil.dpToPx(3f)
                )
            )
            val radius = DimenUtil.dpToPx(2f)
            ( tab.getCustomView() as ImageView).background =
                ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#232828"))
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        if (tab.getCustomView() is ImageView) {
            (tab.getCustomView() as ImageView).setLayoutParams(
                LinearLayout.LayoutParams(
                    DimenUtil.dpToPx(3f),
                    DimenUtil.dpToPx(3f)
                )
            )
            val radius = DimenUtil.dpToPx(2f)
            ( tab.getCustomView() as ImageView).background =
                ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#DDDDDD"))
        }
    }

    /**
     * Left empty so that the reselect caused by the pager's callback neither moves the pager nor
     * restyles the dot.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
