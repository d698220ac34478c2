/*
 * Forwards each tab click to the panel's first-level tab selection, passing true as its second
 * argument.
 */
package com.brarelor.panel.template

import node.UiTabWrapper
import ui.secondlevel.tab.SecondLevelTabViewHolder

class FirstLevelTabSelectListener(val panel: AbsFlatTemplatePanel) : SecondLevelTabViewHolder.TabClickCallback {
    override fun onTabClick(uiTabWrapper: UiTabWrapper) {
        panel.selectFirstLevelUiTab(uiTabWrapper, true)
    }
}
