/*
 * Runs a PDF export of cached images: it builds an ExportState holding the share entry tag as
 * title and the file count, then passes the list and a localized file name to
 * CameraOpenAdapter.sendPdfExport.
 */
package app.share;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.ExportState;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.dispatch.CameraOpenAdapter;

import java.util.List;

public final class PdfExportTask implements Runnable {
    /**
     * Raw list of the FileCache entries built by ImageCacheShareAction; the constructor stores the
     * reference without copying it.
     */
    public final List files;

    public PdfExportTask(List list) {
        this.files = list;
    }

    @Override
    public final void run() {
        ExportState exportState = new ExportState();
        exportState.setTitle("scanpic_open_app");
        List list = this.files;
        exportState.setFileSize(list.size());
        CameraOpenAdapter.sendPdfExport(list, ResourceUtil.getString(R.string.sk_share_pic_pdf_filename), exportState);
    }
}
