package camera.tab

import topictab.TabItemClickListener

/**
 * Listener of the top tab row of a tab manager: a click on a row item is a top tab click.
 */
interface OnTabItemClickListener : TabItemClickListener {
    fun onTopTabItemClick(tabInfo: TabInfo2)

    override fun onItemClick(tab: TabInfo2) {
        onTopTabItemClick(tab)
    }
}
