/*
 * Keeps a fixed catalog of four input options and looks one up by its input type's string.
 */
package com.alrivik.chat.input.multimodal

import com.alrivik.chat.qk_export.MoreInputType

object InputItems {
    private val ITEMS: List<InputItem>

    init {
        ITEMS = listOf(
            InputItem("拍照", "ai_chat_inputbar_input_camera.png", MoreInputType.CAPTURE),
            InputItem("相册", "ai_chat_inputbar_input_album.png", MoreInputType.ALBUM),
            InputItem("文件", "ai_chat_inputbar_input_file.png", MoreInputType.DOCUMENT),
            InputItem("语音通话", "ai_chat_inputbar_input_live.png", MoreInputType.LIVE)
        )
    }

    @JvmStatic
    fun findByType(type: String): InputItem? {
        // Returns the first item whose type string matches, or null when none does.
        return ITEMS.find { it.moreInputType.type == type }
    }
}
