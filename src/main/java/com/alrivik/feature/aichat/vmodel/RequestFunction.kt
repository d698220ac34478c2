/*
 * Requests functions for the saved crop image and then pre-uploads it, doing nothing when there is
 * no save info or the path is empty.
 */
package com.alrivik.feature.aichat.vmodel

import com.alrivik.chat.upload.serivce.TaskConfig

internal suspend fun AIChatConfirmationVModel.requestFunction() {
    val saveInfo = stateFlow.value.saveInfo ?: return
    val imagePath = saveInfo.path
    if (imagePath.isEmpty()) {
        return
    }
    requestFunctionInner(imagePath)
    preUploader.upload(saveInfo, TaskConfig(stateFlow.value.imageShorts))
}
