/*
 * Bridges exporter callbacks to a suspended coroutine. Each end callback resumes the continuation
 * with a pair and resets the view model's exportStopped flag to false. Cancel gives (null, null),
 * success gives (true, outputPath) and failure gives (false, null), so a null first value tells
 * cancellation apart from failure. Start and progress events are ignored.
 */
package com.alrivik.feature.videotemplate.controller

import com.alrivik.feature.videotemplate.export.AiVideoTemplateExporter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ExportContinuationCallback internal constructor(private val viewModel: AiVideoTemPreviewViewModel,
                              private val continuation: CancellableContinuation<Pair<Boolean?, String?>>) :
    AiVideoTemplateExporter.ExportCallback2 {
    override fun onStart() {
    }

    override fun onCancel() {
        continuation.resume(Pair(null, null))
        viewModel.exportStopped = false
    }

    override fun onProgress(currentFrame: Int) {
    }

    override fun onSuccess(outputPath: String) {
        continuation.resume(Pair(true, outputPath))
        viewModel.exportStopped = false
    }

    override fun onFail(errorCode: Int, errorMsg: String?) {
        // Here the flag is reset before resuming, while cancel and success reset it after.
        viewModel.exportStopped = false
        continuation.resume(Pair(false, null))
    }
}
