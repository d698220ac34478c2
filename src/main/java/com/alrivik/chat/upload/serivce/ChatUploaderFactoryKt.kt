/*
 * Builds a ChatFileUploader as the UploadStore, copying hosts, biz ids, allowed formats and size
 * limits from the image and document sections of UploadConfig.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.config.UploadConfig

fun createUploader(
    bizId: String,
    channelId: String?,
    toastMsg: String?,
    uploadConfig: UploadConfig
): UploadStore {
    return ChatFileUploader(
        bizId = bizId,
        channelId = channelId,
        logTag = toastMsg,
        uploadHost = uploadConfig.uploadHost,
        uploadBizId = uploadConfig.uploadBizId,
        reviewHost = uploadConfig.reviewHost,
        reviewBizId = uploadConfig.reviewBizId,
        subHost = uploadConfig.subHost,
        supportImageFormat = uploadConfig.image.supportFormat,
        supportDocFormat = uploadConfig.document.supportFormat,
        maxImageSize = uploadConfig.image.maxFileSize,
        maxDocSize = uploadConfig.document.maxFileSize
    )
}
