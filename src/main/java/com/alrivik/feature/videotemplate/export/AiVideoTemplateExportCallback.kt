/*
 * Receives PAGExporter export events for an AiVideoTemplateExporter and records how long each
 * export took in tracing. It writes each result back into state the exporter shares: its progress,
 * its running flag, a static cache of output paths, and its listener. Error, finish and cancel
 * each clear running, but only error and finish notify the listener.
 */
package com.alrivik.feature.videotemplate.export

import com.ucweb.common.util.thread.ThreadManager

import app.trace5.AivEditExportLogTask
import app.trace5.RenvaVanTraceHelper

import org.libpag.extra.PAGExporter

/**
 * startTime must be on the System.currentTimeMillis() clock, because each event subtracts it from
 * that clock to get the duration.
 */
class AiVideoTemplateExportCallback(
    private val exporter: AiVideoTemplateExporter,
    private val startTime: Long,
    private val outputPath: String?
) : PAGExporter.IExportCallback {

    override fun onStart() {
    }

    override fun onError(code: Int, message: String?) {
        RenvaVanTraceHelper.trackPagExport(
            System.currentTimeMillis() - startTime,
            code,
            dim_3 = false,
            isOk = false,
            dimMap = exporter.templateState.dimensions
        )
        // The failure log is handed to ThreadManager instead of being written on the callback's
        // thread.
        ThreadManager.execute(
            AivEditExportLogTask(
                exporter.templateState.from,
                exporter.templateState.templateId,
                code,
                message
            )
        )
        exporter.running = false
        exporter.callback?.onFail(code, message)
    }

    override fun onProgress(progress: Int) {
        // The exporter reports a percentage; the exporter tracks a fraction.
        exporter.updateGenerationProgress(progress / 100.0)
    }

    override fun onFinish() {
        exporter.updateGenerationProgress(1.0)
        RenvaVanTraceHelper.trackPagExport(
            System.currentTimeMillis() - startTime, 0, dim_3 = false, isOk = true,
            dimMap = exporter.templateState.dimensions
        )
        exporter.running = false
        // Remember the exported file so the same template can reuse it.
        val key = AiVideoTemplateExporter.cacheKeys.buildKey(exporter.sourceId, exporter.useCache)
        AiVideoTemplateExporter.cacheKeys.cache[key] = outputPath
        exporter.callback?.onSuccess(outputPath!!)
    }

    override fun onCancel() {
        // Cancellation is traced with code 0 and dim_3 true, which sets it apart from errors.
        RenvaVanTraceHelper.trackPagExport(
            System.currentTimeMillis() - startTime,
            0,
            dim_3 = true,
            isOk = false,
            dimMap = exporter.templateState.dimensions
        )
        exporter.running = false
    }
}
