package com.alrivik.chat.upload.serivce

import app.delegate2.UploaderDelegateHolder
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.trace.ChatTraceLogger
import com.alrivik.chat.upload.UploadFileData
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ChatFileUploader {
    /**
     * Bridges upload callbacks onto a suspended coroutine; onResult resumes it with the final
     * result.
     */
    private class UploadCallback(
        private val listener: UploadEventListener,
        private val session: UploadSession,
        private val continuation: CancellableContinuation<UploadResult>,
        private val progressListener: UploadProgressListener,
        private val task: UploadTask,
        private val uploader: ChatFileUploader,
        private val data: UploadData
    ) : com.alrivik.chat.upload.serivce.UploadCallback {

        override fun onResult(result: UploadResult) {
            ChatTraceLogger.instance.infoWithId(
                uploader.logTag,
                "ChatFile",
                buildItemKey(session, data.data)
                        + " finish file upload result Coroutine.cancel:" + continuation.isCancelled
                        + " Coroutine.completed:" + continuation.isCompleted
                        + " success:" + result.isSuccess
                        + " code:" + result.code
                        + " msg:" + result.message
                        + " resKey:" + result.resKey
                        + " url:" + result.url
            )
            // Must run at most once per continuation; a second resume throws
            // IllegalStateException.
            continuation.resume(result)
        }

        override fun onProgress(data: UploadData, progress: Float) {
            val key = buildItemKey(session, data.data)
            ULog.i(
                "ChatFile",
                ("$key Coroutine.cancel:${continuation.isCancelled} Coroutine.completed:${continuation.isCompleted}" +
                        "  file progress ${progress} type:${data.data.fileType} path:${data.filePath} type:${data.suffixType}")
            )
            // Progress is dropped after cancellation or completion so listeners never see updates
            // for a finished task.
            if (!continuation.isCancelled && !continuation.isCompleted) {
                progressListener.onProgress(task, data.data, progress)
            }
        }

        override fun onError(data: UploadData, error: Int, info: Any?) {
            listener.onError(data.data, error, info)
        }

    }

    private class SubscribeForwarder(private val listener: UploadEventListener) :
        UploadResultListener {
        override fun onResult(disposable: DisposableWrapper) {
            listener.onResult(disposable)
        }
    }

    private class SessionUploadCallback(
        private val ext: Map<String?, String?>,
        private val session: UploadSession,
        private val task: UploadTask
    ) : UploadEventListener {
        /**
         * Stores the disposable in this task's state under the session lock so a later cancel can
         * dispose the upload; a task without state is ignored.
         */
        override fun onResult(disposable: DisposableWrapper) {
            synchronized(session) {
                val state = session.taskStates[task]
                state?.setOnCancel(disposable)
            }
        }

        /**
         * Errors go to the shared delegate together with the ext map.
         */
        override fun onError(data: UploadFileData, error: Int, info: Any?) {
            UploaderDelegateHolder.instance.delegate.onError(error, info, ext)
        }

    }
}
