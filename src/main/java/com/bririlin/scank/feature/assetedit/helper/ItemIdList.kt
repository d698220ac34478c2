/*
 * Wraps a List<ItemId> as a read-only list whose equality and hash follow element order, so two
 * lists are equal only when their sizes match and every position holds an equal item.
 */
package com.bririlin.scank.feature.assetedit.helper

import com.bririlin.scank.feature.assetedit.ItemId

/**
 * 只读的 ItemId 列表，不允许外部修改数据
 * 相等判断按顺序逐项比较
 */
data class ItemIdList(
    val list: List<ItemId> = emptyList()
) : List<ItemId> by list {

    override fun equals(other: Any?): Boolean {
        return if (other is ItemIdList) {
            with(other.list) {
                if (list.size != size) return false
                var currentIndex = 0
                for (item in list) {
                    if (get(currentIndex) != item) return false
                    currentIndex++
                }
            }
            true
        } else {
            // A plain List holding the same items is not equal.
            false
        }
    }

    override fun hashCode(): Int {
        // An empty list hashes to 17, and one item with hash h gives 31*17+h = 527+h.
        var result = 17
        list.forEach { item ->
            result = 31 * result + item.hashCode()
        }
        return result
    }
}
