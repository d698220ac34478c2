/*
 * Passes SuspendHelper's runInMain a ReadyStateAllTrueAction that wraps the three-argument
 * callback.
 */
package com.brarelor

import app.functions.BooleanCallback
import app.functions.Function3
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.mellazo2.dialog.SuspendHelper

class UploadRecordSuccessCallback(val uploadCallback: Function3<Any?, Any?, Any?, Unit>) :
    BooleanCallback<FileUploadRecord, Unit> {

    public override fun invoke(fileUploadRecord: FileUploadRecord) {
        // The upload record is not used here and never reaches the callback.
        SuspendHelper.instance.runInMain(ReadyStateAllTrueAction(uploadCallback))
    }
}
