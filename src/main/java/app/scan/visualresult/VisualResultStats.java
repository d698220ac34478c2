/*
 * Turns user actions and displays on the visual result page into analytics events sent through
 * StatAgent as clicks or exposures. Almost every reporter calls buildStatParams first. That method
 * fills one string map with the shared fields: the mapped tool entry, login and membership state,
 * the tab pair, the scan type, and the naming and payment values kept in public static fields. The
 * reporter then adds its own keys and sends the event. Because those static fields are shared,
 * whatever was last written to them is attached to every later event, and reportShareTableShow
 * records the tool name that reportReturnToSystem later reads.
 */
package app.scan.visualresult;

import android.text.TextUtils;
import android.util.Pair;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.privacy.PrivacyFeatureManager;
import com.alrivik.feature.study.shareexport.ShareExportUrlHelper;

import app.camera6.RaldeTecReporter;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可视化结果页数据上报集中在这个文件中，方便查阅
 */
public class VisualResultStats {
    /**
     * 记录最近的工具名
     */
    private static String lastEntry;

    // 保存结果前，是否修改过文件名
    public static boolean hasChangeName;
    // 该变量用来记录是否触发过自动命名
    public static int autoNameState; // 为 2 时表示成功触发了自动命名
    /**
     * buildStatParams passes autoName and changedName through String.valueOf, so while they are
     * null every event carries the text "null" instead of leaving the key out.
     */
    public static String autoName;   // 自动命名得到的文件名
    /**
     * Reported as changed_name on every event built by buildStatParams, and no method in this
     * class resets it.
     */
    public static String changedName;// 最终改完以后的文件名
    // 付费入口
    public static String payEntry;

    /**
     * 可视化结果页修改文件名点击
     */
    public static void reportChangeNameClick(String toolName, Map<String, String> picUrls) {
        // When picUrls is non-null, buildStatParams writes into that same map, so the caller's map
        // holds the shared keys after this call.
        Map<String, String> statParams = buildStatParams(toolName, picUrls, null);
        StatAgent.onClick(StatEvent.build("page_visual_result", "changename_click",
                SpmUtils.buildSpm("visual", "result", "changename", "click")), statParams);
    }

    /**
     * 可视化结果页动作按钮点击
     */
    public static void reportShareTableLabelsClick(String toolName, Map<String, String> picUrls, String name, String labelsName) {
        StatEvent event = StatEvent.build("page_visual_result", "share_table_labels_click",
                SpmUtils.buildSpm("visual", "result", "share_table_labels", "click"));
        Map<String, String> statParams = buildStatParams(toolName, picUrls, null);
        // button_name and labels_name are put after buildStatParams, so they replace any keys of
        // the same name that came in through picUrls.
        statParams.put("button_name", name);
        statParams.put("labels_name", labelsName);
        StatAgent.onClick(event, statParams);
    }

    /**
     * 可视化结果页动作按钮点击 添加标注
     */
    public static void reportShareTableAddLabelsClick(String toolName, Map<String, String> picUrls, String name, String labelsName, int labelsNumber) {
        StatEvent event = StatEvent.build("page_visual_result", "share_table_add_labels_click",
                SpmUtils.buildSpm("visual", "result", "share_table_add_labels", "click"));
        Map<String, String> statParams = buildStatParams(toolName, picUrls, null);
        statParams.put("button_name", name);
        statParams.put("labels_name", labelsName);
        // The count is sent as decimal text, so 12 becomes "12".
        statParams.put("labels_word_number", String.valueOf(labelsNumber));
        StatAgent.onClick(event, statParams);
    }

    /**
     * 可视化结果页自动存入id文件夹
     */
    public static void reportIdFolderAutoSaveClick(String toolName, Map<String, String> picUrls) {
        StatEvent event = StatEvent.build("page_visual_result", "idfolder_autosave_click",
                SpmUtils.buildSpm("visual", "result", "idfolder_auto_save", "click"));
        Map<String, String> statParams = buildStatParams(toolName, picUrls, null);
        String entry = toolName;
        // toolName.equals throws NullPointerException for a null toolName, unlike buildStatParams,
        // which compares with the constant first.
        if (toolName.equals("credentials_scan")) {
            entry = "scan_licence";
        } else if (toolName.equals("certificate")) {
            entry = "selfie";
        }
        // This replaces the camera_entry that buildStatParams wrote. For the two names above the
        // value is the same, but any other name is reported raw, so "word" is sent as "word"
        // instead of "scan_word".
        statParams.put("camera_entry", entry);
        StatAgent.onClick(event, statParams);
    }

