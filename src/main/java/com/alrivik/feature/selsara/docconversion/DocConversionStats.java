/*
 * Sends the conversion feature's statistics. The red-dot and bubble reports each build a fresh map
 * from getCommonParams, add the file count and send a click or exposure event at once. The finish
 * and submit reports instead wrap their arguments in ConvertFinishStatTask or
 * ConvertSubmitStatTask and post them through ThreadManager. IMPL holds the event names, spm
 * segments and parameter values that these reports and the stat tasks share.
 */
package com.alrivik.feature.selsara.docconversion;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

public class DocConversionStats {

    /**
     * Builds a new map on each call, so callers can add keys freely. It holds ev_ct, the member
     * level from ScanMemberManager, and user_state set to whichever of the three login-state names
     * CameraAccountManager.pickByLoginState chooses.
     */
    private static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        String loginState = CameraAccountManager.pickByLoginState(IMPL.SIGN_IN, IMPL.LOGIN_LESS, IMPL.TOURIST);
        params.put("user_state", loginState);
        return params;
    }

    /**
     * Names used as event IDs, spm segments, parameter keys and user_state values; changing one
     * changes what the stats record.
     */
    public static final class IMPL {

        public static final String COMPLETED_HOME_PAGE_BUBBLE = "conversion_completed_homepage_bubble";

        public static final String COMPLETED_HOME_PAGE_BUBBLE_CLICK = "conversion_completed_homepage_bubble_click";

        public static final String COMPLETED_HOME_PAGE_BUBBLE_QUIT = "conversion_completed_homepage_bubble_quit";

        public static final String COMPLETED_HOME_PAGE_BUBBLE_SHOW = "conversion_completed_homepage_bubble_show";

        public static final String HOME_PAGE_NUMBER_RED_DOT = "homepage_document_digital_red_dot";

        public static final String HOME_PAGE_NUMBER_RED_DOT_CLICK = "homepage_document_digital_red_dot_click";

        public static final String HOME_PAGE_NUMBER_RED_DOT_HIDE = "homepage_document_digital_red_dot_hide";

        public static final String FILE_START = "sk_doc_conversion_file_start";

        public static final String FILE_SUBMIT = "sk_doc_conversion_file_submitted";

        public static final String FILE_FINISHED = "sk_doc_conversion_file_finished";

        public static final String DOC_CONVERSION = "doc_conversion";

        public static final String FILE_NUMBER = "file_number";

        public static final String SHOWING = "showing";

        public static final String SCANNING_K = "scan_king";

        public static final String SIGN_IN = "sign_in";

        public static final String TOURIST = "tourist";

        public static final String LOGIN_LESS = "loginless";
    }

    /**
     * Click event for the home-page number red dot, with file_number set to the count.
     */
    public static void reportRedDotClick(int convertCount) {
        Map<String, String> params = getCommonParams();
        params.put(DocConversionStats.IMPL.FILE_NUMBER, String.valueOf(convertCount));

        StatAgent.onClick(
            StatEvent.create("quark_scan_king", DocConversionStats.IMPL.HOME_PAGE_NUMBER_RED_DOT_CLICK, SpmUtils.joinWithDots("visual", DocConversionStats.IMPL.SCANNING_K, DocConversionStats.IMPL.HOME_PAGE_NUMBER_RED_DOT, "click")), params);
    }

    /**
     * Logged through StatAgent.onClick like the click report, but under the red-dot hide name with
     * a "hide" spm segment.
     */
    public static void reportRedDotHide(int convertCount) {
        Map<String, String> params = getCommonParams();
        params.put(DocConversionStats.IMPL.FILE_NUMBER, String.valueOf(convertCount));

        StatAgent.onClick(
            StatEvent.create("quark_scan_king", DocConversionStats.IMPL.HOME_PAGE_NUMBER_RED_DOT_HIDE, SpmUtils.joinWithDots("visual", DocConversionStats.IMPL.SCANNING_K, DocConversionStats.IMPL.HOME_PAGE_NUMBER_RED_DOT, "hide")), params);
    }

    /**
     * Exposure event for the red dot; showing records the enable flag as "true" or "false".
     */
    public static void reportRedDotShow(int count, boolean enable) {
        Map<String, String> params = getCommonParams();
        params.put(DocConversionStats.IMPL.FILE_NUMBER, String.valueOf(count));
        params.put(DocConversionStats.IMPL.SHOWING, String.valueOf(enable));

        StatAgent.onExposure(StatEvent.create("quark_scan_king", DocConversionStats.IMPL.HOME_PAGE_NUMBER_RED_DOT, SpmUtils.joinWithDots("visual", DocConversionStats.IMPL.SCANNING_K, DocConversionStats.IMPL.HOME_PAGE_NUMBER_RED_DOT, "show")), params);
    }

    /**
     * Bubble click, with file_number set to the batch's count.
     */
    public static void reportBubbleClick(int count) {
        Map<String, String> params = getCommonParams();
        params.put(DocConversionStats.IMPL.FILE_NUMBER, String.valueOf(count));

        StatAgent.onClick(StatEvent.create("quark_scan_king", DocConversionStats.IMPL.COMPLETED_HOME_PAGE_BUBBLE_CLICK, SpmUtils.joinWithDots("visual", DocConversionStats.IMPL.SCANNING_K, DocConversionStats.IMPL.COMPLETED_HOME_PAGE_BUBBLE, "click")), params);
    }

    /**
     * Sent when the bubble is released, as a click event under the quit name.
     */
    public static void reportBubbleQuit(int count) {
        Map<String, String> params = getCommonParams();
        params.put(DocConversionStats.IMPL.FILE_NUMBER, String.valueOf(count));

        StatAgent.onClick(StatEvent.create("quark_scan_king", DocConversionStats.IMPL.COMPLETED_HOME_PAGE_BUBBLE_QUIT, SpmUtils.joinWithDots("visual", DocConversionStats.IMPL.SCANNING_K, DocConversionStats.IMPL.COMPLETED_HOME_PAGE_BUBBLE, "quit")), params);
    }

    /**
     * Exposure event for the completion bubble; DocConversionManager sends it as it enqueues the
     * pop request.
     */
    public static void reportBubbleShow(int count) {
        Map<String, String> params = getCommonParams();
        params.put(DocConversionStats.IMPL.FILE_NUMBER, String.valueOf(count));
        StatAgent.onExposure(StatEvent.create("quark_scan_king", DocConversionStats.IMPL.COMPLETED_HOME_PAGE_BUBBLE_SHOW, SpmUtils.joinWithDots("visual", DocConversionStats.IMPL.SCANNING_K, DocConversionStats.IMPL.COMPLETED_HOME_PAGE_BUBBLE, "show")), params);
    }

    /**
     * Defers the finish stat to a ConvertFinishStatTask posted through ThreadManager, so the
     * file-size read and the event happen in that task rather than in this call.
     * DocConversionManager calls it while holding its monitor.
     */
    public static void reportFinishAsync(String sessionId, String sourceUri, String fileSource, boolean success, int code, String message, String taskId) {
        ThreadManager.post(new ConvertFinishStatTask(sessionId, sourceUri, fileSource, success, code, message, taskId));
    }

    /**
     * Same deferral for the submit stat, which carries chid as well.
     */
    public static void reportSubmitAsync(String sessionId, String sourceUri, String fileSource, boolean success, int code, String message, String taskId, String chid) {
        ThreadManager.post(new ConvertSubmitStatTask(sessionId, sourceUri, fileSource, success, code, message, taskId, chid));
    }
}
