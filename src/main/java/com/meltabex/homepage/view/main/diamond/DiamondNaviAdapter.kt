/*
 * Supplies a pager with one page per inner list of items. Each page is a full-size view filled
 * with that list, and it gets whatever click listener the adapter holds when its holder is
 * created.
 */
package com.meltabex.homepage.view.main.diamond

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig
import com.meltabex.homepage.view.main.NaviItemClickListener as MainPageMarker

class DiamondNaviAdapter(private val pages: List<List<SKHomeDiamondConfig.Item>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemListener: MainPageMarker? = null
    override fun getItemCount(): Int {
        return pages.size
    }

    /**
     * The listener is read only in onCreateViewHolder, so only holders created after this call
     * receive it.
     */
    fun setItemListener(itemListener: MainPageMarker?) {
        this.itemListener = itemListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PageViewHolder).pageView.setData(pages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val pageView = DiamondNaviView(parent.context).apply {
            // -1 is MATCH_PARENT for both sides, which ViewPager2 requires of its page views.
            layoutParams = RecyclerView.LayoutParams(-1, -1)
            setListener(itemListener)
        }
        return PageViewHolder(pageView)
    }

    inner class PageViewHolder(val pageView: DiamondNaviView) :
        RecyclerView.ViewHolder(pageView)
}