    /**
     * 可视化结果页 id文件夹气泡
     */
    public static void reportIdFolderBannerClick(String toolName, Map<String, String> picUrls) {
        StatEvent event = StatEvent.build("page_visual_result", "idfolder_banner_click",
                SpmUtils.buildSpm("visual", "result", "idfolder_banner", "click"));
        Map<String, String> statParams = buildStatParams(toolName, picUrls, null);
        String entry = toolName;
        // Same mapping as reportIdFolderAutoSaveClick: a null toolName throws here, and unlisted
        // names overwrite the mapped camera_entry with the raw tool name.
        if (toolName.equals("credentials_scan")) {
            entry = "scan_licence";
        } else if (toolName.equals("certificate")) {
            entry = "selfie";
        }
        statParams.put("camera_entry", entry);
        StatAgent.onClick(event, statParams);
    }

    /**
     * 完成按钮+是否保存文件
     */
    public static void reportFinishScanClick(String toolName, Map<String, String> picUrls, boolean isAutoSave) {
        StatEvent event = StatEvent.build("page_visual_result", "finish_scan_king_click",
                SpmUtils.buildSpm("visual", "result", "finish_button", "click"));
        Map<String, String> statParams = buildStatParams(toolName, picUrls, null);
        // true reports "default" and false reports "uncheck".
        statParams.put("if_autosave_idfolder", isAutoSave ? "default" : "uncheck");
        StatAgent.onClick(event, statParams);
    }

    /**
     * 返回安卓系统
     */
    public static void reportReturnToSystem(boolean isAutoSave) {
        // lastEntry is set only by reportShareTableShow, so nothing is sent until a share table
        // has been shown at least once.
        if (TextUtils.isEmpty(lastEntry)) {
            return;
        }
        StatEvent event = StatEvent.build("page_visual_result", "return_android_system",
                SpmUtils.buildSpm("visual", "result", "return_android_system", "click"));
        // Without a picUrls map or URL list, the event carries only the shared fields and the
        // autosave flag. Its tool is the one from the latest share table display, which need not
        // be the current page.
        Map<String, String> statParams = buildStatParams(lastEntry, null, null);
        statParams.put("if_autosave_idfolder", isAutoSave ? "default" : "uncheck");
        StatAgent.onClick(event, statParams);
    }

    /**
     * 保存到云端触发
     */
    public static void reportSaveCloudTrigger(String toolName, Map<String, String> picUrls) {
        // The trigger event here and the fail event in onSaveCloudFail carry only the shared
        // fields from buildStatParams, with no keys of their own.
        StatAgent.onClick(StatEvent.build("page_visual_result", "save_cloud_trigger",
                SpmUtils.buildSpm("visual", "result", "save_cloud", "trigger")), buildStatParams(toolName, picUrls, null));
    }

    /**
     * 保存到云端失败
     */
    public static void onSaveCloudFail(String toolName, Map<String, String> picUrls) {
        StatAgent.onClick(StatEvent.build("page_visual_result", "save_cloud_fail",
                SpmUtils.buildSpm("visual", "result", "save_cloud", "fail")), buildStatParams(toolName, picUrls, null));
    }

    /**
     * The show, agree and abandon guide events share the export_guide spm block and the guide_item
     * key. They differ only in the event name, the last spm part, and whether they go through
     * onExposure or onClick.
     */
    public static void reportExportGuideShow(String toolName, Map<String, String> picUrls, String guideItem) {
        Map<String, String> statParams = buildStatParams(toolName, picUrls, null);
        statParams.put("guide_item", guideItem);
        StatAgent.onExposure(StatEvent.build("page_visual_result", "export_guide_show",
                SpmUtils.buildSpm("visual", "result", "export_guide", "show")), statParams);
    }

