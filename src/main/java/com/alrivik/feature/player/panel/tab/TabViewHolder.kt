/*
 * Keeps the row's TabItemView typed, so the adapter binds it without casting.
 */
package com.alrivik.feature.player.panel.tab

import androidx.recyclerview.widget.RecyclerView

internal class TabViewHolder(itemView: TabItemView) : RecyclerView.ViewHolder(itemView) {

    private val tabItemView: TabItemView = itemView

    fun getItemView(): TabItemView {
        return tabItemView
    }
}
