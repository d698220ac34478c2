/*
 * Publishes a draft template by zipping the draft and uploading the zip to a host chosen from a
 * CMS environment setting. It then deletes the local zip and registers the uploaded material id
 * under the given title. It returns false if zipping, upload or the id fails, and true only when
 * the publish response code is 0.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.http.oss.AIOssUploadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.net.publishEditorTemplate
import app.files.FileServiceHolder
import app.files.fromPath
import app.network2.FileUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun DraftTemplate.publishTemplate(
    title: String,
    progressFlow: MutableStateFlow<Float>,
    scope: kotlinx.coroutines.CoroutineScope
): Boolean {
    val zipFilePath = zipDraft() ?: return false

    // The setting defaults to "3", and any value other than "1" or "2" selects the last host.
    val envParam = CMSService.getParamConfig("cms_as_http_env", "3").toString()
    val baseUrl = when (envParam) {
        "1" -> "https://files-dev.example"
        "2" -> "https://files-staging.example"
        else -> "https://files.example" // "3"
    }
    // Upload progress is reported through progressFlow. A null upload result ends with false
    // before the local zip is deleted.
    val fileInfo = AIOssUploadHelper.uploadFileToOss(
        host = baseUrl,
        bizId = "ai_studio_tools",
        entry = "template_resource",
        filePath = zipFilePath,
        progressFlow = progressFlow,
        scope = scope
    ).await() ?: return false

    // Remove the local zip once it has been uploaded
    if (zipFilePath.isNotEmpty()) {
        FileUtils2.resolvePath(zipFilePath)
        fromPath(zipFilePath).let {
            (FileServiceHolder.provider as FileServiceHolder.FileInfoProviderImpl).deleteFile(it, false)
        }
    }
    val resourceId = fileInfo.materialId
    if (resourceId.isNullOrBlank()) return false
    val draftId = fileInfo.materialId!!
    return publishEditorTemplate(
        mapOf(
            "resourceId" to draftId,
            "title" to title
        )
    ).code == 0
}
