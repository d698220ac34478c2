package com.brarelor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

/**
 * Reports the upload dialog as still pending: not successful, not handled and with no file, so the
 * callback goes on showing it. The counterpart of SuspendDialogStateAction and UploadRecordFileTask.
 */
public final class PendingUploadCallbackTask implements Function0 {
    public final Function4 callback;

    public PendingUploadCallbackTask(Function4 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        callback.invoke(Boolean.FALSE, null, Boolean.FALSE, null);
        return Unit.INSTANCE;
    }
}
