/*
 * Tells DiffUtil how two upload snapshot lists line up: items match by file id, with a special
 * rule for retryable entries.
 */
package com.alrivik.chat.input.upload

import androidx.recyclerview.widget.DiffUtil

internal class UploadDiffCallback(
    private val oldList: List<UploadSnapshot>,
    private val newList: List<UploadSnapshot>
) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two retryable snapshots at the same index count as the same, unchanged item, so no
        // rebind happens even if their states differ.
        if (oldList[oldItemPosition].isRetryable && newList[newItemPosition].isRetryable) {
            if (oldList[oldItemPosition].index == newList[newItemPosition].index) {
                return true
            }
        }
        // Otherwise items match by fileId. If both sides lack a state or its data, null equals
        // null and they match.
        return oldList[oldItemPosition].uploadFileState?.data?.fileId == newList[newItemPosition].uploadFileState?.data?.fileId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldList[oldItemPosition].isRetryable && newList[newItemPosition].isRetryable) {
            if (oldList[oldItemPosition].index == newList[newItemPosition].index) {
                return true
            }
        }
        // Falls back to UploadSnapshot's own equality.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
