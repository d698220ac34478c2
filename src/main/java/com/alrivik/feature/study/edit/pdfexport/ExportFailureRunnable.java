/*
 * Runs when an export fails. It clears the view model's error/loading value, which hides the
 * loading overlay, shows a failure toast, and hands null to the callback so the waiting caller
 * learns that no file came back.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

// 导出失败：清除状态、提示，并回调空结果
public final class ExportFailureRunnable implements Runnable {

    public final PDFExportPreviewPresenter.ExportResultHandler owner;

    public final ValueCallback2 callback;

    public ExportFailureRunnable(PDFExportPreviewPresenter.ExportResultHandler owner, ValueCallback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // LiveData.setValue must run on the main thread, so this runnable has to be posted there
        // rather than run on a worker.
        PDFExportPreviewPresenter.getViewModel(this.owner.presenter).getErrorLiveData().setValue(null);
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_ce9c4a49), 0);
        this.callback.onReceiveValue(null);
    }

}
