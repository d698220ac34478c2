/*
 * Sends the click and exposure statistics for the PDF export download panel and its save dialog.
 * Each event is built from a page name, an event name and an spm string joined from four parts.
 * Every event carries the common parameters from PdfStatReporter with two additions. The report
 * methods map the save dialog's actions onto the panel events, so the dialog and the panel share
 * event names.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class PdfExportStatistics {

    private static Map<String, String> buildParams(ExportRequest exportRequest) {
        // image_number is copied under pic_number as well; if the common map lacks image_number,
        // pic_number is put with a null value.
        HashMap<String, String> params = PdfStatReporter.buildCommonParams(exportRequest);
        params.put("pic_number", params.get("image_number"));
        // ev_ct is fixed to visual for every event sent from here.
        params.put("ev_ct", "visual");
        return params;
    }

    public static void logDownloadClick(ExportRequest exportRequest) {
        String spmC = "visual";
        String spmD = "scanpdf";
        String spmABC = SpmUtils.joinWithDots(spmC, spmD, "export_download", "click");

        // Unlike the other events, this one uses the page_visual_scanpdf page and the scanpdf
        // segment instead of scan_king.
        StatAgent.trackClick(StatEvent.create("page_visual_scanpdf", "pdf_export_download_click", spmABC), buildParams(exportRequest));
    }

    public static void logCheckClick(ExportRequest exportRequest) {
        String spmC = "visual";
        String spmD = "scan_king";
        String spmABC = SpmUtils.joinWithDots(spmC, spmD, "download_panel_check", "click");
        StatAgent.trackClick(StatEvent.create("quark_scan_king", "download_panel_check_click", spmABC), buildParams(exportRequest));
    }

    public static void logContentClick(ExportRequest exportRequest) {
        StatAgent.trackClick(StatEvent.create("quark_scan_king", "download_panel_content_click", SpmUtils.joinWithDots("visual", "scan_king", "download_panel_content", "click")), buildParams(exportRequest));
    }

    public static void logPanelShow(ExportRequest exportRequest) {
        StatAgent.trackExposure(StatEvent.create("quark_scan_king", "download_panel_show", SpmUtils.joinWithDots("visual", "scan_king", "export_download_panel", "show")), buildParams(exportRequest));
    }

    /** The save dialog's open-file button: the panel's content click. */
    public static void reportOpenFileClick(ExportRequest exportRequest) {
        logContentClick(exportRequest);
    }

    /** The save dialog's open-folder button: the panel's check click. */
    public static void reportOpenFolderClick(ExportRequest exportRequest) {
        logCheckClick(exportRequest);
    }

    /** The save dialog shown after a download: the panel exposure. */
    public static void reportSaveDialogShow(ExportRequest exportRequest) {
        logPanelShow(exportRequest);
    }
}
