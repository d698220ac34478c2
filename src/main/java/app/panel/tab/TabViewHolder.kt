/*
 * Holds one tab row. bind stores the current UiTabWrapper and copies its title and selected flag
 * into the view. A click listener, set once at construction, reports whichever item is bound at
 * click time to the shared TabClickListener.
 */
package app.panel.tab

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import click.SafeClickListener
import com.brarelor.panel.resource.adapter.firstlevel.FirstLevelTabView
import node.UiTabWrapper

class TabViewHolder(
    private val firstLevelTabView: FirstLevelTabView,
    private val callback: TabClickListener,
) : RecyclerView.ViewHolder(firstLevelTabView) {

    interface TabClickListener {

        fun onTabClick(tab: UiTabWrapper)
    }

    /**
     * Null until the first bind, so clicks before then are dropped.
     */
    private var uiTab: UiTabWrapper? = null

    init {
        firstLevelTabView.setOnClickListener(object : SafeClickListener() {

            override fun onSafeClick(view: View) {
                // Copied to a local so the null check and the callback use the same value.
                val tab = uiTab

                if (tab != null) {
                    callback.onTabClick(tab)
                }
            }
        })
    }

    fun bind(uiTabWrapper: UiTabWrapper) {
        uiTab = uiTabWrapper
        val title = uiTabWrapper.uiTab.title
        firstLevelTabView.setTitle(title)
        firstLevelTabView.setSelected(uiTabWrapper.isSelected)
    }
}
