/*
 * Binds one UiTabWrapper to a SecondLevelTabView and reports clicks through TabClickCallback. The
 * click listener is set once in init and reads tabData, which bind replaces each time the holder
 * is reused.
 */
package ui.secondlevel.tab

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.resource.adapter.secondlevel.SecondLevelTabView
import node.UiTabWrapper
import click.SafeClickListener

class SecondLevelTabViewHolder(
    private val secondLevelTabView: SecondLevelTabView,
    private val callback: TabClickCallback
) : RecyclerView.ViewHolder(secondLevelTabView) {
    private var tabData: UiTabWrapper? = null

    init {
        secondLevelTabView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                // A click that comes before the first bind does nothing, because tabData is still
                // null.
                tabData?.let {
                    callback.onTabClick(it)
                }
            }
        })
    }

    fun bind(uiTabWrapper: UiTabWrapper, isFirst: Boolean, isLast: Boolean) {
        tabData = uiTabWrapper
        secondLevelTabView.setData(uiTabWrapper)
        // Both branches are needed because a recycled view keeps the margins from its previous
        // position.
        if (isFirst) {
            secondLevelTabView.expandTitleLeftMargin()
        } else {
            secondLevelTabView.resetTitleLeftMargin()
        }
        if (isLast) {
            secondLevelTabView.expandTitleRightMargin()
        } else {
            secondLevelTabView.resetTitleRightMargin()
        }
    }

    interface TabClickCallback {
        fun onTabClick(tab: UiTabWrapper)
    }
}
