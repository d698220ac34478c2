/*
 * Records the phases of one chat file upload as nested tracing spans and as analytics events. Each
 * trace method starts a span and stamps a start time on the task. The matching report method finds
 * that span by the same trace id and span id, copies session, result and trace-config attributes
 * onto it, sets an ok or error status, ends it, and sends a trackEvent with a success flag and
 * elapsed time. traceFileUpload opens the root span; the OSS upload and review spans hang under
 * it, and the review-request span hangs under the review span, so each parent must start first.
 */
package com.alrivik.chat.upload.serivce

import app.delegate2.StatDelegateHolder
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanStatus
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.trace.TraceContextManager

object UploadTraceReporter {
    /**
     * Tags a started span with the same dimension keys as addEventDimensions, except dim_10. It
     * also records biz.id and agent.id as span resources, and agent.id takes the session's
     * parentSpanId.
     */
    private fun addSpanDimensions(span: Span, task: UploadTask) {
        span.setAttribute("dim_0", task.session.bizId)
        span.setAttribute("dim_1", task.session.parentSpanId)
        span.setAttribute("dim_2", task.data.fileType?.name)

        val bizId = task.session.bizId
        span.setAttribute("biz.id", bizId)
        val agentId = task.session.parentSpanId
        span.setAttribute("agent.id", agentId)

        span.setResource("biz.id", bizId)
        span.setResource("agent.id", agentId)
    }

    /**
     * Sets dimension attributes on a builder before its span starts. dim_10 is "1" only when the
     * CMS switch reads "1" (default "1") and the file size is below the CMS limit. With the
     * default limit of 10485760, a 5000000-byte file gives "1" and a 20000000-byte file gives "0".
     */
    private fun addEventDimensions(builder: SpanBuilder, task: UploadTask) {
        builder.setAttribute("dim_0", task.session.bizId)
        builder.setAttribute("dim_1", task.session.parentSpanId)
        builder.setAttribute("dim_2", task.data.fileType?.name)

        builder.setAttribute("biz.id", task.session.bizId)
        builder.setAttribute("agent.id", task.session.parentSpanId)

        // A null fileSize counts as 0, so it always passes the size check.
        val fileSize = task.data.fileSize ?: 0L
        // A limit that does not parse as a Long falls back to 10485760.
        val limitSize = CMSService.getInstance().getParamConfig(
            "cms_aichat_kmp_upload_android_max_size",
            "10485760"
        )!!
            .toLongOrNull() ?: 10485760L
        val enableTest =
            "1" == CMSService.getInstance().getParamConfig("cms_aichat_enable_kmp_upload_android", "1")
                    && fileSize < limitSize
        builder.setAttribute("dim_10", if (enableTest) "1" else "0")
    }

    /**
     * Opens the root span for the whole upload under a root context built from the session
     * traceId, with span id uploadKey(task). Later spans and reportFileUploadResult find it by
     * that id.
     */
    fun traceFileUpload(task: UploadTask) {
        // fileSize is overwritten with the current time in milliseconds; reportFileUploadResult
        // reads it back as the start time for use_time.
        task.fileSize = System.currentTimeMillis()
        val builder = SpanBuilder("ai_chat_file_upload", TraceContextManager.getTracer())
        builder.setSpanId(uploadKey(task))
        builder.setTraceId(task.session.traceId)
        builder.setSpanCode("ai_chat_file_upload")
        builder.setParentContext(
            TraceContextManager.startRootTrace(task.session.traceId, null, null))
        builder.setTimeoutMillis(600000L) // 10 min

        addEventDimensions(builder, task)

        // file_name and file_size come from task.data, not from task.fileSize, which now holds the
        // timestamp.
        builder.setAttribute("file_name", task.data.fileName)
        builder.setAttribute("file_size", task.data.fileSize)
        builder.startSpan()
    }

