/*
 * Takes an upload record and passes SuspendHelper's runInMain a block that builds an
 * UploadRecordFileAction from the callback and the record, then invokes it.
 */
package com.brarelor

import app.functions.BooleanCallback
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.mellazo2.dialog.SuspendHelper

class UploadRecordDispatchCallback(val uploadCallback: (Any?, Any?, Any?, Any?) -> Any?) :
    BooleanCallback<FileUploadRecord, Unit> {

    public override fun invoke(fileUploadRecord: FileUploadRecord) {
        SuspendHelper.instance.runInMain { UploadRecordFileAction(uploadCallback, fileUploadRecord).invoke() }
    }
}
