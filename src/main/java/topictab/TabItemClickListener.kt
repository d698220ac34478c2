package topictab

import camera.tab.TabInfo2

/**
 * Told which tab of a top tab row was clicked.
 */
interface TabItemClickListener {
    fun onItemClick(tab: TabInfo2)
}
