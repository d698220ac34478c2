/*
 * Turns Uploader events for one file into the saver's callbacks, matching each event by comparing
 * the record's filePath with the path it was built with. A matching success calls onSuccess, and a
 * matching cancel or upload error calls onFail. Each of these then removes the listener from the
 * Uploader. Status, start, progress and retry-error events are ignored.
 */
package com.brarelor

import app.functions.BooleanCallback
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.upload.Uploader
import app.clouddrive.backup.UploadRecordListener

class CloudUploadResultListener internal constructor(
    internal val filePath: String,
    internal val onFail: () -> Unit,
    internal val onSuccess: BooleanCallback<in FileUploadRecord, Unit>
) : UploadRecordListener {
    public override fun onStatusChanged(status: Int) {}

    public override fun onStart(fileUploadRecord: FileUploadRecord) {}

    public override fun onSuccess(fileUploadRecord: FileUploadRecord) {
        // The Uploader singleton delivers every upload's events to every listener, so records with
        // another path must be skipped.
        if (fileUploadRecord.filePath == filePath) {
            onSuccess.invoke(fileUploadRecord)
            // Removal comes after the callback, so an exception thrown in onSuccess leaves the
            // listener registered.
            Uploader.getInstance().removeListener(this)
        }
    }

    public override fun onProgress(
        fileUploadRecord: FileUploadRecord,
        current: Long,
        total: Long
    ) {
    }

    public override fun onCancel(fileUploadRecord: FileUploadRecord) {
        if (fileUploadRecord.filePath == filePath) {
            onFail()
            Uploader.getInstance().removeListener(this)
        }
    }

    /**
     * Retry errors are ignored, so onFail runs only here and on a cancel. Both remove the
     * listener.
     */
    public override fun onUploadError(
        fileUploadRecord: FileUploadRecord,
        errCode: Int,
        errMessage: String
    ) {
        if (fileUploadRecord.filePath == filePath) {
            onFail()
            Uploader.getInstance().removeListener(this)
        }
    }

    public override fun onRetryError(
        fileUploadRecord: FileUploadRecord,
        errCode: Int,
        errMessage: String
    ) {
    }
}
