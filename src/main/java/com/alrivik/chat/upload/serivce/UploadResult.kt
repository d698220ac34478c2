package com.alrivik.chat.upload.serivce

/**
 * 文件上传结果封装类
 *
 * @property success 上传是否成功
 * @property code 结果码
 * @property message 响应消息
 * @property errorCode 错误类型枚举
 * @property resKey 文件资源标识
 * @property url 文件访问URL
 * @property data 上传结果数据
 * @property auditStatus 审核状态
 */
data class UploadResult(
    val success: Boolean,
    val code: Int = 0,
    val message: String? = null,
    val errorCode: UploadErrorCode? = null,
    val resKey: String? = null,
    val url: String? = null,
    val data: UploadData? = null,
    var auditStatus: AuditStatus? = null
) {
    /** Same as success, under the name the uploader reads it by. */
    val isSuccess: Boolean
        get() = success
}
