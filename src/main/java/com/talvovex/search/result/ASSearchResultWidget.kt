/*
 * Shows a tab title bar stacked above a ViewPager2 of search result pages, and rebuilds the same
 * three tabs each time the keyword changes. A page change reaches onTabChange through the pager
 * callback. onTabChange posts onSelectTab, which hides the previous list widget, looks up the new
 * page view, shows it and records its index. currentTabIndex does two jobs: it remembers the
 * selected tab and it stops the same tab being selected twice. A value of -1 means no tab is
 * selected.
 */
package com.talvovex.search.result

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.talvovex.search.ASSearchBaseWidget
import com.talvovex.search.SearchArgs
import com.talvovex.search.SearchStateListener
import action.ActionHandler
import app.view2.findPageView
import kotlin.math.max

@SuppressLint("ViewConstructor")
class ASSearchResultWidget(
    context: Context,
    actionHandler: ActionHandler?,
    listener: SearchStateListener?,
    args: SearchArgs?
)
    : ASSearchBaseWidget(context, actionHandler, listener, args) {
    private val layout: LinearLayout
    private val tabs: ArrayList<ASSearchResultItem> = arrayListOf()
    private lateinit var viewPager: ViewPager2
    private lateinit var pagerAdapter: ASSearchResultAdapter
    private var keyword: String? = null
    /**
     * A value of -1 means nothing is selected. onDismiss and onTextChanged reset it so the next
     * onSelectTab call is not skipped.
     */
    private var currentTabIndex: Int = -1
    /**
     * This is the page widget currently marked visible. onActiveChanged and onSelectTab both
     * toggle it, so at most one page is visible at a time.
     */
    @JvmField var currentListWidget: ASSearchResultListWidget? = null

    private lateinit var titleLayer: ASSearchResultTitleLayer
    init {
        layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        addView(layout)

        titleLayer = ASSearchResultTitleLayer(context, this)
        val titleLayerParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layout.addView(titleLayer, titleLayerParams)

        this.viewPager = ViewPager2(context)
        layout.addView(this.viewPager,
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.pagerAdapter = ASSearchResultAdapter(context, this, openParams)
        this.viewPager.adapter = this.pagerAdapter
        titleLayer.setupViewPager(this.viewPager)
        this.viewPager.registerOnPageChangeCallback(ASSearchResultPageCallback(this))
    }

    override fun onActiveChanged(state: Boolean) {
        this.currentListWidget?.setPageVisible(state)
    }

    override fun onTextChanged(keyword: String?) {
        this.keyword = keyword
        // 添加 Tab
        tabs.clear()
        tabs.add(ASSearchResultItem("", "\u5168\u90e8", keyword))
        tabs.add(ASSearchResultItem("user", "\u7528\u6237", keyword))
        tabs.add(ASSearchResultItem("article", "\u4f5c\u54c1", keyword))

        // The user's tab is kept across keyword edits. After onDismiss, or on first use, the -1
        // clamps to 0, so the first tab is shown.
        val tabIndex = max(0, currentTabIndex)
        this.titleLayer.setTabs(tabs, tabIndex)

        this.pagerAdapter.setItems(tabs)
        // The limit equals the tab count, which keeps every page attached instead of recycled.
        this.viewPager.offscreenPageLimit = tabs.size
        this.viewPager.adapter = this.pagerAdapter
        this.viewPager.setCurrentItem(tabIndex, false)

        // The index is cleared before the posted call, so onSelectTab passes its equality check
        // even when the index is unchanged. That way the rebuilt page still gets made visible.
        this.currentTabIndex = -1
        post {
            onSelectTab(tabIndex)
        }
    }

    override fun onDismiss() {
        currentTabIndex = -1
    }

    // Called by the page change callback; the page view is looked up after the next layout pass
    fun onTabChange(index: Int) {
        post {
            onSelectTab(index)
        }
    }

    fun getCurrentTabData() : ASSearchResultItem? {
        val currentIndex = this.viewPager.currentItem
        return pagerAdapter.getItem(currentIndex)
    }

    private fun onSelectTab(index: Int) {
        // Repeated callbacks for the same page do nothing, which avoids toggling visibility twice.
        if(this.currentTabIndex == index) return
        this.currentListWidget?.setPageVisible(false)
        // The result is null when the page view is not a list widget or cannot be found, so the
        // calls that follow are skipped.
        this.currentListWidget = findPageView(this.viewPager, index)
                as? ASSearchResultListWidget
        this.currentListWidget?.setPageVisible(true)
        currentTabIndex = index
    }

    override fun handleAction(action: Int, params: MutableMap<Any, Any>?, result: MutableMap<Any, Any>?): Boolean {
        var hasHandled = false
        // Action 17 switches to the "user" tab
        if(action == 17) {
            // Each tab is matched by comparing getTitle() with the literal "user". When nothing
            // matches, the index is -1 and the pager does not move.
            val tabIndex = this.tabs.indexOfFirst { item -> item.getTitle() == "user" }
            if(tabIndex >= 0) this.viewPager.currentItem = tabIndex
            // Action 17 counts as handled even when no tab matched. Every other action returns
            // false.
            hasHandled = true
        }
        return hasHandled
    }
}
