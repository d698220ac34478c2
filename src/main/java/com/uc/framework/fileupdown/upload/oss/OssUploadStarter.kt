/*
 * Builds the upload request for a record's task and wires in a callback that finishes the record
 * when the request completes. startUpload picks the request kind from the record's flags and the
 * task type. It passes a new UploadCallback to the builder, then gives the resulting handle back
 * to that callback so it can later remove the same handle from the shared registry. On success the
 * callback marks the record Uploaded, notifies the listener and service proxy, persists the record
 * and releases the task. On failure it reduces the OSS exceptions to a code and message for the
 * task to report.
 */
package com.uc.framework.fileupdown.upload.oss

import android.text.TextUtils

import app.oss.upload2.OssFileUploadTask
import app.oss.upload2.UploadRecordCopy
import app.upload.SessionRegistry

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.uc.framework.fileupdown.upload.FileUploadRecord

import task.ConditionResult as OssUploadHandle

import oss.OssResult

import oss.upload.OssRequestCallback

import app.oss.OssUrlBuilder

object OssUploadStarter {
    fun startUpload(
        task: OssUploadTask,
        record: FileUploadRecord,
        runningList: SessionRegistry,
        factory: OssUrlBuilder
    ): OssUploadHandle<UploadRecordCopy?> {
        val recordId = record.recordId

        val request: OssUploadHandle<UploadRecordCopy?>
        // Parallel part upload needs both an OssFileUploadTask and the record's parallel flag; any
        // other task with that flag falls through to the form, single-part or default branch.
        if (task is OssFileUploadTask && record.isUploadByPartParallel) {
            val listener: UploadCallback<OssFileUploadTask> = UploadCallback(recordId, runningList)
            request = factory.createParallelUpload(task, listener)
            // The handle exists only after the builder returns, so it is attached afterwards; a
            // callback fired before this point would pass a null handle to unregister.
            listener.setFuture(request)
        } else {
            val listener: UploadCallback<OssUploadTask> = UploadCallback(recordId, runningList)
            // Form upload takes priority over single-part when both flags are set.
            if (record.isUploadByForm) {
                request = factory.createFormUpload(task, listener)
            } else if (record.isUploadBySinglePart) {
                request = factory.createSinglePartUpload(task, listener)
            } else {
                request = factory.createUploadDefault(task, listener)
            }
            listener.setFuture(request)
        }
        return request
    }

    class UploadCallback<T : OssUploadTask>(
        private val recordId: String?,
        private val runningTasks: SessionRegistry
    ) : OssRequestCallback<OSSRequest?, OssResult?> {
        private var future: OssUploadHandle<UploadRecordCopy?>? = null

        override fun onSuccess(request: OSSRequest?, result: OssResult?) {
            // The request passed back to the callback is cast to the task type, and the cast is
            // unchecked because T is erased.
            val ossTask = request as T
            runningTasks.unregister(recordId, future)

            val state = FileUploadRecord.State.Uploaded
            val record = ossTask.record
            record.state = state
            record.setEndUploadTime()

            val listener = ossTask.listener
            listener?.onSuccess(ossTask.record)
            ossTask.recordManager.updateRecord(ossTask.record)
            ossTask.serviceProxy.notifySuccess(ossTask.record)
            ossTask.release()
        }

        override fun onFailure(request: OSSRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
            val ossTask = request as T
            runningTasks.unregister(recordId, future)

            // messages containing "net::" are reported with code 90020
            var errorMsg: String? = ""
            var errorCode: Int
            // A service error that has an error code reports "code-requestId", or just the code,
            // with the HTTP status as the number; without one, its message is used. A client error
            // keeps 90020 only when its message contains "net::" and otherwise gets 0. With
            // neither exception the result is 0 and an empty message.
            if (serviceException != null) {
                errorCode = serviceException.statusCode
                if (!TextUtils.isEmpty(serviceException.errorCode)) {
                    errorMsg = serviceException.errorCode
                    if (!TextUtils.isEmpty(serviceException.requestId)) {
                        errorMsg = errorMsg + "-" + serviceException.requestId
                    }
                } else {
                    errorMsg = serviceException.message
                    if (errorCode == 0 && !TextUtils.isEmpty(errorMsg) && errorMsg!!.contains("net::")) {
                        errorCode = 90020
                    }
                }
            } else if (clientExcepion != null) {
                errorCode = 90020
                errorMsg = clientExcepion.message
                if (TextUtils.isEmpty(errorMsg) || !errorMsg!!.contains("net::")) {
                    errorCode = 0
                }
            } else {
                errorCode = 0
                errorMsg = ""
            }
            ossTask.reportFailure(errorCode, errorMsg)
        }

        fun setFuture(future: OssUploadHandle<UploadRecordCopy?>) {
            this.future = future
        }
    }
}
