/*
 * Tells DiffUtil that two tab entries are the same item when both the tab and its parent tab
 * match; their contents match only on full equality.
 */
package com.brarelor.panel.template

import androidx.recyclerview.widget.DiffUtil
import node.UiTabWrapper

class UiTabDiffCallback : DiffUtil.ItemCallback<UiTabWrapper>() {
    override fun areItemsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
        return oldItem.uiTab == newItem.uiTab && oldItem.parentUiTab == newItem.parentUiTab
    }

    override fun areContentsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
        return oldItem == newItem
    }
}
