/*
 * Receives the end of an export and marks the params' output path as uploaded through
 * BackToMeltaBexHelper, but only when every image was exported.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.crop.BackToMeltaBexHelper;

import java.util.List;

class ExportCompleteCallback implements ValueCallback<Boolean> {
    final PdfImagePickPresenter presenter;
    final List exportFilePaths;


    ExportCompleteCallback(PdfImagePickPresenter presenter, List list) {
        this.presenter = presenter;
        this.exportFilePaths = list;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        // Only list sizes are compared and the Boolean value is not read: exporting 5 paths of 5
        // images marks the output, while 4 of 5 does not.
        if (this.exportFilePaths.size() == PdfImagePickPresenter.getParams(this.presenter).getImagePaths().size()) {
            BackToMeltaBexHelper.markUploaded(PdfImagePickPresenter.getParams(this.presenter).getOutputPath());
        }

    }
}
