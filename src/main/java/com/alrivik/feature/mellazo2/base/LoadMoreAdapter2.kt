/*
 * Holds a paged list for a RecyclerView adapter: appendData adds a page and replaceData swaps in a
 * first page, each updating hasMore and notifying the adapter of the change.
 */
package com.alrivik.feature.mellazo2.base

import android.annotation.SuppressLint

import androidx.recyclerview.widget.RecyclerView

abstract class LoadMoreAdapter2<T, VH : RecyclerView.ViewHolder>() : RecyclerView.Adapter<VH>() {

    private val items: MutableList<T> = mutableListOf()
    private var isLoading: Boolean = false
    private var pageSize: Int = 20
    private var hasMore: Boolean = true

    fun getItem(position: Int): T {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds every row after the removed one so position-dependent views update; e.g.
        // removing position 2 of 10 refreshes positions 2 to 8.
        notifyItemRangeChanged(position, items.size - position)
    }

    fun hasMore(): Boolean {
        return hasMore
    }

    fun isLoading() :Boolean {
        return isLoading
    }

    // 加载更多
    fun appendData(moreData: List<T>) {
        if (isLoading || !hasMore) return
        isLoading = true
        val lastSize = items.size
        items.addAll(moreData)
        // A short page ends paging: with pageSize 20, a page of 20 keeps hasMore true and a page
        // of 7 sets it false, after which appendData is ignored until replaceData resets it.
        hasMore = moreData.size >= pageSize
        notifyItemRangeInserted(lastSize, moreData.size)
        isLoading = false
    }

    // 替换全部
    @SuppressLint("NotifyDataSetChanged")
    fun replaceData(newData: List<T>) {
        if (isLoading) return
        isLoading = true
        items.clear()
        items.addAll(newData)
        hasMore = newData.size >= pageSize
        notifyDataSetChanged()
        isLoading = false
    }
}
