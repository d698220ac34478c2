/*
 * DiffUtil callback for tabs in which the same tab under the same parent is one item, and any
 * difference in the whole wrapper's equality triggers a rebind.
 */
package com.brarelor.panel.resource

import androidx.recyclerview.widget.DiffUtil
import node.UiTabWrapper

class TabDiffCallback : DiffUtil.ItemCallback<UiTabWrapper>() {

    override fun areItemsTheSame(oldTab: UiTabWrapper, newTab: UiTabWrapper): Boolean {
        return oldTab.uiTab == newTab.uiTab &&
                oldTab.parentUiTab == newTab.parentUiTab
    }

    override fun areContentsTheSame(oldTab: UiTabWrapper, newTab: UiTabWrapper): Boolean {
        return oldTab == newTab
    }
}
