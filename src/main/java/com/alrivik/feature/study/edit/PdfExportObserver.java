/*
 * Observer that ignores the changed value. When the cms_paper_export_pdf_svip_enable parameter is
 * 1 (its default), it preloads the two preview export URLs by posting an ImagePreloadTask on queue
 * 0. Nothing happens if no URL pair is available.
 */
package com.alrivik.feature.study.edit;

import android.util.Pair;

import androidx.lifecycle.Observer;

import cms.CmsUtil;

import com.alrivik.feature.study.edit.pdfexport.ImagePreloadTask;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewPresenter;
import com.ucweb.common.util.thread.ThreadManager;

public final class PdfExportObserver implements Observer {
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if ("1".equals(CmsUtil.getParamConfig("cms_paper_export_pdf_svip_enable", "1"))) {
            Pair pair = PDFExportPreviewPresenter.getPreviewExportUrls();
            if (pair != null) {
                ThreadManager.post(0, new ImagePreloadTask((String) pair.first, (String) pair.second));
            }
        }
    }
}
