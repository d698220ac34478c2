@file:JvmName("AIStudioImageDataForms")

package app.aistudio.model

/**
 * The generation-result form of an image entry (the create tab's publish button): material id and CDN url, size, nfm
 * (the entry's source-type code) and whether the work is public. The entry keeps no prompt or creation time.
 */
fun AIStudioImageData(
    materialId: String?,
    cdnUrl: String?,
    prompt: String?,
    createTime: Long,
    width: Int,
    height: Int,
    nfm: Int,
    isPublic: Boolean,
    remark: String?,
    format: String? = null
): AIStudioImageData = AIStudioImageData(
    resourceId = materialId,
    url = cdnUrl,
    format = format,
    size = 0L,
    width = width,
    height = height,
    sourceType = nfm,
    isPrivate = !isPublic,
    sourceTemplateId = null
).also { it.remark = remark }
