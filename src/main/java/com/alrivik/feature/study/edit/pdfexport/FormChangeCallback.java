/*
 * Receives a URL and, when it is not null, opens a Word conversion link for it. The export title
 * comes from the presenter of the owning ExportLoginListener, and the count comes from the picture
 * list given at construction; a null URL does nothing.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.pdfexport.formchange.PdfFormChangeHelper;

import java.util.List;

public final class FormChangeCallback implements ValueCallback2 {

    public final ExportLoginListener owner;

    /**
     * Only its size is read, as the count passed to openConvertLink.
     */
    public final List pictureList;

    public FormChangeCallback(ExportLoginListener owner, List pictureList) {
        this.owner = owner;
        this.pictureList = pictureList;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String url = (String) obj;
        ExportLoginListener owner = this.owner;
        if (url != null) {
            PdfFormChangeHelper.openConvertLink(PdfFormChangeHelper.ConvertType.WORD, PDFExportPreviewPresenter.getViewModel(owner.currentPresenter).getExportTitle(), url, pictureList.size());
        }
    }
}
