package topictab

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import camera.tab.TabInfo2

/**
 * Click on one label of a top tab row: the clicked tab becomes the selected one of the row, the
 * row's labels are drawn again from their tabs' styles, and the click is passed on.
 */
class TopTabClickListener(
    private val host: View,
    private val tabs: List<TabInfo2>,
    private val tab: TabInfo2,
    private val row: LinearLayout,
    private val tabView: TextView,
    private val onClick: (TabInfo2) -> Unit,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!tab.isSelected) {
            for (item in tabs) {
                item.isSelected = item === tab
            }
            // Labels were added to the row in the order of the tab list.
            for (i in 0 until minOf(row.childCount, tabs.size)) {
                val label = row.getChildAt(i) as? TextView ?: continue
                applyStyle(label, tabs[i])
            }
            applyStyle(tabView, tab)
        }
        onClick(tab)
    }

    private fun applyStyle(label: TextView, item: TabInfo2) {
        if (item.isSelected) {
            label.textSize = item.textSize
            label.setTextColor(item.iconWidth)
            label.background = item.background
        } else {
            label.textSize = item.cornerRadius
            label.setTextColor(item.iconHeight)
            label.background = item.icon
        }
    }
}