    /**
     * Closes the OSS upload span opened by traceOssUpload (span id taskIdString(task)) and sends
     * the ai_chat_file_oss_upload_result event. If the span is not found, only the event is sent.
     */
    fun reportOssUploadResult(
        task: UploadTask,
        uploadResult: UploadResult?,
        traceConfig: Map<String, String>?
    ) {
        val span = TraceContextManager.getTracer().getSpan(task.session.traceId, taskIdString(task))

        // to attributes
        val attributes = sessionToMap(task.session)
        // Later putAll calls overwrite earlier keys, so traceConfig entries win over session and
        // result values.
        uploadResult?.let { attributes.putAll(uploadResultToMap(it)) }
        traceConfig?.let { attributes.putAll(it) }

        // write attributes to span
        attributes.forEach {span?.setAttribute(it.key, it.value) }

        if (span != null) {
            addSpanDimensions(span, task)
        }

        // The span is ok only when the upload succeeded and returned a non-blank resKey. The
        // event's success flag below checks success alone, so a success with a blank resKey gives
        // an error span but success "1".
        if (uploadResult != null && uploadResult.success && !uploadResult.resKey.isNullOrBlank()) {
            span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        } else {
            // The status text is code:message, for example "500:timeout"; a null result gives
            // "unknown:unknown".
            span?.setStatus(
                SpanStatus.SpanStatusCode.error,
                "${uploadResult?.code ?: "unknown"}:${uploadResult?.message ?: "unknown"}"
            )
        }
        span?.end()

        // bidata
        val attrsMap = sessionToMap(task.session)
        uploadResult?.let { attrsMap.putAll(uploadResultToMap(it)) }
        traceConfig?.let { attrsMap.putAll(it) }

        val success = if (uploadResult != null && uploadResult.success) "1" else "0"
        // use_time is the current time minus the task.startTime stamped by traceOssUpload. A start
        // at 1000 reported at 3500 gives "2500". A start time of 0 or below leaves use_time out.
        val startTime = task.startTime.takeIf { it > 0 }
        startTime?.let {
            val currentTime = System.currentTimeMillis()
            attrsMap["use_time"] = "${currentTime - it}"
        }
        // ev_ct and success are set after traceConfig, so they override any same-named entries
        // from it.
        attrsMap["ev_ct"] = "quark_chat"
        attrsMap["success"] = success

        StatDelegateHolder.instance.trackEvent(
            null,
            19999,
            "ai_chat_file_oss_upload_result",
            null,
            attrsMap
        )
    }

    /**
     * Starts the OSS upload span as a child of the root span found by uploadKey(task), and stamps
     * task.startTime for reportOssUploadResult. If the root span is missing, the new span has no
     * parent.
     */
    fun traceOssUpload(task: UploadTask, resUrl: Int?, traceConfig: Map<String, String>?) {
        task.startTime = System.currentTimeMillis()

        val parent =
            TraceContextManager.getTracer().getSpan(task.session.traceId, uploadKey(task))

        val builder = SpanBuilder("oss_upload", TraceContextManager.getTracer())
        builder.setSpanId(taskIdString(task))
        builder.setTraceId(task.session.traceId)
        builder.setSpanCode("oss_upload")
        parent?.let { builder.setParent(it) }

        // Session attributes go in first, then traceConfig entries, which override them when keys
        // clash.
        val attrsMap = sessionToMap(task.session)
        traceConfig?.let { attrsMap.putAll(it) }

        attrsMap.forEach { (key, value) ->
            builder.setAttribute(key, value)
        }
        builder.setTimeoutMillis(600000L) // 10 min
        addEventDimensions(builder, task)

        builder.startSpan()
    }

