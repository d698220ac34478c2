/*
 * Builds the shared statistics parameter map for the PDF export preview and sends named exposure
 * and click events with it. buildCommonParams gathers tab, entry, session, login, membership and
 * request fields into a new map. Each report method copies that map, adds its own keys where
 * needed, and hands it to StatAgent with an event on page_visual_scanpdf whose SPM code is four
 * parts joined with dots.
 */
package com.alrivik.feature.study.edit.pdfexport;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.pdf.setting.PDFSettingStats;

import java.util.HashMap;

public class PdfStatReporter {
    /**
     * Maps a compress level to its stat label: COMPRESS_MIDDLE gives mid_size, COMPRESS_LOW gives
     * mini_size, and ORIGIN gives origin. Null or any other value, such as NOT_SET, gives an empty
     * string.
     */
    private static String compressLevelName(CompressStatus status) {
        if (status != null) {
            switch (status) {
                case COMPRESS_MIDDLE: return "mid_size";
                case COMPRESS_LOW: return "mini_size";
                case ORIGIN: return "origin";
                default: break;
            }
        }
        return "";
    }

    /**
     * Returns a new map on each call, so callers can add keys freely. exportRequest must be
     * non-null. Values come straight from the request getters, and a null result is stored as a
     * null value.
     */
    public static HashMap<String, String> buildCommonParams(ExportRequest exportRequest) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("tab_type", "scan_document");
        hashMap.put("sub_tab", "scan_document");
        // entry falls back to "default" when the request holds no ENTRY config.
        hashMap.put("entry", exportRequest.getConfig(RenneToKeys.ENTRY, "default"));
        hashMap.put("image_number", exportRequest.getExportPath());
        hashMap.put("session_id", exportRequest.getSourceId());
        hashMap.put("login_status", CameraAccountManager.selectByLoginState("logged_in", "loginless", "logged_out"));
        // Member params are merged here, so any key they share with the earlier puts replaces it,
        // and the puts below override them in turn.
        hashMap.putAll(CameraMemberHelper.getMemberStatParams());
        hashMap.put("expired_identity", exportRequest.getCachedName());
        // page_type is "0" for a valid member and "1" otherwise.
        hashMap.put("page_type", CameraMemberHelper.isMemberValid() ? "0" : "1");
        hashMap.put("camera_entry", exportRequest.getSource());
        hashMap.put("wuhen", exportRequest.isCloudSync() ? "on" : "off");
        hashMap.put("file_name", exportRequest.getRequestId());
        hashMap.put("source", exportRequest.getOwner());
        // Multi-select requests are tagged external_pdf_tools, and all others pdf_preview.
        hashMap.put("page_entry", exportRequest.isMultiSelect() ? "external_pdf_tools" : "pdf_preview");
        // member_status is added only when both the member info and its user exist; otherwise the
        // key is absent rather than null.
        if (!(ScanMemberManager.getInstance().getMemberInfo() == null || ScanMemberManager.getInstance().getMemberInfo().user == null)) {
            hashMap.put("member_status", ScanMemberManager.getInstance().getMemberInfo().user.memberStatus);
        }
        return hashMap;
    }

    public static void reportBuySvip(ExportRequest exportRequest) {
        HashMap hashMap = new HashMap(buildCommonParams(exportRequest));
        StatAgent.onExposure(StatEvent.build("page_visual_scanpdf", "eraseqr_buy_svip", SpmUtils.joinWithDots("visual", "scanpdf", "eraseqr", "buy_svip"), "visual"), hashMap);
    }

    /**
     * button_name carries the caller's label and compress_level the mapped status, so COMPRESS_LOW
     * yields mini_size.
     */
    public static void reportCompressPopClick(ExportRequest exportRequest, String compressLevel, CompressStatus compressStatus) {
        HashMap hashMap = new HashMap(buildCommonParams(exportRequest));
        hashMap.put("button_name", compressLevel);
        hashMap.put("compress_level", compressLevelName(compressStatus));
        StatAgent.onClick(StatEvent.build("page_visual_scanpdf", "document_compress_pop_click", SpmUtils.joinWithDots("visual", "scanpdf", "document_compress_pop", "click"), "visual"), hashMap);
    }

    public static void reportEraseQr(ExportRequest exportRequest) {
        HashMap hashMap = new HashMap(buildCommonParams(exportRequest));
        StatAgent.onClick(StatEvent.build("page_visual_scanpdf", "picture_eraseqr", SpmUtils.joinWithDots("visual", "scanpdf", "picture", "eraseqr"), "visual"), hashMap);
    }

    /**
     * Adds the PDF setting params when a config is given, then the page count and compression
     * fields; pdfExportViewModel must be non-null. For example, COMPRESS_MIDDLE yields
     * if_compressed yes and compress_level mid_size, ORIGIN yields yes and origin, and NOT_SET
     * yields no with an empty level.
     */
    public static void reportShare(ExportRequest exportRequest, PDFSettingConfig pDFSettingConfig, PdfExportViewModel pdfExportViewModel) {
        HashMap hashMap = new HashMap(buildCommonParams(exportRequest));
        if (pDFSettingConfig != null) {
            hashMap.putAll(PDFSettingStats.configToParams(pDFSettingConfig));
        }
        hashMap.put("sign_number", String.valueOf(pdfExportViewModel.getPageCount()));
        hashMap.put("if_compressed", exportRequest.getCompressStatus() != CompressStatus.NOT_SET ? "yes" : "no");
        hashMap.put("compress_level", compressLevelName(exportRequest.getCompressStatus()));
        StatAgent.onClick(StatEvent.build("page_visual_scanpdf", "bottombar_share", SpmUtils.joinWithDots("visual", "scanpdf", "bottombar", "share"), "visual"), hashMap);
    }

    /**
     * The three watermark guide reports differ only in event name and SPM tail. Show is sent as an
     * exposure, while agree and abandon are clicks.
     */
    public static void reportWatermarkAbandon(ExportRequest exportRequest) {
        HashMap hashMap = new HashMap(buildCommonParams(exportRequest));
        StatAgent.onClick(StatEvent.build("page_visual_scanpdf", "watermark_guide_abandon", SpmUtils.joinWithDots("visual", "scanpdf", "watermark_guide", "abandon"), "visual"), hashMap);
    }

    public static void reportWatermarkAgree(ExportRequest exportRequest) {
        HashMap hashMap = new HashMap(buildCommonParams(exportRequest));
        StatAgent.onClick(StatEvent.build("page_visual_scanpdf", "watermark_guide_agree", SpmUtils.joinWithDots("visual", "scanpdf", "watermark_guide", "agree"), "visual"), hashMap);
    }

    public static void reportWatermarkShow(ExportRequest exportRequest) {
        HashMap hashMap = new HashMap(buildCommonParams(exportRequest));
        StatAgent.onExposure(StatEvent.build("page_visual_scanpdf", "watermark_guide_show", SpmUtils.joinWithDots("visual", "scanpdf", "watermark_guide", "show"), "visual"), hashMap);
    }
}