    /**
     * Sent through onClick, while the show variant above goes through onExposure.
     */
    public static void reportExportGuideAgree(String toolName, Map<String, String> picUrls, String guideItem) {
        Map<String, String> statParams = buildStatParams(toolName, picUrls, null);
        statParams.put("guide_item", guideItem);
        StatAgent.onClick(StatEvent.build("page_visual_result", "export_guide_agree",
                SpmUtils.buildSpm("visual", "result", "export_guide", "agree")), statParams);
    }

    public static void reportExportGuideAbandon(String toolName, Map<String, String> picUrls, String guideItem) {
        Map<String, String> statParams = buildStatParams(toolName, picUrls, null);
        statParams.put("guide_item", guideItem);
        StatAgent.onClick(StatEvent.build("page_visual_result", "export_guide_abandon",
                SpmUtils.buildSpm("visual", "result", "export_guide", "abandon")), statParams);
    }

    /**
     * 分享面板会员招募显示
     */
    public static void reportPanelAdvertShow(boolean topStyle, ScanMemberInfo memberInfo) {
        // The user is needed because member_status is read from it, so a missing info or user
        // sends nothing.
        if (memberInfo == null || memberInfo.user == null) {
            return;
        }
        StatEvent event = StatEvent.buildWithCategory("page_visual_result", "panel_advert_show",
                SpmUtils.buildSpm("visual", "result", "panel_advert", "show"), "visual");
        // A fresh map is used instead of buildStatParams, so this event lacks every shared field
        // such as camera_entry and login_status. Its category "visual" is passed to
        // buildWithCategory rather than put under ev_ct.
        Map<String, String> statParams = new HashMap<>();
        statParams.put("member_status", memberInfo.user.memberStatus);
        // topStyle true reports "1" and false reports "0".
        statParams.put("module_style", topStyle ? "1" : "0");
        StatAgent.onExposure(event, statParams);
    }

    /**
     * Splits export actions into two events. The seven listed share types give share_bar_click
     * with sharebar_name, and every other type gives file_export_click with export_name. For
     * example, SHARE_WX sends sharebar_name "wechat", while SHARE_PDF, which is not in the list,
     * sends file_export_click with export_name "share_pdf". buildStatParams turns picUrlList into
     * pic_url and pic_number.
     */
    public static void reportExportClick(String toolName, Map<String, String> picUrls,
                                   IExportManager.ExportResultType exportName, List<String> picUrlList) {
        // 是分享
        if (exportName == IExportManager.ExportResultType.SHARE_WX
                || exportName == IExportManager.ExportResultType.SHARE_QQ
                || exportName == IExportManager.ExportResultType.SHARE_DING_TALK
                || exportName == IExportManager.ExportResultType.SHARE_SMS
                || exportName == IExportManager.ExportResultType.SHARE_MORE
                || exportName == IExportManager.ExportResultType.SHARE_MINIPROGRAM
                || exportName == IExportManager.ExportResultType.SHARE_LINK) {
            Map<String, String> statParams = buildStatParams(toolName, picUrls, picUrlList);
            statParams.put("sharebar_name", exportTypeName(exportName));
            StatAgent.onClick(StatEvent.build("page_visual_result", "share_bar_click",
                    SpmUtils.buildSpm("visual", "result", "share_bar", "click")), statParams);
        } else {
            //非分享
            Map<String, String> statParams = buildStatParams(toolName, picUrls, picUrlList);
            statParams.put("export_name", exportTypeName(exportName));
            StatAgent.onClick(StatEvent.build("page_visual_result", "file_export_click",
                    SpmUtils.buildSpm("visual", "result", "file_export", "click")), statParams);
        }
    }

    /**
     * 扫描王付费页展示
     */
    public static void reportPayMeltaBexPageShow(String toolName, IExportManager.ExportResultType exportName) {
        // No picUrls map or URL list is given, so buildStatParams creates a new map.
        Map<String, String> statParams = buildStatParams(toolName, null, null);
        // exportTypeName switches on exportName, so a null type throws NullPointerException here.
        statParams.put("export_name", exportTypeName(exportName));
        StatAgent.onExposure(StatEvent.build("page_visual_result", "pay_meltabex_page_show",
                SpmUtils.buildSpm("visual", "result", "pay_meltabex_page", "show")), statParams);
    }

