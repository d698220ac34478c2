/*
 * Tells DiffUtil how two possibly null suggestion lists differ, treating a null list as size zero
 * and matching items by hash code.
 */
package com.alrivik.chat.input.imgsug

import androidx.recyclerview.widget.DiffUtil
import com.alrivik.chat.config.ImageSugData

class ImageSugDiffCallback(
    private val oldList: List<ImageSugData>?,
    private val newList: List<ImageSugData>?
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newList?.size ?: 0
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Items count as the same when their hash codes match, and a null item gives 0, so two
        // null items match.
        val oldHash = oldList?.get(oldItemPosition)?.hashCode() ?: 0
        val newHash = newList?.get(newItemPosition)?.hashCode() ?: 0
        return oldHash == newHash
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldContent = oldList?.get(oldItemPosition)
        val newContent = newList?.get(newItemPosition)
        return oldContent == newContent
    }
}