    /**
     * Closes the review span opened by traceReview and sends ai_chat_file_review_result. Both the
     * span status and the event's success need requestSuccess and auditStatus == 1; any other
     * status, including a null result, counts as failure.
     */
    fun reportFileReviewResult(
        task: UploadTask,
        reviewResult: ReviewResult?,
        traceConfig: Map<String, String>?
    ) {
        val span = TraceContextManager.getTracer().getSpan(task.session.traceId, reviewKey(task))

        // to attributes
        val attributes = sessionToMap(task.session)
        reviewResult?.let { attributes.putAll(reviewResultToMap(it)) }
        traceConfig?.let { attributes.putAll(it) }

        // write attributes to span
        attributes.forEach {span?.setAttribute(it.key, it.value) }

        if (span != null) {
            addSpanDimensions(span, task)
        }

        if (reviewResult != null && reviewResult.requestSuccess &&
            reviewResult.auditStatus == 1) {
            span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        }
        else {
            // The status text reads like "review:2 403:denied". With a null result, the audit
            // status renders as "null" and the code and message as "unknown".
            span?.setStatus(
                SpanStatus.SpanStatusCode.error,
                "review:${reviewResult?.auditStatus} ${reviewResult?.code ?: "unknown"}:${reviewResult?.message ?: "unknown"}"
            )
        }
        span?.end()

        // bidata
        val attrsMap = sessionToMap(task.session)
        reviewResult?.let { attrsMap.putAll(reviewResultToMap(it)) }
        traceConfig?.let { attrsMap.putAll(it) }

        val success = if (reviewResult != null && reviewResult.requestSuccess &&
            reviewResult.auditStatus == 1) "1" else "0"
        attrsMap["success"] = success

        // uploadedBytes holds the time stamped by traceReview, so use_time is the review duration
        // in milliseconds; a value of 0 or below leaves it out.
        val startTime = task.uploadedBytes.takeIf { it > 0 }

        startTime?.let {
            val currentTime = System.currentTimeMillis()
            attrsMap["use_time"] = "${currentTime - it}"
        }

        StatDelegateHolder.instance.trackEvent(
            null,
            19999,
            "ai_chat_file_review_result",
            null,
            attrsMap
        )
    }

    /**
     * Starts the review span under the root upload span, with id reviewKey(task) so that
     * reportFileReviewResult and traceReviewRequest can find it.
     */
    fun traceReview(task: UploadTask, traceConfig: Map<String, String>?) {
        // uploadedBytes is reused to hold the review start time.
        task.uploadedBytes = System.currentTimeMillis()

        val parent =
            TraceContextManager.getTracer().getSpan(task.session.traceId, uploadKey(task))
        val builder = SpanBuilder("review", TraceContextManager.getTracer())
        builder.setSpanId(reviewKey(task))
        builder.setTraceId(task.session.traceId)
        builder.setSpanCode("review")
        builder.setTimeoutMillis(600000L) // 10 min
        parent?.let { builder.setParent(it) }

        val attrsMap = sessionToMap(task.session)
        traceConfig?.let { attrsMap.putAll(it) }

        attrsMap.forEach { (key, value) ->
            builder.setAttribute(key, value)
        }
        addEventDimensions(builder, task)

        builder.startSpan()
    }

    /**
     * Closes the root upload span and sends ai_chat_file_upload_result. Attributes come from the
     * passed session, but the span is looked up through task.session's traceId. Unlike the other
     * reports, the event map also includes taskToMap(task).
     */
    fun reportFileUploadResult(
        session: UploadSession,
        task: UploadTask,
        uploadResult: UploadResult?,
        traceConfig: Map<String, String>?
    ) {
        val attrsMap = sessionToMap(session)
        uploadResult?.let { attrsMap.putAll(uploadResultToMap(it)) }
        traceConfig?.let { attrsMap.putAll(it) }
        val span =  TraceContextManager.getTracer().getSpan(task.session.traceId, uploadKey(task))
        attrsMap.forEach { (key, value) ->
            span?.setAttribute(key, value)
        }

        if (span != null) {
            addSpanDimensions(span, task)
        }

        // Here success alone makes the span ok; resKey is not checked.
        if (uploadResult != null && uploadResult.success) {
            span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        }
        else {
            span?.setStatus(
                SpanStatus.SpanStatusCode.error,
                "${uploadResult?.code ?: "unknown"}:${uploadResult?.message ?: "unknown"}"
            )
        }
        span?.end()
        // The event map is built again with the same precedence: session, task, result, then
        // traceConfig.
        val attrsMap2 = sessionToMap(session)
        attrsMap2.putAll(taskToMap(task))
        uploadResult?.let { attrsMap2.putAll(uploadResultToMap(it)) }
        traceConfig?.let { attrsMap2.putAll(it) }

        val success = if (uploadResult != null && uploadResult.success) "1" else "0"
        // 计算耗时
        val startTime = task.fileSize.takeIf { it > 0 }

        // task.fileSize holds the millisecond time stamped by traceFileUpload; a value of 0 or
        // below leaves use_time out.
        startTime?.let {
            val currentTime = System.currentTimeMillis()
            attrsMap2["use_time"] = "${currentTime - it}"
        }
        attrsMap2["ev_ct"] = "quark_chat"
        attrsMap2["success"] = success

        StatDelegateHolder.instance.trackEvent(
            null,
            19999,
            "ai_chat_file_upload_result",
            null,
            attrsMap2
        )
    }