    /**
     * Fills and returns one map of shared fields. When extraParams is non-null, the returned map
     * is that same map changed in place, not a copy. Keys written here replace same-named keys
     * already in the map, except pay_entry, which is written only when payEntry is non-empty.
     * Login, membership and camera settings are read on every call, so each event reflects the
     * state at the moment it is reported.
     */
    public static Map<String, String> buildStatParams(String toolName, Map<String, String> extraParams, List<String> UrlList) {
        String entry;
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        // ev_ct is set to "visual" on every call, so each event built here carries that category.
        extraParams.put("ev_ct", "visual");      //事件分类
        // Maps the tool name to camera_entry. Listed names get a fixed entry, which for some
        // equals the name itself, and any other name, null included, passes through unchanged. For
        // example, "excel" becomes "scan_table", "homework_beautify" becomes "scan_paper_writing",
        // and an unlisted name stays as it is.
        if ("asset".equals(toolName)) {
            entry = "meltabex_export";
        } else if ("word".equals(toolName)) {
            entry = "scan_word";
        } else if ("excel".equals(toolName)) {
            entry = "scan_table";
        } else if ("scan_document".equals(toolName)) {
            entry = "scan_document";
        } else if ("screen_recorder".equals(toolName)) {
            entry = "scan_screen";
        } else if ("pay_wipe_write_scan".equals(toolName)) {
            entry = "scan_paper";
        } else if ("credentials_scan".equals(toolName)) {
            entry = "scan_licence";
        }else if ("certificate".equals(toolName)) {
            entry = "selfie";
        } else if ("restoration".equals(toolName)) {
            entry = "restoration";
        } else if ("eraser".equals(toolName)) {
            entry = "eraser";
        } else if ("pose_photo".equals(toolName)) {
            entry = "pose_photo";
        } else if ("word_restore_1".equals(toolName)) {
            entry = "word_restore_1";
        } else if ("scan_book".equals(toolName)) {
            entry = "scan_book";
        } else if ("assets_paper".equals(toolName) || "homework_beautify".equals(toolName)) {
            entry = "scan_paper_writing";
        } else if ("mistake_record".equals(toolName)) {
            entry = "extract_question";
        } else if ("question_practice".equals(toolName)) {
            entry = "question_practice";
        } else if ("qk-pic-editor".equals(toolName)) {
            entry = "stencil";
        } else {
            entry = toolName;
        }
        extraParams.put("camera_entry", entry); //工具入口
        Pair<String, String> pair;
        extraParams.put("login_status", CameraAccountManager.selectByLoginState("logged_in", "loginless", "logged_out"));
        // getMemberLevel is reported as its decimal text.
        extraParams.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        // member_status is added only when member info with a user exists. Otherwise the key is
        // absent, unless extraParams already held it.
        if (ScanMemberManager.getInstance().getMemberInfo() != null && ScanMemberManager.getInstance().getMemberInfo().user != null) {
            extraParams.put("member_status", ScanMemberManager.getInstance().getMemberInfo().user.memberStatus);
        }
        // Joins the URLs with "^" between them and no trailing separator, so ["a", "b", "c"] gives
        // pic_url "a^b^c" and pic_number "3". A null or empty list adds neither key.
        if (UrlList != null && !UrlList.isEmpty()) {
            StringBuilder picUrlAll = new StringBuilder();
            for (int i = 0; i < UrlList.size(); i++) {
                if (i < UrlList.size() - 1) {
                    picUrlAll.append(UrlList.get(i)).append("^");
                } else {
                    picUrlAll.append(UrlList.get(i));
                }
            }
            extraParams.put("pic_url", picUrlAll.toString());
            extraParams.put("pic_number", String.valueOf(UrlList.size()));
        }

        // Picks the tab_type and sub_tab pair, using a different set of names from the
        // camera_entry chain above. Only "asset" gives no pair; it falls to the else branch below,
        // which reports tab_type "sub_tab" and sub_tab "asset". "excel" reports "duguang" and
        // "table", and an unlisted name such as "eraser" reports "eraser" for both.
        if ("asset".equals(toolName)) {
            pair = null;
        } else if ("word".equals(toolName)) {
            pair = new Pair<>("duguang", "word");
        } else if ("excel".equals(toolName)) {
            pair = new Pair<>("duguang", "table");
        } else if ("scan_document".equals(toolName)) {
            pair = new Pair<>("scan_document", "scan_document");
        } else if ("screen_recorder".equals(toolName)) {
            pair = new Pair<>("screen_recorder", "screen_recorder");
        } else if ("pay_wipe_write_scan".equals(toolName)) {
            pair = new Pair<>("paper", "paper");
        } else if ("credentials_scan".equals(toolName)) {
            pair = new Pair<>("scan_document", "license");
        } else if ("scan_book".equals(toolName) ) {
            pair = new Pair<>("scan_document", "scan_book");
        } else {
            pair = new Pair<>(toolName, toolName);
        }
        if (pair != null) {
            extraParams.put("tab_type", pair.first);
            extraParams.put("sub_tab", pair.second);
        } else {
            extraParams.put("tab_type", "sub_tab");
            extraParams.put("sub_tab", toolName);
        }
        // export_biz_name is always the raw tool name, before any mapping.
        extraParams.put("export_biz_name", toolName);
        // scan_type starts as "wuhen_online" in incognito mode and "normal" otherwise. Only for
        // "scan_document" does local mode change it to "wuhen", whatever the incognito setting.
        String scanType = CameraSettings.isIncognitoMode() ? "wuhen_online" : "normal";
        if ("scan_document".equals(toolName)) {
            PrivacyFeatureManager.getInstance().getClass();
            if (CameraSettings.isLocalMode()) {
                scanType = "wuhen";
            }
        }
        extraParams.put("scan_type", scanType);

        // The naming fields are sent as text: the flag as "true" or "false", the state as its
        // number, and the two names through String.valueOf.
        extraParams.put("has_change_name", String.valueOf(hasChangeName));
        extraParams.put("autoname_state", String.valueOf(autoNameState));
        extraParams.put("autoname", String.valueOf(autoName));
        extraParams.put("changed_name", String.valueOf(changedName));
        // When payEntry is null or empty the key is not written, so a pay_entry already in
        // extraParams stays unchanged.
        if (!TextUtils.isEmpty(payEntry))
            extraParams.put("pay_entry", payEntry);
        return extraParams;
    }

