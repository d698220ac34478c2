/*
 * Lets a list differ treat tabs with equal tabId as one item, and redraw that item only when the
 * old and new tabs are not equal.
 */
package com.alrivik.feature.player.panel.tab

import androidx.recyclerview.widget.DiffUtil
import app.cloudvideo.PanelTab

internal class TabItemDiffCallback : DiffUtil.ItemCallback<PanelTab>() {
    override fun areItemsTheSame(oldItem: PanelTab, newItem: PanelTab): Boolean {
        return oldItem.data.tabId == newItem.data.tabId
    }

    override fun areContentsTheSame(oldItem: PanelTab, newItem: PanelTab): Boolean {
        return oldItem == newItem
    }

}
