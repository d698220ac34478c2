package com.alrivik.chat.upload.serivce

import com.alrivik.chat.config.UploadConfig

/**
 * Builds a ChatFileUploader from the upload config. Hosts, biz ids, and per-type formats and size
 * limits are copied from its image and document sections.
 */
fun createUploader(
    bizId: String,
    channelId: String?,
    toastMsg: String?,
    uploadConfig: UploadConfig
): FileUploader {
    return ChatFileUploader(
        bizId = bizId,
        channelId = channelId,
        toastMsg = toastMsg,
        uploadHost = uploadConfig.uploadHost,
        uploadBizId = uploadConfig.uploadBizId,
        reviewHost = uploadConfig.reviewHost,
        reviewBizId = uploadConfig.reviewBizId,
        subHost = uploadConfig.subHost,
        imageFormats = uploadConfig.image.formats,
        docFormats = uploadConfig.document.formats,
        imgSizeLimit = uploadConfig.image.maxSize,
        docSizeLimit = uploadConfig.document.maxSize
    )
}
