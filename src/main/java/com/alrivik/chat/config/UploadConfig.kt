/*
 * Configures uploads with hosts and biz ids plus separate document and image limits. By default
 * this allows one document with a 100 MiB cap (pdf, doc or docx) and ten images with a 10 MiB cap
 * and an empty format list.
 */
package com.alrivik.chat.config

data class UploadConfig(
    var enable: Boolean = true,

    val reviewHost: String,
    val uploadBizId: String,
    val uploadHost: String,
    val subHost: String,
    val reviewBizId: String,

    val document: Document = Document(),
    val image: Image = Image(),
) {

    data class Document(
        val enable: Boolean = true,
        val type: UploadFileType = UploadFileType.DOCUMENT,
        val maxCount: Int = 1,
        val maxFileSize: Long = 100 * 1024 * 1024,
        var supportFormat: List<String> = listOf("pdf", "doc", "docx"),
    )

    data class Image(
        val enable: Boolean = true,
        val type: UploadFileType = UploadFileType.IMAGE,
        val maxCount: Int = 10,
        val maxFileSize: Long = 10 * 1024 * 1024,
        var supportFormat: List<String> = emptyList()

    )

}
