/*
 * Reports statistics events for the visual result page and the translate result page. Each report
 * method builds a StatEvent from a page name, an event id and a dotted SPM string, then attaches a
 * map of string parameters. Show events go through StatAgent as exposures. Every other event goes
 * as a click, including select and slide. The frame and another-trans reports start from
 * commonParams. The question-search, picture-change, subtitle and back reports build a smaller map
 * holding ev_ct plus their own keys.
 */
package app.stat.visual;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Visual 结果页统计
 */
public class VisualResultStat {

    // --- 公共参数 ---

    private static Map<String, String> commonParams() {
        // A new HashMap is built on every call. A caller may therefore add keys without changing
        // what other reports send, as reportFrameSelectClick does. The fixed values mark every
        // event that uses this map with the mit-ocr-trans tab and sub tab, qc_mode normal and
        // qc_type native.
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("sub_tab", "mit-ocr-trans");
        params.put("tab_type", "mit-ocr-trans");
        return params;
    }

    // --- Event Id ---

    private static final String PAGE = "page_visual_result";

    private static final String EVENT_FRAME_TRANS_PAGE_SHOW = "frame_trans_page_show";
    /**
     * SpmUtils.joinWithDots builds the SPM from its parts. The no-result, result and pict-select
     * SPMs below are written as dotted literals instead.
     */
    private static final String SPM_FRAME_TRANS_PAGE_SHOW = SpmUtils.joinWithDots("visual", "result", "frame_trans_page", "show");

    private static final String EVENT_FRAME_NO_RESULT_SHOW = "frame_no_result_show";
    private static final String SPM_FRAME_NO_RESULT_SHOW = "visual.result.frame_no_result.show";

    private static final String EVENT_FRAME_RESULT_SHOW = "frame_result_show";
    private static final String SPM_FRAME_RESULT_SHOW = "visual.result.frame_result.show";

    private static final String EVENT_FRAME_SELECT_CLICK = "frame_select_click";
    /**
     * The select-click SPM uses the frame_trans segment, not frame_select, so it does not mirror
     * its event id.
     */
    private static final String SPM_FRAME_SELECT_CLICK = SpmUtils.joinWithDots("visual", "result", "frame_trans", "click");

    private static final String EVENT_FRAME_PICT_SELECT = "frame_pict_select";
    private static final String SPM_FRAME_PICT_SELECT = "visual.result.frame_pict.select";

    private static final String EVENT_ANOTHER_TRANS_BUTTON_SHOW = "another_trans_button_show";
    private static final String SPM_ANOTHER_TRANS_BUTTON_SHOW = SpmUtils.joinWithDots("visual", "result", "another_trans_button", "show");

    private static final String EVENT_ANOTHER_TRANS_BUTTON_CLICK = "another_trans_button_click";
    private static final String SPM_ANOTHER_TRANS_BUTTON_CLICK = SpmUtils.joinWithDots("visual", "result", "another_trans_button", "click");

    private static final String EVENT_QUES_SEARCH_TAB_SHOW = "ques_search_tab_show";
    private static final String SPM_QUES_SEARCH_TAB_SHOW = SpmUtils.joinWithDots("visual", "result", "ques_search_tab", "show");

    private static final String EVENT_CHANGE_PIC_CLICK = "change_pic_click";
    private static final String SPM_CHANGE_PIC_CLICK = SpmUtils.joinWithDots("visual", "result", "change_pic", "click");

    private static final String EVENT_CHANGE_PIC_SLIDE = "change_pic_slide";
    private static final String SPM_CHANGE_PIC_SLIDE = SpmUtils.joinWithDots("visual", "result", "change_pic", "slide");

    private static final String EVENT_LEFT_BACK_CLICK = "left_back_click";
    private static final String SPM_LEFT_BACK_CLICK = SpmUtils.joinWithDots("visual", "result", "left_back", "click");

    private static final String PAGE_TRANSLATE_RESULT = "page_translate_result";

    // ==================== 画面翻译页面 (frame_trans) ====================

