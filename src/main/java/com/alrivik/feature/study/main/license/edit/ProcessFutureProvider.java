/*
 * Wraps a LicenseImageInput to expose its process future; the cast requires the wrapped object to
 * be a LicenseProcessTask.
 */
package com.alrivik.feature.study.main.license.edit;

import com.google.common.util.concurrent.ListenableFuture;

class ProcessFutureProvider {

    private LicenseImageInput processor;

    public ProcessFutureProvider(LicenseImageInput processor) {
        this.processor = processor;
    }

    ListenableFuture<LicenseCardEditData> getProcessFuture() {
        return ((LicenseProcessTask) processor).getProcessFuture();
    }

}
