/*
 * Opens the host file selector through an event message, with the selection limited to PDF and
 * Word files. It suspends until the callback in the bundle returns the chosen files. An empty
 * choice maps to code -1, and any other result goes through the mapper.
 */
package com.alrivik.chat.upload

import aichat.flags.ConfigFlags
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import kotlin.coroutines.suspendCoroutine
import message.EventDispatcher
import message.MessageIds

class DocumentPicker:ImagePicker {
    private val resultMapper = UploadFileMapper
    override suspend fun pickImages(selectData: ImageSelectData): PickResult {
        val result = suspendCoroutine<PickOriginResult> { continuation ->
            val max = selectData.maxCount
            val bundle = HashMap<String, Any>()
            bundle["selectFileMode"] = true
            bundle["multiFileFilter"] = true
            // maxCount is fixed at a large value, while maxFileCount carries the caller's limit.
            bundle["maxCount"] = 10000
            bundle["entry"] = "ai_chat"
            bundle["maxFileCount"] = max
            bundle["export_mode"] = "jsapi"
            bundle["enableFileLimit"] = false
            bundle["storage_permission_request_string"] =
                ResourceUtil.getString(R.string.QFileSystemFileGuideView_ai_chat_permission_string_eb2e7661)
            bundle["fileFilter"] = "PDF|WORD"
            bundle["title"] = "选择文件"
            bundle["needDownloadWXFile"] = true
            bundle["wxImportFileCount"] = 1
            bundle["wxImportFilterType"] = "ALL_DOC"
            // Import through the wx source is enabled only when the first config flag is set.
            bundle["wxImportEnable"] = ConfigFlags.instance.isFirstFlagEnabled()
            // Nothing else here resumes the continuation, so the selector must invoke this
            // callback for pickImages to return.
            bundle["jsCallback"] = PickImagesCallback(continuation)
            // Both int arguments are zero, and the map is the payload.
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_FILE_SELECTOR, 0, 0, bundle)
        }
        if (result.data.isEmpty() ) {
            return PickResult(-1, emptyList())
        }
        return resultMapper.convertPickResult(result)
    }
}
