/*
 * Connects tab selection to the task window. It restyles selected and unselected tabs, moves the
 * pager to the chosen tab, and reports each selection together with the window's entry.
 */
package com.alrivik.feature.aiagenttask

import com.alrivik.feature.aiagenttask.cms.ServerIdConfigData
import com.alrivik.ui.widget.tablayout.ProTabLayout

class TabSelectedListener(
    private val window: AiAgentTaskWindow,
    private val tabConfigs: List<ServerIdConfigData.Config>
) : ProTabLayout.OnTabSelectedListener {
    override fun onTabUnselected(tab: ProTabLayout.Tab?) {
        window.updateTabStyle(tab, false)
    }

    override fun onTabReselected(tab: ProTabLayout.Tab?) {
    }

    override fun onTabSelected(tab: ProTabLayout.Tab?, fromUser: Boolean) {
        window.updateTabStyle(tab, true)
        window.viewPager.setCurrentItem(tab!!.getPosition())

        // Configs are looked up by tab position, which relies on the window creating one tab per
        // config in order.
        val serverConfig = tabConfigs[tab.getPosition()]
        AiTaskStatReporter.reportTabClick(serverConfig, window.entry)
    }
}
