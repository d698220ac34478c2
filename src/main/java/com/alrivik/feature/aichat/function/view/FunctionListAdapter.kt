/*
 * Feeds a list of FunctionItem entries into a RecyclerView, one ItemView per entry, and reports
 * taps with the tapped position and item. Each submit swaps the whole list and redraws every row.
 */
package com.alrivik.feature.aichat.function.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.function.FunctionItem

internal class FunctionListAdapter(
    private val experimentalUI: Boolean,
    private val itemClick: (position: Int, data: FunctionItem) -> Unit,
) : RecyclerView.Adapter<ItemViewHolder>() {
    private var items: List<FunctionItem> = ArrayList()

    fun submitList(newList: List<FunctionItem>) {
        items = newList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(ItemView(parent.context, experimentalUI))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, i: Int) {
        val data = items[i]
        holder.view.bind(data)
        // The listener captures the bound index and item. Because each submit rebinds every row,
        // the pair stays current.
        holder.view.setOnClickListener { itemClick.invoke(i, data) }
    }
}
