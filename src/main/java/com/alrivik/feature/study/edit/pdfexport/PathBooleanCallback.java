/*
 * Value callback that keeps a path and, on receiving a value, posts a presenter task built from
 * this callback through ThreadManager.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.ucweb.common.util.thread.ThreadManager;

class PathBooleanCallback implements ValueCallback2 {
    final String path;

    PathBooleanCallback(PDFExportPreviewPresenter presenter, String path) {
        this.path = path;
    }

    @Override
    public void onReceiveValue(Object obj) {
        Boolean result = (Boolean) obj;
        ThreadManager.post(new PDFExportPreviewPresenter$18$1(this));
    }
}
