/*
 * Feeds a fixed list of title-and-view pairs to a view pager, one page per item, with page titles
 * taken from the items.
 */
package com.alrivik.feature.aiagenttask

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrivik.ui.widget.viewpager.ProPagerAdapter

class AiAgentTaskPagerAdapter(private val pages: List<AiAgentTaskPageItem>) :
    ProPagerAdapter() {
    /**
     * Removes the wrapper that instantiateItem added and returned.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pages[position].title
    }

    /**
     * Wraps the page's view in a new FrameLayout that fills the page (-1 is MATCH_PARENT for width
     * and height), then adds the wrapper to the pager and returns it as the page key.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val view: View = pages[position].view
        val wrapper: ViewGroup = FrameLayout(view.context)
        wrapper.addView(view, FrameLayout.LayoutParams(-1, -1))
        collection.addView(wrapper)
        return wrapper
    }

    /**
     * A page matches its key because instantiateItem returns the very wrapper it added to the
     * pager.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
