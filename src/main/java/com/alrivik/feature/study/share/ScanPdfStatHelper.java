/*
 * Builds and sends analytics events for the PDF tools pages. Each public method starts from
 * buildCommonParams, which reads the shared PdfStatParams in MeltaBexPdfIntentHelper.pdfShareInfo
 * and adds login, membership, entry, tool, file, source and picture count. The method then puts
 * its own keys on top so they replace the common ones, creates a StatEvent from page name, event
 * name, SPM and "visual", and passes both to StatAgent. Show methods report through
 * reportExposure; clicks, successes and page-management completion go through reportClick.
 * pdfShareInfo must be populated before any method runs.
 */
package com.alrivik.feature.study.share;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

public class ScanPdfStatHelper {
    /**
     * Shared state for the current PDF tool session, read through
     * MeltaBexPdfIntentHelper.pdfShareInfo each time common params are built.
     */
    public static class PdfStatParams {
        /**
         * Sent as entry only by methods that do not put their own entry, such as
         * showPdfOpenAppSuccess and the import success and fail events.
         */
        public String entry;
        public String toolKey;     //当前所使用的工具，例如 sharePdfHandwriting
        /**
         * Reported as file_name, except in sendFormatConvertClick, where the caller's fileName
         * replaces it.
         */
        public String fileName;
        /**
         * Put as source in every event's common params, even when null.
         */
        public String source;
        /**
         * Unlike the other fields, this is left out of the params entirely when null rather than
         * put with a null value.
         */
        public String picNumber;    //当前所使用工具，如果有图片参数则需赋值
    }

    /**
     * Reports the PDF-to-picture click. externalPdf selects external_pdf_word or pdf_preview for
     * page_entry, replacing the null placeholder from the common params, and openPageEntry
     * replaces the shared entry. For example, externalPdf=true with openPageEntry "menu" sends
     * page_entry=external_pdf_word and entry=menu.
     */
    public static void sendPdfToPicClick(String openPageEntry, boolean externalPdf) {
        // Each event builds its own map, so keys added here never carry over into the next event's
        // params.
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);

