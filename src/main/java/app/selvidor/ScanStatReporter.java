/*
 * Sends analytics events for the scan document-import screens. Each method starts from a new map
 * of common fields (category, member level, login state), adds its own fields, and sends the event
 * under page "quark_scan_king" and category "visual". Click events go through StatAgent.q and show
 * events through StatAgent.w.
 */
package app.selvidor;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import app.stat4.StatEvent;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上报
 */
public class ScanStatReporter {

    /**
     * 公共参数
     */
    private static Map<String, String> getCommonParams() {
        // A new map on each call keeps one event's extra fields out of the next event.
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        // Member level is read at the moment of each report.
        params.put("camera_member", String.valueOf(
                ScanMemberManager.getInstance().getMemberLevel()
                )
        );

        // Holds one of three fixed strings, chosen by the current login state.
        String uc_state = CameraAccountManager.pickByLoginState("sign_in", "loginless", "tourist");
        params.put("user_state",uc_state);

        return params;
    }

    /**
     * 文档导入入口页点击
     */
    public static void reportImportButtonClick(int count) {
        Map<String, String> commonParams = getCommonParams();
        // Records the count passed in by the caller.
        commonParams.put("file_number", String.valueOf(count));
        StatAgent.q(StatEvent.build("quark_scan_king"
                , "import_button_click",
                "visual.scan_king.import_button.click",
                "visual"), commonParams);
    }

    /**
     * 文档导入入口页曝光
     */
    public static void reportImportPageShow(String source) {
        Map<String, String> commonParams = getCommonParams();
        // A source that matches "file" under StringUtils2.equalsIgnoreCaseLength is reported as
        // "file_tab"; any other source is reported as "home".
        commonParams.put("file_imp_entry", StringUtils2.equalsIgnoreCaseLength(source, "file") ? "file_tab" : "home");
        StatAgent.w(StatEvent.build("quark_scan_king"
                , "import_documents_page_show",
                "visual.scan_king.import_documents_page.show",
                "visual"), commonParams);
    }

    /**
     * 导入二级页上报
     */
    public static void reportProcessingFileListShow() {
        // Sent with the common fields only.
        Map<String, String> commonParams = getCommonParams();
        StatAgent.w(StatEvent.build("quark_scan_king"
                , "processing_filelist_show",
                "visual.scan_king.processing_filelist.show",
                "visual"), commonParams);
    }

    /**
     * 处理详情入口曝光
     */
    public static void reportProcessingDetailsShow() {
        Map<String, String> commonParams = getCommonParams();
        // The location is fixed to "home" for this entry, as in the three error and details events
        // below.
        commonParams.put("display_location","home");
        StatAgent.w(StatEvent.build("quark_scan_king"
                , "processing_details_entry_show",
                "visual.scan_king.processing_details_entry.show",
                "visual"), commonParams);
    }

    /**
     * 处理详情入口点击
     */
    public static void reportProcessingDetailsClick() {
        Map<String, String> commonParams = getCommonParams();
        commonParams.put("display_location","home");
        StatAgent.q(StatEvent.build("quark_scan_king"
                , "processing_details_entry_click",
                "visual.scan_king.processing_details_entry.click",
                "visual"), commonParams);
    }
    /**
     * Click on the processing-error entry, sent through q like the other clicks.
     */
    public static void reportProcessingErrClick() {
        Map<String, String> commonParams = getCommonParams();
        commonParams.put("display_location","home");
        StatAgent.q(StatEvent.build("quark_scan_king"
                , "processing_err_entry_click",
                "visual.scan_king.processing_err_entry.click",
                "visual"), commonParams);
    }
    /**
     * Show of the processing-error entry, sent through w like the other shows.
     */
    public static void reportProcessingErrShow() {
        Map<String, String> commonParams = getCommonParams();
        commonParams.put("display_location","home");
        StatAgent.w(StatEvent.build("quark_scan_king"
                , "processing_err_entry_show",
                "visual.scan_king.processing_err_entry.show",
                "visual"), commonParams);
    }
    /**
     * 二级页退出提示“继续”点击
     */
    public static void reportUploadQuitGoonClick() {
        // Click on "continue" in the exit tip; common fields only.
        Map<String, String> commonParams = getCommonParams();
        StatAgent.q(StatEvent.build("quark_scan_king"
                , "uploading_quit_tips_goon_click",
                "visual.scan_king.uploading_quit_tips_goon.click",
                "visual"), commonParams);
    }

    /**
     * 二级页退出提示“取消”点击
     */
    public static void reportUploadQuitCancelClick() {
        // Click on "cancel" in the exit tip; common fields only.
        Map<String, String> commonParams = getCommonParams();
        StatAgent.q(StatEvent.build("quark_scan_king"
                , "uploading_quit_tips_cancel_click",
                "visual.scan_king.uploading_quit_tips_cancel.click",
                "visual"), commonParams);
    }

    /**
     * 二级页退出提示曝光
     */
    public static void reportUploadQuitShow() {
        // Show of the exit tip; common fields only.
        Map<String, String> commonParams = getCommonParams();
        StatAgent.w(StatEvent.build("quark_scan_king"
                , "uploading_quit_tips_show",
                "visual.scan_king.uploading_quit_tips.show",
                "visual"), commonParams);
    }

    /**
     * 排序选项点击，选项为空或 ALL_DOC 时上报 all
     */
    public static void reportSortOption(String reportSortOption) {
        Map<String, String> commonParams = getCommonParams();
        String param = "all";
        // For example, "PDF" is reported as "pdf", while a blank option or "ALL_DOC" keeps "all".
        if (!StringUtils2.isBlank(reportSortOption) && !StringUtils2.equalsIgnoreCaseLength(reportSortOption, "ALL_DOC")) {
            param = reportSortOption.toLowerCase();
        }
        commonParams.put("sort_opt", param);
        StatAgent.q(StatEvent.build("quark_scan_king"
                , "import_top_sort_opt_click",
                "visual.scan_king.import_top_sort_opt.click",
                "visual"), commonParams);
    }

    /**
     * Click on remove-all in the processing file list; common fields only.
     */
    public static void reportRemoveAllClick() {
        Map<String, String> commonParams = getCommonParams();
        StatAgent.q(StatEvent.build("quark_scan_king"
                , "processing_filelist_remove_all_click",
                "visual.scan_king.processing_filelist_remove_all.click",
                "visual"), commonParams);
    }

    /**
     * Click on removing one item in the processing file list.
     */
    public static void reportRemoveClick() {
        Map<String, String> commonParams = getCommonParams();
        StatAgent.q(StatEvent.build("quark_scan_king"
                , "processing_filelist_remove_click",
                "visual.scan_king.processing_filelist_remove.click",
                "visual"), commonParams);
    }

    /**
     * Click on retry in the processing file list.
     */
    public static void reportRetryClick() {
        Map<String, String> commonParams = getCommonParams();
        StatAgent.q(StatEvent.build("quark_scan_king"
                , "processing_filelist_retry_click",
                "visual.scan_king.processing_filelist_retry.click",
                "visual"), commonParams);
    }


}
