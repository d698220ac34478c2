/*
 * Holds the outcome for one image after an edit-and-upload pass, which the upload wrapper hands
 * back in batches.
 */
package com.alrivik.feature.study.chat

data class ChatEditResultCallbackData(
    val success: Boolean = false,
    val resultUrl: String = "",
    val cacheId: String = "",
    val filePath: String = "",
    val resKey: String = "",
    val width: Int = 0,
    val height: Int = 0,
    // 这里指真正的图片有没有上传到聊天室里
    val isChatUploaded: Boolean = false
)
