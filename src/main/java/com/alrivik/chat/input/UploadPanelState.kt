package com.alrivik.chat.input

import com.alrivik.chat.qk_export.MoreInputType

/**
 * 上传面板 UI 状态
 *
 * @param sessionId 上传会话 id
 * @param sessionInput 多模态输入类型
 * @param data 上传文件列表
 */
data class UploadPanelState(
    val sessionId: String? = null,
    val sessionInput: MoreInputType? = null,
    val data: List<UploadFileState> = emptyList(),
) {
    /** Same as [data]. */
    val uploadFiles: List<UploadFileState>
        get() = data

    // 列表为空时也返回 true
    fun hasFailedFile(): Boolean =
        data.isEmpty() || data.any { it.state == UploadFileState.UploadingState.FAILED }

    /**
     * Vacuously true for an empty list, unlike hasFailedFile which is also true when empty.
     */
    fun allFilesUploaded(): Boolean {
        return data.all { it.state == UploadFileState.UploadingState.SUCCESS }
    }
}
