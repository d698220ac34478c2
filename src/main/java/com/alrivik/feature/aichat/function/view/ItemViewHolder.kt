package com.alrivik.feature.aichat.function.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the ItemView typed so the adapter can call bind without casting.
 */
internal class ItemViewHolder(val view: ItemView) : RecyclerView.ViewHolder(view) {
}
