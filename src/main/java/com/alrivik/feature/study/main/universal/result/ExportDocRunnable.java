/*
 * Clears the presenter's export state by posting null, then exports the first given path as a Word
 * document through the JS API document handler, tagged with a fixed source string.
 */
package com.alrivik.feature.study.main.universal.result;

import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiDocumentHandler;

public final class ExportDocRunnable implements Runnable {

    public final UniversalResultPresenter.ExportMenu exportMenu;
    public final String[] paths;

    public ExportDocRunnable(UniversalResultPresenter.ExportMenu exportMenu, String[] strArr) {
        this.exportMenu = exportMenu;
        this.paths = strArr;
    }

    @Override
    public final void run() {
        UniversalResultPresenter.getViewModel(this.exportMenu.getPresenter()).getExportState().postValue(null);
        int exportType = OfficeConfigFactory.getExportType(2);
        // Only paths[0] is used; an empty array throws ArrayIndexOutOfBoundsException here, after
        // the export state has already been cleared.
        JSApiDocumentHandler.exportDocument(this.paths[0], "word", exportType, "camera_export_doc_more_tool", true);
    }
}
