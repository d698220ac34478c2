/*
 * Compares two InstructionStyle lists for DiffUtil, using index as the item key whenever both
 * items carry one, and -1 as the marker for "no index yet".
 */
package com.alrivik.chat.input.instruction

import androidx.recyclerview.widget.DiffUtil

class InstructionDiffCallback(private val oldItems: List<InstructionStyle>, private val newItems: List<InstructionStyle>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        var res = false
        // Example: old index 42 and new index 42 are the same item; if either side is -1, identity
        // falls back to hashCode equality instead.
        if (oldItem.index != -1 && newItem.index != -1) {
            res = oldItem.index == newItem.index
        } else res = oldItem.hashCode() == newItem.hashCode()
        return res
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        var res = false
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // With both indexes set, matching indexes also count as equal contents, so any field left
        // out of the index never triggers a rebind.
        if (oldItem.index != -1 && newItem.index != -1) {
            res = oldItem.index == newItem.index
        } else res = oldItem == newItem
        return res
    }
}
