/*
 * Receives the result of an export requested after login and opens the Excel convert link. The
 * link gets the view model's export title, the value as the URL and the number of items. A null
 * value opens nothing, so a failed export ends here quietly.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.pdfexport.formchange.PdfFormChangeHelper;

import java.util.List;

// 拿到导出结果后发起 Excel 转换
public final class ExcelConvertCallback implements ValueCallback2 {

    public final ExcelLoginListener loginListener;

    public final List items;

    public ExcelConvertCallback(ExcelLoginListener loginListener, List items) {
        this.loginListener = loginListener;
        this.items = items;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is cast to String, so any other type would throw ClassCastException before the
        // null check.
        String url = (String) value;
        ExcelLoginListener excelLoginListener = this.loginListener;
        if (url != null) {
            PdfFormChangeHelper.openConvertLink(PdfFormChangeHelper.ConvertType.EXCEL, PDFExportPreviewPresenter.getViewModel(excelLoginListener.presenter).getExportTitle(), url, this.items.size());
        }
    }

}
