/*
 * Picks files of the given type from the album. It suspends until the picker's callback fires,
 * then maps the result.
 */
package com.alrivik.chat.upload

import kotlin.coroutines.suspendCoroutine

//从相册选择文件
public open class BaseAlbumPicker(fileType: String): ImagePicker {
    private val gallery = FilePickRequest(fileType)
    private val resultMapper = UploadFileMapper

    override suspend fun pickImages(selectData: ImageSelectData): PickResult {
        val maxCount = selectData.maxCount
        val result = suspendCoroutine<PickOriginResult> { continuation ->
            gallery.pickFiles(maxCount,ContinuationPathCallback(continuation))
        }
        // An empty selection returns code -1 with no files and skips the mapper.
        if (result.data.isEmpty()) {
            return PickResult(-1, emptyList())
        }
        return resultMapper.convertPickResult(result)
    }
}
