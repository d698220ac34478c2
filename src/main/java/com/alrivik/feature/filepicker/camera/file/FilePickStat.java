/*
 * Reports analytics events for the import-documents page. Static setters record the entry, the
 * page entry, single or multiple choice mode and the current tab. Each stat method builds an event
 * on page "page_visual_import_documents" whose spm comes from "visual", "import_documents", a
 * module and an action, merges commonParams with its own fields, and sends the result through
 * StatAgent. Show events go to onExposure; clicks, previews and choices go to onEvent.
 */
package com.alrivik.feature.filepicker.camera.file;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件选择器导入文档页面的埋点工具类。
 */
public class FilePickStat {
    /**
     * Static page state that commonParams reads on every report; each value lasts until a setter
     * changes it.
     */
    private static String entry;
    private static String pageEntry;
    private static boolean singleChoice;
    private static NorsaNixID subTab;

    /**
     * 构建当前页面的公共埋点参数。
     * 包含 ev_ct、entry、page_entry、tab_type、sub_tab、
     * page_type（single_choice / multiple_choice）及会员统计参数。
     */
    public static Map<String, String> commonParams() {
        // A fresh map on each call, so callers can add fields without affecting other events.
        Map<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "visual");
        // An unset entry or pageEntry is stored as a null value.
        statParams.put("entry", entry);
        statParams.put("page_entry", pageEntry);
        // tab_type and sub_tab are left out entirely when no tab has been set.
        if (subTab != null) {
            statParams.put("tab_type", subTab.getTab());
            statParams.put("sub_tab", subTab.getSubTab());
        }
        // singleChoice starts false, so the default is multiple_choice.
        statParams.put("page_type", singleChoice ? "single_choice" : "multiple_choice");
        // Member parameters are merged last, so any key they share with the fields above replaces
        // that value.
        statParams.putAll(CameraMemberHelper.getMemberStatParams());
        return statParams;
    }

    /**
     * 构建导入文档页面事件的通用 StatEvent 对象。
     *
     * @param eventName 事件名称
     * @param m         SPM 模块段
     * @param a         SPM 动作段
     * @return 构建好的 StatEvent
     */
    private static StatEvent buildVisualEvent(String eventName, String m, String a) {
        // For example, ("import_button_click", "import_button", "click") yields an spm built from
        // visual, import_documents, import_button and click.
        String spm = SpmUtils.joinWithDots("visual", "import_documents", m, a);
        return StatEvent.build("page_visual_import_documents", eventName, spm);
    }

    /** 设置入口来源，用于埋点上报 */
    public static void setEntry(String entry1) {
        entry = entry1;
    }

    /** 设置页面入口类型，用于埋点上报 */
    public static void setPageEntry(String entryn) {
        pageEntry = entryn;
    }

    /** 设置是否单选模式 */
    public static void setSingleChoice(boolean single) {
        singleChoice = single;
    }

    /** 设置当前 Tab ID */
    public static void setSubTab(NorsaNixID tabID) {
        subTab = tabID;
    }

    /** 上报导入按钮点击事件 */
    public static void statImportClick(int pageNumber, String position, String fileName) {
        StatEvent event = buildVisualEvent("import_button_click", "import_button", "click");
        Map<String, String> eventMap = commonParams();

        // Added after commonParams, so these keys override any common key of the same name; the
        // page number is sent as a decimal string.
        eventMap.put("page_number", String.valueOf(pageNumber));
        eventMap.put("position", position);
        eventMap.put("file_name", fileName);
        StatAgent.onEvent(event, eventMap);
    }

    /** 上报 albumcap 点击事件 */
    public static void statAlbumCapClick() {
        StatEvent event = buildVisualEvent("import_documents_albumcap_click", "albumcap", "click");
        Map<String, String> eventMap = commonParams();
        // Sent with only the common parameters.
        StatAgent.onEvent(event, eventMap);
    }

    /** 上报 albumcap 展示事件 */
    public static void statAlbumCapShow() {
        StatEvent event = buildVisualEvent("import_documents_albumcap_show", "albumcap", "show");
        Map<String, String> eventMap = commonParams();
        // Shows are reported as exposures rather than events.
        StatAgent.onExposure(event, eventMap);
    }

    /** 上报 wechatcap 点击事件 */
    public static void statWechatCapClick() {
        StatEvent event = buildVisualEvent("import_documents_wechatcap_click", "wechatcap", "click");
        Map<String, String> eventMap = commonParams();
        // Sent with only the common parameters.
        StatAgent.onEvent(event, eventMap);
    }

    /** 上报 wechatcap 展示事件 */
    public static void statWechatCapShow() {
        StatEvent stat = buildVisualEvent("import_documents_wechatcap_show", "wechatcap", "show");
        Map<String, String> eventMap = commonParams();
        // Reported as an exposure with only the common parameters.
        StatAgent.onExposure(stat, eventMap);
    }

    /** 上报页面展示事件 */
    public static void statPageShow() {
        StatEvent stat = buildVisualEvent("import_documents_page_show", "page", "show");
        Map<String, String> eventMap = commonParams();
        // Reported as an exposure with only the common parameters.
        StatAgent.onExposure(stat, eventMap);
    }

    /** 上报 PDF 列表展示事件 */
    public static void statPdfListShow() {
        StatEvent stat = buildVisualEvent("pdf_list_show", "pdf_list", "show");
        Map<String, String> eventMap = commonParams();
        // The list show carries no per-file fields.
        StatAgent.onExposure(stat, eventMap);
    }

    /** 上报 PDF 列表预览事件 */
    public static void statPdfListPreview(String fileName, String pdfSize, int pageNumber) {
        StatEvent stat = buildVisualEvent("pdf_list_preview", "pdf_list", "preview");
        Map<String, String> eventMap = commonParams();
        // pdfSize is passed through unchanged as a string.
        eventMap.put("file_name", fileName);
        eventMap.put("pdf_size", pdfSize);
        eventMap.put("page_number", String.valueOf(pageNumber));
        StatAgent.onEvent(stat, eventMap);
    }

    /** 上报 PDF 列表选择事件 */
    public static void statPdfListChoice(String fileName, String pdfSize, int pageNumber, String position) {
        StatEvent stat = buildVisualEvent("pdf_list_choice", "pdf_list", "choice");
        Map<String, String> eventMap = commonParams();
        eventMap.put("file_name", fileName);
        eventMap.put("pdf_size", pdfSize);
        eventMap.put("page_number", String.valueOf(pageNumber));
        // Choice adds the item position on top of the preview fields.
        eventMap.put("position", position);
        StatAgent.onEvent(stat, eventMap);
    }

    /** 上报应用文件夹选择点击事件 */
    public static void statAppFolderSelect(String folder) {
        StatEvent stat = buildVisualEvent("app_folder_selection_click", "folder_selection", "click");
        Map<String, String> eventMap = commonParams();
        // The folder value goes in as given, with no check.
        eventMap.put("folder", folder);
        StatAgent.onEvent(stat, eventMap);
    }

    /** 上报文件夹导入按钮点击事件 */
    public static void statFolderImportClick(String folder, int pageNumber, String position, String fileName) {
        StatEvent stat = buildVisualEvent("folder_import_button_click", "folder_import_button", "click");
        Map<String, String> eventMap = commonParams();
        // Same fields as statImportClick, plus the folder.
        eventMap.put("folder", folder);
        eventMap.put("page_number", String.valueOf(pageNumber));
        eventMap.put("position", position);
        eventMap.put("file_name", fileName);
        StatAgent.onEvent(stat, eventMap);
    }

    /** 上报文件夹 PDF 列表展示事件 */
    public static void statFolderPdfListShow(String folder) {
        StatEvent stat = buildVisualEvent("folder_pdf_list_show", "folder_pdf_list", "show");
        Map<String, String> stats = commonParams();
        // Exposure that carries the folder.
        stats.put("folder", folder);
        StatAgent.onExposure(stat, stats);
    }

    /** 上报文件夹 PDF 列表预览事件 */
    public static void statFolderPdfListPreview(String folder, String fileName, String pdfSize, int pageNumber) {
        StatEvent stat = buildVisualEvent("folder_pdf_list_preview", "folder_pdf_list", "preview");
        Map<String, String> stats = commonParams();
        // Same fields as statPdfListPreview, plus the folder.
        stats.put("file_name", fileName);
        stats.put("folder", folder);
        stats.put("pdf_size", pdfSize);
        stats.put("page_number", String.valueOf(pageNumber));
        StatAgent.onEvent(stat, stats);
    }

    /** 上报文件夹 PDF 列表选择事件 */
    public static void statFolderPdfListChoice(String folder, String fileName, String pdfSize, int pageNumber, String position) {
        StatEvent stat = buildVisualEvent("folder_pdf_list_choice", "folder_pdf_list", "choice");
        Map<String, String> stats = commonParams();
        // Same fields as statPdfListChoice, plus the folder.
        stats.put("folder", folder);
        stats.put("file_name", fileName);
        stats.put("pdf_size", pdfSize);
        stats.put("page_number", String.valueOf(pageNumber));
        stats.put("position", position);
        StatAgent.onEvent(stat, stats);
    }

    /** 上报文件夹列表页展示事件 */
    public static void statFolderListPageShow(String folder) {
        StatEvent stat = buildVisualEvent("folder_list_page_show", "folder_list_page", "show");
        Map<String, String> stats = commonParams();
        stats.put("folder", folder);
        // Exposure that carries the folder.
        StatAgent.onExposure(stat, stats);
    }

    /** 上报微信导入 PDF 点击事件 */
    public static void statWechatInputPdfClick() {
        StatEvent stat = buildVisualEvent("wechat_input_pdf_click", "wechat_input_pdf", "click");
        Map<String, String> stats = commonParams();
        // Click event with only the common parameters.
        StatAgent.onEvent(stat, stats);
    }
}