        // The SPM segments mirror the event name, here to_pic with the click action, under the
        // visual and scanpdf prefix shared by this page's events.
        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_to_pic_click", SpmUtils.buildSpm("visual", "scanpdf", "to_pic", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * A success is reported through reportClick, as are the other success senders in this class,
     * not through reportExposure.
     */
    public static void sendPdfToLongPicSuccess(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);
        StatEvent event = StatEvent.create(
                "page_visual_scanpdf",
                "pdf_to_longpic_success",
                SpmUtils.buildSpm("visual", "scanpdf", "to_longpic", "success"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Carries the same keys as sendPdfToPicClick; only the event name and the last SPM segment
     * differ.
     */
    public static void sendPdfToPicSuccess(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);
        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_to_pic_success",
                SpmUtils.buildSpm("visual", "scanpdf", "to_pic", "success"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Uses the same external-or-preview page_entry rule for the to_excel click.
     */
    public static void sendPdfToExcelClick(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);
        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_to_excel_click",
                SpmUtils.buildSpm("visual", "scanpdf", "to_excel", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * The set_up click follows the same entry and page_entry override pattern as the other
     * per-tool clicks.
     */
    public static void sendPdfSetUpClick(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);
        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_set_up_click",
                SpmUtils.buildSpm("visual", "scanpdf", "set_up", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Exposure for the page-management view. Common params go in first and the caller's map is
     * copied over them, so any key in localParams, including entry or page_entry, wins.
     * localParams must be non-null, because HashMap.putAll throws on a null map.
     */
    public static void showPdfPageManage(HashMap<String, String> localParams) {
        HashMap<String, String> common = new HashMap<>(buildCommonParams());
        common.putAll(localParams);
        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_page_manage_show",
                SpmUtils.buildSpm("visual", "scanpdf", "page_manage", "show"), "visual");
        StatAgent.reportExposure(event, common);
    }

    /**
     * Same merge order and non-null requirement as showPdfPageManage, but reported as a click for
     * the complete action.
     */
    public static void sendPdfPageManageComplete(HashMap<String, String> localParams) {
        HashMap<String, String> common = new HashMap<>(buildCommonParams());
        common.putAll(localParams);
        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_page_manage_complete",
                SpmUtils.buildSpm("visual", "scanpdf", "page_manage", "complete"), "visual");
        StatAgent.reportClick(event, common);
    }

    /**
     * Unlike the two page-manage methods above, the entry values come from arguments, not a
     * caller-built map.
     */
    public static void sendPdfPageManageClick(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);
        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_page_manage_click",
                SpmUtils.buildSpm("visual", "scanpdf", "page_manage", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Sends only the common params, so entry comes from the shared state and page_entry keeps its
     * null value.
     */
    public static void showPdfOpenAppSuccess() {
        HashMap<String, String> common = new HashMap<>(buildCommonParams());
        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_open_app_success",
                SpmUtils.buildSpm("visual", "scanpdf", "pdf_open_app", "success"), "visual");
        StatAgent.reportExposure(event, common);
    }

    /**
     * Like showPdfOpenAppSuccess, this adds no per-event keys before the exposure.
     */
    public static void showExternalPdfImportSuccess() {
        HashMap<String, String> common = new HashMap<>(buildCommonParams());
        StatEvent event = StatEvent.create("page_visual_scanpdf", "external_pdf_import_success",
                SpmUtils.buildSpm("visual", "scanpdf", "external_pdf_import", "success"), "visual");
        StatAgent.reportExposure(event, common);
    }

    /**
     * Exposure for a failed import. reason is set before the optional params are merged, so a
     * reason key in params replaces failMsg; a null params map is simply skipped.
     */
    public static void showExternalPdfImportFail(String failMsg, HashMap<String, String> params) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("reason", failMsg);
        if (params != null) {
            localParams.putAll(params);
        }
        StatEvent event = StatEvent.create("page_visual_scanpdf", "external_pdf_import_fail",
                SpmUtils.buildSpm("visual", "scanpdf", "external_pdf_import", "fail"), "visual");
        StatAgent.reportExposure(event, localParams);
    }

    /**
     * The get_txt click carries the standard page_entry and entry overrides.
     */
    public static void sendPdfGetTxtClick(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_get_txt_click",
                SpmUtils.buildSpm("visual", "scanpdf", "get_txt", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Reported as a click under get_pic, which is a separate event from the to_pic success sent by
     * sendPdfToPicSuccess.
     */
    public static void sendPdfGetPicSuccess(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_get_pic_success",
                SpmUtils.buildSpm("visual", "scanpdf", "get_pic", "success"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Click counterpart of sendPdfGetPicSuccess with identical params.
     */
    public static void sendPdfGetPicClick(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_get_pic_click",
                SpmUtils.buildSpm("visual", "scanpdf", "get_pic", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * The argument is named pageEntry but is stored under entry; page_entry itself is still
     * derived from externalPdf.
     */
    public static void sendPdfGetPageClick(String pageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", pageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_get_page_click",
                SpmUtils.buildSpm("visual", "scanpdf", "get_page", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Same argument naming as sendPdfGetPageClick; the get_longpic events are distinct from the
     * to_longpic ones.
     */
    public static void sendPdfGetLongPicClick(String pageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", pageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_get_longpic_click",
                SpmUtils.buildSpm("visual", "scanpdf", "get_longpic", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Success for get_longpic, again sent through reportClick.
     */
    public static void sendPdfGetLongPicSuccess(String pageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", pageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_get_longpic_success",
                SpmUtils.buildSpm("visual", "scanpdf", "get_longpic", "success"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * The encryption click uses the standard external-or-preview page_entry values.
     */
    public static void sendPdfEncryptionClick(String pageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", pageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf",
                "pdf_encryption_click",
                SpmUtils.buildSpm("visual", "scanpdf", "encryption", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * The compress click follows the same override pattern as the other per-tool clicks.
     */
    public static void sendPdfCompressClick(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf",
                "pdf_compress_click",
                SpmUtils.buildSpm("visual", "scanpdf", "compress", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * The SPM block here is alltools_sign, written without the underscore used by the all_tools
     * events.
     */
    public static void sendPdfAllToolsSignClick(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);
        StatEvent event = StatEvent.create("page_visual_scanpdf",
                "pdf_alltools_sign_click",
                SpmUtils.buildSpm("visual", "scanpdf", "alltools_sign", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Among the methods that take an externalPdf flag, this is the only one reported as an
     * exposure.
     */
    public static void sendPdfAllToolsShow(String pageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", pageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf",
                "pdf_all_tools_show",
                SpmUtils.buildSpm("visual", "scanpdf", "all_tools", "show"), "visual");
        StatAgent.reportExposure(event, localParams);
    }

    /**
     * Click counterpart of sendPdfAllToolsShow, sent with the same keys.
     */
    public static void sendPdfAllToolsClick(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf",
                "pdf_all_tools_click",
                SpmUtils.buildSpm("visual", "scanpdf", "all_tools", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * The add_page click uses the standard page_entry and entry overrides.
     */
    public static void sendPdfAddPageClick(String openPageEntry, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);
        StatEvent event = StatEvent.create("page_visual_scanpdf",
                "pdf_add_page_click",
                SpmUtils.buildSpm("visual", "scanpdf", "add_page", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * The flag named externalPdfWithWord maps to the same two page_entry values as externalPdf
     * does in the other methods.
     */
    public static void sendPdfAddWatermarkClick(String openPageEntry, boolean externalPdfWithWord) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdfWithWord ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf",
                "pdf_add_watermark_click",
                SpmUtils.buildSpm("visual", "scanpdf", "add_watermark", "click"), "visual");
        StatAgent.reportClick(event, localParams);

    }

    /**
     * Same mapping as sendPdfAddWatermarkClick, reported under to_word.
     */
    public static void sendPdfToWordClick(String openPageEntry, boolean externalPdfWithWord) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdfWithWord ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf",
                "pdf_to_word_click",
                SpmUtils.buildSpm("visual", "scanpdf", "to_word", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * The flag is named externalFile here, but it drives the same page_entry choice.
     */
    public static void sendPdfToLongPicClick(String openPageEntry, boolean externalFile) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalFile ? "external_pdf_word" : "pdf_preview");
        localParams.put("entry", openPageEntry);

        StatEvent event = StatEvent.create("page_visual_scanpdf", "pdf_to_longpic_click", SpmUtils.buildSpm("visual", "scanpdf", "to_longpic", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Differs from the other flag-based senders: page_entry becomes external_pdf_tools_box for an
     * external PDF and share_table otherwise, and fileName replaces the shared file_name.
     */
    public static void sendFormatConvertClick(String openPageEntry, String fileName, boolean externalPdf) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", externalPdf ? "external_pdf_tools_box" : "share_table");
        localParams.put("entry", openPageEntry);
        localParams.put("file_name", fileName);

        StatEvent event = StatEvent.create("page_visual_scanpdf", "format_convert_click",
                SpmUtils.buildSpm("visual", "scanpdf", "format_convert", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Reported under the scan_king page name and SPM instead of scanpdf. Both entry values come
     * straight from the caller, and totalPicNum is turned into a string that replaces any shared
     * pic_number; for example, a shared "3" and totalPicNum 5 send pic_number=5.
     */
    public static void sendPdfExtractPageClick(String buttonName, String entry, String pageEntry, int totalPicNum) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("button_name", buttonName);//点击按钮名称
        localParams.put("page_entry", pageEntry);
        localParams.put("entry", entry);
        localParams.put("pic_number", String.valueOf(totalPicNum));

        StatEvent event = StatEvent.create("quark_scan_king",
                "pdf_extract_page_click",
                SpmUtils.buildSpm("visual", "scan_king", "pdf_extract_page", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Exposure counterpart of sendPdfExtractPageClick; it adds no button_name, and pic_number
     * appears only if the shared state has one.
     */
    public static void onExtractPageShow(String entry, String pageEntry) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", pageEntry);
        localParams.put("entry", entry);

        StatEvent event = StatEvent.create("quark_scan_king",
                "pdf_extract_page_show",
                SpmUtils.buildSpm("visual", "scan_king", "pdf_extract_page", "show"), "visual");
        StatAgent.reportExposure(event, localParams);
    }

    /**
     * Same keys as sendPdfExtractPageClick, but on the scanpdf page name and SPM.
     */
    public static void sendPdfExtractPicClick(String buttonName, String entry, String pageEntry, int totalPicNum) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("button_name", buttonName);//点击按钮名称
        localParams.put("page_entry", pageEntry);//提取图片三点菜单入口
        localParams.put("entry", entry);//提取图片按钮入口
        localParams.put("pic_number", String.valueOf(totalPicNum));//页面中所有图片的个数

        StatEvent event = StatEvent.create("page_visual_scanpdf",
                "pdf_extract_pic_click",
                SpmUtils.buildSpm("visual", "scanpdf", "pdf_extract_pic", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Exposure counterpart of sendPdfExtractPicClick on the scanpdf page, without button_name.
     */
    public static void onExtractPicShow(String entry, String pageEntry) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", pageEntry);//提取图片三点菜单入口
        localParams.put("entry", entry);//提取图片按钮入口

        StatEvent event = StatEvent.create("page_visual_scanpdf",
                "pdf_extract_pic_show",
                SpmUtils.buildSpm("visual", "scanpdf", "pdf_extract_pic", "show"), "visual");
        StatAgent.reportExposure(event, localParams);
    }

    /**
     * Records the pressed button on the back-login popup as a click under the scan_king page name.
     */
    public static void statLoginResult(String entry, String pageEntry, String buttonName) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("button_name", buttonName);//点击按钮名称
        localParams.put("page_entry", pageEntry);
        localParams.put("entry", entry);

        StatEvent event = StatEvent.create("quark_scan_king", "back_login_pop_click",
                SpmUtils.buildSpm("visual", "scan_king", "back_login_pop", "click"), "visual");
        StatAgent.reportClick(event, localParams);
    }

    /**
     * Exposure for the back-login popup, sending only caller entry values on top of the common
     * params.
     */
    public static void showBackLoginPop(String entry, String pageEntry) {
        HashMap<String, String> localParams = new HashMap<>(buildCommonParams());
        localParams.put("page_entry", pageEntry);
        localParams.put("entry", entry);

        StatEvent event = StatEvent.create("quark_scan_king",
                "back_login_pop_show",
                SpmUtils.buildSpm("visual", "scan_king", "back_login_pop", "show"), "visual");
        StatAgent.reportExposure(event, localParams);
    }

    // 工具页面下：pdf工具的统计
    private static Map<String, String> buildCommonParams() {
        // The shared object's fields are read below without a null check, so it must be set before
        // any sender runs.
        PdfStatParams pdfShareInfo = MeltaBexPdfIntentHelper.pdfShareInfo;
        HashMap<String, String> params = new HashMap<>();
        // Passes three labels for CameraAccountManager to choose from according to the current
        // login state.
        params.put("login_status", CameraAccountManager.selectByLoginState("logged_in", "loginless", "logged_out"));
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        // Every sender that puts its own entry overwrites this shared value afterward.
        params.put("entry", pdfShareInfo.entry);
        // Stored as a null placeholder; HashMap accepts null values, so the key exists until a
        // sender replaces it.
        params.put("page_entry", null);
        params.put("ev_ct", "visual");

        // Maps the tool key to the reported tool_name. A null or unrecognised key leaves the empty
        // string; for example, sharePdfZip becomes pdf_compress, while any key not listed below is
        // sent as empty.
        String event = pdfShareInfo.toolKey;
        String strData = "";
        // This guard is needed because switching on a null String throws NullPointerException.
        if (event != null) {
            switch (event) {
                case "sharePdfPick":
                    strData = "pdf_extract";
                    break;

                case "sharePdfBox":
                    strData = "pdf_tools_box";
                    break;

                case "sharePdfMgr":
                    strData = "pdf_mgr";
                    break;

                case "sharePdfWord":
                    strData = "pdf_word";
                    break;

                case "sharePdfRead":
                    strData = "pdf_read";
                    break;

                case "sharePdfZip":
                    strData = "pdf_compress";
                    break;

                case "sharePdfCharacters":
                    strData = "pdf_text";
                    break;

                case "sharePdfWatermarkRemove":
                    strData = "pdf_watermark_rm";
                    break;

                case "sharePdfHandwriting":
                    strData = "pdf_handwriting_rm";
                    break;

                case "sharePdfSign":
                    strData = "pdf_sign";
                    break;

                case "sharePdfLongImage":
                    strData = "pdf_long_image";
                    break;

                case "sharePdfPicture":
                    strData = "pdf_pic";
                    break;

                default:
                    break;
            }
        }

        params.put("tool_name", strData);
        // fileName and source are put even when they are null, unlike pic_number.
        params.put("file_name", pdfShareInfo.fileName);
        params.put("source", pdfShareInfo.source);

        String picNumber = pdfShareInfo.picNumber;
        if (picNumber != null) {
            params.put("pic_number", picNumber);
        }
        return params;
    }

}
