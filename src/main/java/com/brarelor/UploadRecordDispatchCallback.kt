package com.brarelor

import app.functions.BooleanCallback
import callback.Function2
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.mellazo2.dialog.SuspendHelper

/**
 * Passes the record itself to uploadCallback on the main thread.
 */
class UploadRecordDispatchCallback(val uploadCallback: Function2<Any?, Any?, Unit>) :
    BooleanCallback<FileUploadRecord, Unit> {

    public override fun invoke(fileUploadRecord: FileUploadRecord) {
        // The record is captured now, so the main-thread action sees this same record.
        SuspendHelper.instance.runInMain(UploadRecordFileAction(uploadCallback, fileUploadRecord))
    }
}
