/*
 * Holds one input option's label, icon resource file name and input type.
 */
package com.alrivik.chat.input.multimodal

import com.alrivik.chat.qk_export.MoreInputType

data class InputItem(
    val name: String,
    val resName: String,
    val moreInputType: MoreInputType
)
