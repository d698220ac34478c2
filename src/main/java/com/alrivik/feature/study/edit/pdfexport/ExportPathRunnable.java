/*
 * Runs when an export finishes with an array of paths. It first clears the view model's
 * error/loading value, then hands the callback the first path. With a null or empty array it shows
 * a failure toast and hands over null instead, so the callback gets exactly one value either way.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

// 导出完成：清除状态，有路径时回调第一个，否则提示并回调空结果
public final class ExportPathRunnable implements Runnable {

    public final PDFExportPreviewPresenter.ExportResultHandler owner;

    public final String[] paths;

    public final ValueCallback2 callback;

    public ExportPathRunnable(PDFExportPreviewPresenter.ExportResultHandler owner, String[] paths, ValueCallback2 callback) {
        this.owner = owner;
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // setValue needs the main thread, so the runnable must be posted there.
        PDFExportPreviewPresenter.getViewModel(owner.presenter).getErrorLiveData().setValue(null);
        String[] pathArray = paths;
        ValueCallback2 valueCallback = callback;
        // Only paths[0] is passed on: for {p0, p1} the callback gets p0 and p1 is dropped.
        if (pathArray != null && pathArray.length > 0) {
            valueCallback.onReceiveValue(pathArray[0]);
        } else {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_406f57a4), 0);
            valueCallback.onReceiveValue(null);
        }
    }

}