    /**
     * Closes the review-request span, whose id is "review_request_" plus taskId, exactly as built
     * in traceReviewRequest. It then sends ai_chat_file_review_request_result, which has no ev_ct
     * entry.
     */
    fun reportReviewRequestResult(
        task: UploadTask,
        reviewResult: ReviewResult?,
        traceConfig: Map<String, String>?
    ) {
        val span = TraceContextManager.getTracer().getSpan(task.session.traceId, "review_request_${task.taskId}")

        // to attributes
        val attributes = sessionToMap(task.session)
        reviewResult?.let { attributes.putAll(reviewResultToMap(it)) }
        traceConfig?.let { attributes.putAll(it) }

        // write attributes to span
        attributes.forEach {span?.setAttribute(it.key, it.value) }

        if (span != null) {
            addSpanDimensions(span, task)
        }

        if (reviewResult != null && reviewResult.requestSuccess &&
            reviewResult.auditStatus == 1) {
            span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        }
        else {
            span?.setStatus(
                SpanStatus.SpanStatusCode.error,
                "review:${reviewResult?.auditStatus} ${reviewResult?.code ?: "unknown"}:${reviewResult?.message ?: "unknown"}"
            )
        }
        span?.end()

        // bidata
        val attrsMap = sessionToMap(task.session)
        reviewResult?.let { attrsMap.putAll(reviewResultToMap(it)) }
        traceConfig?.let { attrsMap.putAll(it) }

        val success = if (reviewResult != null && reviewResult.requestSuccess &&
            reviewResult.auditStatus == 1) "1" else "0"

        // endTime holds the time stamped by traceReviewRequest, so use_time measures that request
        // alone.
        val startTime = task.endTime.takeIf { it > 0 }

        startTime?.let {
            val currentTime = System.currentTimeMillis()
            attrsMap["use_time"] = "${currentTime - it}"
        }

        // success is set after traceConfig is merged, so it overrides any success key from it.
        attrsMap["success"] = success

        StatDelegateHolder.instance.trackEvent(
            null,
            19999,
            "ai_chat_file_review_request_result",
            null,
            attrsMap
        )
    }

    /**
     * Starts the review-request span as a child of the review span, so traceReview should run
     * first; without that span the request span has no parent.
     */
    fun traceReviewRequest(task: UploadTask, traceConfig: Map<String, String>?) {
        // endTime is reused as the request start time for reportReviewRequestResult.
        task.endTime = System.currentTimeMillis()

        val parent =
            TraceContextManager.getTracer().getSpan(task.session.traceId, reviewKey(task))
        val builder = SpanBuilder("review_request", TraceContextManager.getTracer())
        builder.setSpanId("review_request_${task.taskId}")
        builder.setTraceId(task.session.traceId)
        builder.setSpanCode("review_request")
        builder.setTimeoutMillis(600000L) // 10 min
        parent?.let { builder.setParent(it) }

        val attrsMap = sessionToMap(task.session)
        traceConfig?.let { attrsMap.putAll(it) }

        attrsMap.forEach { (key, value) ->
            builder.setAttribute(key, value)
        }
        addEventDimensions(builder, task)

        builder.startSpan()
    }
}
