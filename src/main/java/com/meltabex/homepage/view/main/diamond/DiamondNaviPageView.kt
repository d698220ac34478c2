/*
 * Shows the tool items as swipeable pages of up to eight, with a centred row of small dot tabs
 * under the pager. setData splits the items into pages, attaches a new adapter and builds one dot
 * per page; the first dot is drawn in its selected style. A swipe selects the matching dot and
 * reports the names of that page's items. Selecting a dot, through DiamondNaviTabListener, moves
 * the pager and restyles the dots. setListener hands the click listener to the current adapter and
 * keeps it, so a later setData passes it to the new adapter.
 */
package com.meltabex.homepage.view.main.diamond

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.meltabex.homepage.SKHomeWindowContext
import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig
import com.meltabex.homepage.stat.ToolStatHelper
import com.meltabex.homepage.view.main.NaviItemClickListener as MainPageMarker
import com.alrivik.ui.resource.ResourceUtil
import app.reflect.ReflectUtil2
import app.sysinfo.DimenUtil
import kotlin.math.min

class DiamondNaviPageView(context: Context, val homeContext: SKHomeWindowContext) :
    LinearLayout(context), DiamondNaviContract {
    /**
     * Internal so that DiamondNaviTabListener can move the pager when a dot is tapped.
     */
    internal val viewPager: ViewPager2
    private val tabLayout: TabLayout
    private var adapter: DiamondNaviAdapter? = null
    var itemListener: MainPageMarker? = null
    /**
     * Pages from the last non-empty setData. While this is null, exposure reports do nothing.
     */
    private var pageItems: List<List<SKHomeDiamondConfig.Item>>? = null

    init {
        orientation = VERTICAL
        viewPager = ViewPager2(context)
        addView(viewPager, LayoutParams(-1, -2))
        tabLayout = CustomTabLayout(context)
        // A zero colour and a zero height hide the stock indicator; the custom dot views show the
        // selection instead.
        tabLayout.setSelectedTabIndicatorColor(0)
        tabLayout.setSelectedTabIndicatorHeight(0)
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
        addView(tabLayout, LayoutParams(-2, DimenUtil.dpToPx(11f)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the dots in step with swipes. After a swipe this fires onTabSelected,
                // whose setCurrentItem targets the page already shown.
                tabLayout.getTabAt(position)?.select()
                statNaviExposure(position)
            }
        })
    }

    // Reports the names of the tools shown on the given page.
    private fun statNaviExposure(position: Int) {
        val items = pageItems
        // A position past the last page reports nothing.
        if (items != null && items.size > position) {
            val current = items[position]
            val idList = ArrayList<String>()
            for (item in current) {
                idList.add(item.name)
            }
            ToolStatHelper.reportToolsShow(homeContext, idList)
        }
    }

    override fun getView(): View {
        return this
    }

    /**
     * Null or empty data leaves the current pages, adapter and dots unchanged.
     */
    override fun setData(data: List<SKHomeDiamondConfig.Item>?) {
        data?.let {
            if (it.isNotEmpty()) {
                val datas = ArrayList<List<SKHomeDiamondConfig.Item>>()
                // For example, 19 items give i = 0, 8, 16 and the pages [0,8), [8,16) and [16,19),
                // so three pages. Each page is a subList view of data.
                for (i in it.indices step 8) {
                    val end = min(i + 8, it.size)
                    datas.add(it.subList(i, end))
                }
                pageItems = datas
                adapter = DiamondNaviAdapter(datas)
                viewPager.adapter = adapter
                itemListener?.let {
                    adapter?.setItemListener(it)
                }
                // A single page needs no dots. INVISIBLE rather than GONE keeps their 11dp row, so
                // the view's height stays the same.
                if (pageItems!!.size == 1) {
                    tabLayout.visibility = INVISIBLE
                } else {
                    tabLayout.visibility = VISIBLE
                    // Clears the dots from an earlier setData before one dot is added per page.
                    tabLayout.removeAllTabs()
                    var index = 0
                    for (ignored in pageItems!!) {
                        val tab = tabLayout.newTab()
                        val imageView = ImageView(context).apply {
                            // The unselected look is a 3dp by 3dp light grey rounded dot.
                            // DiamondNaviTabListener restores it on unselect.
                            layoutParams = LayoutParams(DimenUtil.dpToPx(3f), DimenUtil.dpToPx(3f))
                        }
                        val radius = DimenUtil.dpToPx(2f)
                        imageView.background =
                            ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#DDDDDD"))
                        tab.setCustomView(imageView)
                        // These reflective calls zero the tab view's minimum size so the tab can
                        // shrink to the dot. They also give it a 3dp right padding, which spaces
                        // the dots apart.
                        ReflectUtil2.findMethodOrNull(
                            tab.view.javaClass, "setMinimumHeight", Integer.TYPE
                        ).invoke(tab.view, 0)
                        ReflectUtil2.findMethodOrNull(
                            tab.view.javaClass, "setMinimumWidth", Integer.TYPE
                        ).invoke(tab.view, 0)
                        ReflectUtil2.findMethodOrNull(
                            tab.view.javaClass,
                            "setPadding",
                            Integer.TYPE,
                            Integer.TYPE,
                            Integer.TYPE,
                            Integer.TYPE
                        ).invoke(
                            tab.view,
                            0, 0, DimenUtil.dpToPx(3f), 0
                        )
                        // Passes one null argument to setBackground, which removes the tab view's
                        // background.
                        ReflectUtil2.findMethodOrNull(
                            tab.view.javaClass, "setBackground", Drawable::class.java
                        ).invoke(tab.view, *arrayOfNulls<Any>(1)) // 设置透明背景
                        // Also clears the background the tab view and the layout keep in these
                        // fields, to go with the null background set above.
                        ReflectUtil2.setFieldQuietly(tab.view, "baseBackgroundDrawable", null)
                        ReflectUtil2.setFieldQuietly(tabLayout, "tabBackgroundResId", 0)
                        tabLayout.addTab(tab)
                        // The first tab added is selected by TabLayout before this loop registers
                        // its listener. Its selected look, a 12dp by 3dp dark pill, is therefore
                        // set here by hand.
                        if (index == 0) {
                            tab.getCustomView()!!.layoutParams =
                                LayoutParams(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(3f))
                            val selectedRadius = DimenUtil.dpToPx(2f)
                            tab.getCustomView()!!.setBackground(
                                ResourceUtil.createRoundRectDrawable(
                                    selectedRadius,
                                    selectedRadius,
                                    selectedRadius,
                                    selectedRadius,
                                    Color.parseColor("#232828")
                                )
                            )
                        }
                        // Tab selection moves the pager and restyles the dots through this
                        // listener.
                        tabLayout.addOnTabSelectedListener(DiamondNaviTabListener(this))
                        index++
                    }
                }
            }
        }
    }

    /**
     * The current adapter uses the listener only for holders it creates later. The stored copy
     * goes to the next adapter that setData builds.
     */
    override fun setListener(listener: MainPageMarker?) {
        adapter?.setItemListener(listener)
        itemListener = listener
    }
}