    /**
     * 可视化结果页分享面板展示
     */
    public static void reportShareTableShow(String toolName, Map<String, String> picUrls, List<String> urlList, boolean withAutoSave, boolean windowUi) {
        // The tool name is stored first so that a later reportReturnToSystem reports this tool.
        lastEntry = toolName;

        StatEvent event = StatEvent.build("page_visual_result", "share_table_show",
                SpmUtils.buildSpm("visual", "result", "share_table", "show"));
        // picUrls is copied, so the shared keys go into the copy and this first event leaves the
        // caller's map unchanged.
        Map<String, String> statParams = buildStatParams(toolName, picUrls == null ? null : new HashMap<>(picUrls), urlList);
        // The settings parameters are added after the shared fields, so they win on any key clash.
        statParams.putAll(RaldeTecReporter.buildSettingsParams());

        //根据文件重命名触发情况，上报信息不同
        String fileName;
        // Only state 2 counts as auto-named; any other value, including 0, reports "default".
        if (autoNameState == 2) {
            //触发自动重命名
            fileName = "auto_name";
        } else {
            //默认
            fileName = "default";
        }
        statParams.put("file_name", fileName);
        // Both flags are sent as "1" or "0".
        statParams.put("with_autosave", withAutoSave ? "1" : "0");
        statParams.put("window_ui", windowUi ? "1" : "0");
        StatAgent.onExposure(event, statParams);

        // For supported tools, a second exposure event is sent with a freshly built map. The first
        // event used a copy of picUrls, so this map does not hold the share_table_show keys, such
        // as file_name and with_autosave.
        if (ShareExportUrlHelper.isSupportedTool(toolName)) {
            StatAgent.onExposure(StatEvent.build("page_visual_result", "shot_again_show",
                    SpmUtils.buildSpm("visual", "result", "shot_again", "show")), buildStatParams(toolName, picUrls, null));
        }

    }

