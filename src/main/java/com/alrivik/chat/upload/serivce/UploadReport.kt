/*
 * Builds short string keys and flattens sessions, tasks, upload results and review results into
 * string-to-string maps. Nullable values go through toString, so a missing value shows up as the
 * text null.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFileData

internal fun buildItemKey(
    session: UploadSession,
    data: UploadFileData
): String {
    // The key is the session prefix, the first five characters of fileId and the task's position.
    // E.g. sessionId abcdefgh and fileId xyz in third place give [abcde|xyz|2]; the index is -1
    // when fileId is not a task key.
    val sessionPrefix = sessionPrefix(session)
    val fileIdSimped = data.fileId.substring(0, minOf(5,data.fileId.length))
    val index = session.tasks.entries.indexOfFirst { it.key == data.fileId }
    return "[${sessionPrefix}|${fileIdSimped}|$index]"
}

internal fun uploadKey(task: UploadTask) = "upload_${task.taskId}"

internal fun reviewKey(task: UploadTask) = "review_${task.taskId}"

internal fun sessionPrefix(session: UploadSession) = session.sessionId.substring(0, minOf(5, session.sessionId.length))

internal fun taskIdString(task: UploadTask) = "${task.taskId}"

private fun uploadFileParams(data: UploadFileData) = mapOf(
    "file" to data.fileName.toString(),
    "" to data.fileSize.toString(),
    "type" to data.suffixType.toString(),
    "" to data.fileType.toString()
)

/**
 * Any audit status other than OK or NOT_APPROVED, null included, maps to unknown. When the result
 * has data, that file's parameters are added last.
 */
internal fun uploadResultToMap(result: UploadResult) = mapOf(
    "code" to result.code.toString(),
    "success" to result.success.toString(),
    "msg" to result.message.toString(),
    "res_key" to result.resKey.toString(),
    "" to result.url.toString(),
    "upload_status_code" to (result.errorCode?.code.toString())
).plus(
    "audit_status" to when (result.auditStatus) {
        AuditStatus.OK -> "" // 审核通过状态
        AuditStatus.NOT_APPROVED -> "not" // 审核未通过状态
        else -> "unknown"
    }
).plus(
    if (result.data != null) {
        uploadFileParams(result.data.data)
    } else {
        emptyMap()
    }
)

internal fun reviewResultToMap(result: ReviewResult) = mutableMapOf<String, String>(
    "requestSuccess" to result.requestSuccess.toString(),
    "code" to result.code.toString(),
    "message" to result.message.toString(),
    "auditStatus" to result.auditStatus.toString(),
).apply {
    // Each resource key becomes its own entry after the fixed fields, so a key named like one of
    // them replaces that field's value.
    result.resKeyStatus?.forEach { (k, v) ->
        put(k, v.toString())
    }
}.toMap()

/**
 * Unlike the other builders, this one returns the mutable map itself. uploading_task counts
 * taskStates, while file_count counts tasks.
 */
internal fun sessionToMap(session: UploadSession) = mutableMapOf(
    "session_id" to session.sessionId,
    "uploading_task" to session.taskStates.size.toString(),
    "entry" to session.entry,
    "" to session.bizId,
    "agent_id" to session.parentSpanId,
    "upload_biz_id" to session.uploadBizId,
    "review_biz_id" to session.reviewBizId,
    "file_count" to session.tasks.size.toString(),
    "" to "quark_chat",
)

internal fun taskToMap(task: UploadTask) = mutableMapOf<String, String>().apply {
    putAll(uploadFileParams(task.data))
}.toMap()
