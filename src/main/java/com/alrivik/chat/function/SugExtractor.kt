/*
 * Casts the item to SugItem and returns its sug, which may be null.
 */
package com.alrivik.chat.function

import callback.BooleanCallback

// 从sug item 列表中抽取 sug
class SugExtractor : BooleanCallback {
    override fun invoke(item: Any): Any? {
        val sug = item as SugItem
        return sug.sug
    }
}