    /**
     * 【frame_trans_page_show】画面翻译页面曝光
     */
    public static void reportFrameTransPageShow() {
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_FRAME_TRANS_PAGE_SHOW,
                SPM_FRAME_TRANS_PAGE_SHOW
        );
        // Sent as an exposure with only the common parameters.
        StatAgent.reportExposure(event, commonParams());
    }

    /**
     * 【frame_no_result_show】画面翻译无结果曝光
     */
    public static void reportFrameNoResultShow() {
        // Like the page-show report, this exposure and the result exposure below send the common
        // parameters unchanged.
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_FRAME_NO_RESULT_SHOW,
                SPM_FRAME_NO_RESULT_SHOW
        );
        StatAgent.reportExposure(event, commonParams());
    }

    /**
     * 【frame_result_show】画面翻译结果曝光
     */
    public static void reportFrameResultShow() {
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_FRAME_RESULT_SHOW,
                SPM_FRAME_RESULT_SHOW
        );
        StatAgent.reportExposure(event, commonParams());
    }

    /**
     * 【frame_select_click】点击框选
     * @param entry 入口
     * @param picUrl 图片的url地址
     */
    public static void reportFrameSelectClick(String entry, String picUrl) {
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_FRAME_SELECT_CLICK,
                SPM_FRAME_SELECT_CLICK
        );
        Map<String, String> params = commonParams();
        // entry and pic_url are added on top of the common keys. HashMap accepts null, so a null
        // argument is stored as a null value.
        params.put("entry", entry);
        params.put("pic_url", picUrl);
        StatAgent.reportClick(event, params);
    }

    /**
     * 【frame_pict_select】框选图片选择
     */
    public static void reportFramePictSelect() {
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_FRAME_PICT_SELECT,
                SPM_FRAME_PICT_SELECT
        );
        // Although it is named a select, this event goes out as a click.
        StatAgent.reportClick(event, commonParams());
    }

    // ==================== 另一个译 tab (another_trans) ====================

    /**
     * 【another_trans_button_show】另一个译 tab 的按钮曝光
     */
    public static void reportAnotherTransButtonShow() {
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_ANOTHER_TRANS_BUTTON_SHOW,
                SPM_ANOTHER_TRANS_BUTTON_SHOW
        );
        StatAgent.reportExposure(event, commonParams());
    }

    /**
     * 【another_trans_button_click】另一个译 tab 的按钮点击
     */
    public static void reportAnotherTransButtonClick() {
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_ANOTHER_TRANS_BUTTON_CLICK,
                SPM_ANOTHER_TRANS_BUTTON_CLICK
        );
        // Click counterpart of the button exposure above, sent with the same common parameters.
        StatAgent.reportClick(event, commonParams());
    }

    /**
     * 【ques_search_tab_show】题目搜索曝光
     * @param showType 为 true 时上报 2，否则上报 1
     * @param picUrl 图片的url地址
     */
    public static void reportQuesSearchTabShow(boolean showType, String picUrl) {
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_QUES_SEARCH_TAB_SHOW,
                SPM_QUES_SEARCH_TAB_SHOW
        );
        // Starts from a fresh map rather than commonParams, so this exposure carries no qc_mode,
        // qc_type, sub_tab or tab_type.
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("pic_url", picUrl);
        params.put("show_type", showType ? "2" : "1");
        StatAgent.reportExposure(event, params);
    }

    /**
     * 【change_pic_click】切换图片点击
     * @param changeType 切换类型
     * @param pageNum 页码
     */
    public static void reportChangePicClick(String changeType, int pageNum) {
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_CHANGE_PIC_CLICK,
                SPM_CHANGE_PIC_CLICK
        );
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("change_type", changeType);
        // pageNum is sent as decimal text; for example, 3 becomes "3".
        params.put("page_num", String.valueOf(pageNum));
        StatAgent.reportClick(event, params);
    }

    /**
     * 【change_pic_slide】切换图片滑动
     * @param changeType 切换类型
     * @param pageNum 页码
     */
    public static void reportChangePicSlide(String changeType, int pageNum) {
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_CHANGE_PIC_SLIDE,
                SPM_CHANGE_PIC_SLIDE
        );
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("change_type", changeType);
        params.put("page_num", String.valueOf(pageNum));
        // A slide goes through reportClick, the same channel as the click variant. The two reports
        // differ only in event id and SPM.
        StatAgent.reportClick(event, params);
    }

    // ==================== 翻译结果页 (page_translate_result) ====================

    /**
     * 【pic_sub_click】图片字幕点击
     * @param picUrl 图片的url地址
     * @param subNow 当前序号
     * @param subNum 总数
     */
    public static void reportPicSubClick(String picUrl, int subNow, int subNum) {
        // Filed under page_translate_result, with the event id and SPM built inline rather than
        // taken from constants.
        StatEvent event = StatEvent.create(
                PAGE_TRANSLATE_RESULT,
                "pic_sub_click",
                SpmUtils.joinWithDots("visual", "sub_text", "pic_sub", "click")
        );
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("pic_url", picUrl);
        // Both counters are sent as decimal strings; for example, subNow 2 and subNum 5 give "2"
        // and "5".
        params.put("sub_now", String.valueOf(subNow));
        params.put("sub_num", String.valueOf(subNum));
        StatAgent.reportClick(event, params);
    }

    /**
     * 【sub_change_pic_click】字幕页切换图片点击
     * @param changeType 切换类型
     * @param pageNum 页码
     */
    public static void reportSubChangePicClick(String changeType, int pageNum) {
        // Same parameters as reportChangePicClick, but filed under page_translate_result with a
        // sub_trans SPM.
        StatEvent event = StatEvent.create(
                PAGE_TRANSLATE_RESULT,
                "sub_change_pic_click",
                SpmUtils.joinWithDots("visual", "sub_trans", "sub_change_pic", "click")
        );
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("change_type", changeType);
        params.put("page_num", String.valueOf(pageNum));
        StatAgent.reportClick(event, params);
    }

    /**
     * 【left_back_click】点击返回按钮
     */
    public static void reportLeftBackClick() {
        StatEvent event = StatEvent.create(
                PAGE,
                EVENT_LEFT_BACK_CLICK,
                SPM_LEFT_BACK_CLICK
        );
        // Only ev_ct is attached, so none of the common tab or mode keys are sent.
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        StatAgent.reportClick(event, params);
    }
}
