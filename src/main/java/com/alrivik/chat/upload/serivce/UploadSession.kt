/*
 * Holds the ids shared by every task in one upload run, plus registries of tasks and their
 * results. UploadTraceReporter reads traceId, bizId and parentSpanId from it for spans and events.
 */
package com.alrivik.chat.upload.serivce

import java.util.UUID

class UploadSession {

    companion object UploadSessionDefaults

    val sessionId: String
    val traceId: String
    val bizId: String
    val parentSpanId: String?
    val entry: String
    val uploadBizId: String
    val reviewBizId: String

    /**
     * sessionId and traceId default to fresh random UUID strings, so each session gets its own
     * trace unless ids are passed in; entry defaults to "home".
     */
    constructor(sessionId: String = "${UUID.randomUUID()}",
                traceId: String = "${UUID.randomUUID()}",
                bizId: String,
                parentSpanId: String?,
                entry: String = "home",
                uploadBizId: String,
                reviewBizId: String) {
        this.sessionId = sessionId
        this.traceId = traceId
        this.bizId = bizId
        this.parentSpanId = parentSpanId
        this.entry = entry
        this.uploadBizId = uploadBizId
        this.reviewBizId = reviewBizId
    }

    val taskStates = mutableMapOf<UploadTask, DeferredCanceller>()
    /**
     * Keeps insertion order; getTask returns null for an unknown key.
     */
    val tasks = linkedMapOf<String, UploadTask>()
    val uploadStates = linkedMapOf<String, UploadResult>()



    fun getTask(data: String): UploadTask? {
        return tasks[data]
    }
}
