/*
 * Wraps the input options to show and tells whether one type is among them.
 */
package com.alrivik.chat.input.multimodal

import com.alrivik.chat.qk_export.MoreInputType

data class MultimodalInputConfig(val items: List<InputItem> = emptyList()) {
    fun containsType(type: MoreInputType): Boolean {
        return items.any { it.moreInputType == type }
    }
}
