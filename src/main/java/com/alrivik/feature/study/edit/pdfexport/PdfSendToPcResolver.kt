/*
 * Uploads the first given file path with OssUploader and hands the outcome to a
 * ShareResultCallback2 built around the CallbackToFutureAdapter completer. A tracing span is
 * started first and passed into that callback, or left null if building it throws. A missing local
 * file and any exception thrown while starting the upload both go to the callback as a (false,
 * message) pair. The upload's success and error handlers both wrap the same callback, and the
 * upload is subscribed on ThreadManager's executor.
 */
package com.alrivik.feature.study.edit.pdfexport

import android.util.Pair
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.alrivik.feature.study.shareexport.AbsShareExportHandler
import com.alrivik.feature.trace.TraceHelper2
import com.ucweb.common.util.thread.ThreadManager
import app.file2.FileUtils3
import rx.schedulers.SchedulerProvider
import oss.upload2.OssUploader
import java.util.HashMap
import java.util.UUID

/**
 * 上传PDF文件，结果交给回调处理
 */
class PdfSendToPcResolver(
    @JvmField val presenter: PDFExportPreviewPresenter,
    @JvmField val shareParams: AbsShareExportHandler.ShareParams,
    @JvmField val filePaths: Array<String>
) : CallbackToFutureAdapter.Resolver<Any?> {
    /**
     * Every path returns the fixed string "shareLink", which CallbackToFutureAdapter keeps only as
     * the future's debug label. The result itself arrives later through the completer.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val formatSize: Long = shareParams.sourceTime
        var span: Span? = null
        // Tracing errors are swallowed so they never block the upload. The span's file_size
        // attribute takes shareParams.sourceTime.
        try {
            val builder: SpanBuilder = TraceHelper2.newSpan(
                "span_upload_pdf",
                UUID.randomUUID().toString(),
                "share_link_trace",
                1.0
            )
            builder.setAttribute("file_size", formatSize)
            span = builder.startSpan()
        } catch (ignored: Throwable) {
        }
        // filePaths must hold at least one entry. Only index 0 is uploaded and any further paths
        // are ignored.
        val localPdf = filePaths[0]
        val callback: ShareResultCallback2 = ShareResultCallback2(span, shareParams, completer)
        if (!FileUtils3.isFileExists(localPdf)) {
            callback.onReceiveValue(Pair(false, "empty file"))
            return "shareLink"
        }
        try {
            // The remote object name is "<currentMillis>_<randomUUID>.pdf", so repeated sends of
            // the same file never share a name.
            OssUploader.upload(
                HashMap(),
                System.currentTimeMillis()
                    .toString() + "_" + UUID.randomUUID().toString() + ".pdf",
                "send_to_pc",
                localPdf,
                null
            )
                .subscribeOn(SchedulerProvider.from(ThreadManager.getExecutor()))
                .subscribe(UrlValidationCallback(callback), ExportErrorCallback(callback))
        } catch (t: Throwable) {
            // This catches only synchronous failures while building or subscribing. The reported
            // message may be null.
            callback.onReceiveValue(Pair(false, t.message))
        }
        return "shareLink"
    }
}