    /**
     * 导出类型对应的上报名称
     */
    public static String exportTypeName(IExportManager.ExportResultType exportName) {
        // "unknown" is returned for any type that has no case below.
        String type = "unknown";
        switch (exportName) {
            case COPY_TEXT: {
                type = "copy_text";
                break;
            }
            // Several types share one name: both JPEG sizes report "photo", the three PDF variants
            // report "pdf", both WORD_FORM_DIRECT values report "wordformdirect", and EXCEL and
            // EXCEL_FILE_DIRECT report "excel".
            case JPEG_SMALL:
            case JPEG: {
                type = "photo";
                break;
            }
            case LONG_JPEG:
                type = "longpic";
                break;
            case PDF_DIRECT:
            case PDF_TEXT:
            case PDF: {
                type = "pdf";
                break;
            }
            case WORD: {
                type = "word";
                break;
            }
            case WORD_FORM: {
                type = "wordform";
                break;
            }
            case WORD_FORM_GUIDE: {
                type = "wordformguide";
                break;
            }
            case WORD_FORM_DIRECT:
            case WORD_FORM_DIRECT2: {
                type = "wordformdirect";
                break;
            }
            case EXCEL_FILE_DIRECT:
            case EXCEL: {
                type = "excel";
                break;
            }
            case EXCEL_FORM: {
                type = "excelform";
                break;
            }
            case EXCEL_FORM_DIRECT: {
                type = "excelformdirect";
                break;
            }
            case SAVE_ASSET: {
                type = "meltabex";
                break;
            }
            case PC_ASSET: {
                type = "pc_asset";
                break;
            }
            case CERT_CLOUD_PRINT: {
                type = "cert_cloud_print";
                break;
            }
            case PC: {
                type = "pc";
                break;
            }
            // These cases supply the sharebar_name values that reportExportClick uses for share
            // types, such as "ding" for SHARE_DING_TALK.
            case SHARE_WX: {
                type = "wechat";
                break;
            }
            case SHARE_QQ: {
                type = "qq";
                break;
            }
            case SHARE_DING_TALK: {
                type = "ding";
                break;
            }
            case SHARE_SMS: {
                type = "message";
                break;
            }
            case SHARE_LINK: {
                type = "sharelink";
                break;
            }
            case SHARE_MORE: {
                type = "more";
                break;
            }
            case SHARE_MINIPROGRAM: {
                type = "miniprogram";
                break;
            }
            case PRINT: {
                type = "print";
                break;
            }
            case SAVE_SELFIE_HD_IMAGE: {
                type = "hd_photo";
                break;
            }
            case SAVE_SELFIE_FORMAT_IMAGE: {
                type = "sd_photo";
                break;
            }
            // The download and share variants for word, excel and pdf each get their own name,
            // separate from the plain "word", "excel" and "pdf" above.
            case DOWNLOAD_WORD:
                type = "download_word";
                break;
            case SHARE_WORD:
                type = "share_word";
                break;
            case DOWNLOAD_EXCEL:
                type = "download_excel";
                break;
            case SHARE_EXCEL:
                type = "share_excel";
                break;
            case SHARE_OS:
                type = "share_os";
                break;
            case DOWNLOAD_PDF:
                type = "download_pdf";
                break;
            case SHARE_PDF:
                type = "share_pdf";
                break;
            case ORIGIN_PIC_PDF:
                type = "picpdf_export";
                break;
            case STANDARD_PDF:
                type = "stdpdf_download";
                break;
            case STANDARD_PDF_SHARE:
                type = "sdtpdf_share";
                break;
            case PRINT_STANDARD_PDF:
                type = "sdtpdf_print";
                break;
        }
        return type;
    }
}
