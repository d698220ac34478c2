/*
 * Static helpers that report scan-feature user actions to StatAgent. Each builds a StatEvent under
 * one fixed entity, with an spm made from "visual", "scan_king", a page and an action, and sends
 * it with a fresh map of common params that the caller may extend. All but logShowFastExport go
 * through StatAgent.logEvent; that one uses onExposure.
 */
package app.selsara;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class MeltaBexStats {

    private static final String CONTENT_TYPE = "visual";
    private static final String ENTITY_CAMERA = "quark_scan_king";
    private static final String PARAM_CONTENT_TYPE_NAME = "ev_ct";
    private static final String PARAM_IS_MEMBER_NAME = "camera_member";

    /** Values the edit window passes for the text-image and filter taps (the tool and where it was opened). */
    public static final String TEXT_IMAGE_PARAM_TEXT = "text";
    public static final String ENTER_NAME_IMAGE = "image";
    public static final String VALUE_FILTER_CAMERA_ALBUM_EDIT_PAGE = "camera_album_edit_page";

    public static void logCloseClick() {
        StatEvent event = buildEvent("fast_export", "click_close", "fast_export_click_close");
        StatAgent.logEvent(event, commonParams());
    }

    public static void logMeltaBexClick(String sceneName, boolean isLogin) {
        StatEvent event = buildEvent("scan_king", "click", "visual_scan_king_click");
        Map<String, String> params = commonParams();
        params.put("entry", sceneName);
        // user_state is "sign_in" for a logged-in user and "tourist" otherwise.
        params.put("user_state",isLogin ? "sign_in" : "tourist");
        StatAgent.logEvent(event, params);
    }

    public static void logPageTurn(boolean isFlashLeft) {
        StatEvent event = buildEvent("file_details_page", "page_turn", "file_details_page_page_turn");
        Map<String, String> params = commonParams();
        params.put("direction", isFlashLeft ? "left" : "right");
        StatAgent.logEvent(event, params);
    }

    public static void logShowFastExport(String fileType) {
        StatEvent event = buildEvent("fast_export", "show", "fast_export_show");
        Map<String, String> params = commonParams();
        params.put("file_type", fileType);
        StatAgent.onExposure(event, params);
    }

    public static void logNameClick() {
        StatEvent event = buildEvent("file_details_name", "click", "file_details_name_click");
        Map<String, String> params = commonParams();
        StatAgent.logEvent(event, params);
    }


    public static void logRightBottomClick() {
        StatEvent event = buildEvent("right_bottom_button", "click", "right_bottom_button_click");
        Map<String, String> params = commonParams();
        StatAgent.logEvent(event, params);
    }


    /** Taps on the file details page's tools: each is filed as file_details_<tool> / click. */
    public static void logBackClick() {
        logDetailsToolClick("back", commonParams());
    }

    public static void logAddPageClick() {
        logDetailsToolClick("add_page", commonParams());
    }

    public static void logRotateClick() {
        logDetailsToolClick("rotate", commonParams());
    }

    public static void logCropClick() {
        logDetailsToolClick("crop", commonParams());
    }

    public static void logWaterMarkClick() {
        logDetailsToolClick("watermark", commonParams());
    }

    public static void logGraffitiClick() {
        logDetailsToolClick("graffiti", commonParams());
    }

    public static void logMosaicClick() {
        logDetailsToolClick("mosaic", commonParams());
    }

    /** The Taobao cloud print tool; entry tells the file details page from the edit window. */
    public static void logTaobaoCloudPrintClick(boolean fromDetails) {
        Map<String, String> params = commonParams();
        params.put("entry", fromDetails ? "file_details" : "edit");
        logDetailsToolClick("taobao_cloud_print", params);
    }

    /**
     * Both values share the map with the common params, for example TEXT_IMAGE_PARAM_TEXT with
     * ENTER_NAME_IMAGE.
     */
    public static void logCameraTextImageClick(String textParam, String enterName) {
        Map<String, String> params = commonParams();
        params.put("text_image", textParam);
        params.put("enter_name", enterName);
        logDetailsToolClick("text_image", params);
    }

    /**
     * The entry is passed through as is, so VALUE_FILTER_CAMERA_ALBUM_EDIT_PAGE yields
     * entry=camera_album_edit_page.
     */
    public static void logFilterClick(String entry) {
        Map<String, String> params = commonParams();
        params.put("entry", entry);
        logDetailsToolClick("filter", params);
    }

    /**
     * Derives page and event id from the tool name: "crop" gives page file_details_crop, action
     * click and event id file_details_crop_click.
     */
    private static void logDetailsToolClick(String tool, Map<String, String> params) {
        String page = "file_details_" + tool;
        StatAgent.logEvent(buildEvent(page, "click", page + "_click"), params);
    }

    /**
     * Page and action are joined after the fixed "visual" and "scan_king" parts by
     * SpmUtils.joinWithDots, while eventId goes to StatEvent.create unchanged under ENTITY_CAMERA.
     */
    private static StatEvent buildEvent(String page, String action, String eventId) {
        String spm = SpmUtils.joinWithDots(CONTENT_TYPE, "scan_king", page, action);
        StatEvent statEvent = StatEvent.create(ENTITY_CAMERA, eventId, spm);
        return statEvent;
    }

    /**
     * Returns a new HashMap on each call, so callers can add keys without affecting other events;
     * ev_ct is always "visual" and camera_member is the member level as a string.
     */
    public static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_CONTENT_TYPE_NAME, CONTENT_TYPE);
        params.put(PARAM_IS_MEMBER_NAME, ScanMemberManager.getInstance().getMemberLevel() + "");

        // member_status is added only when both the member info and its user are non-null;
        // otherwise the key is absent rather than empty.
        if (ScanMemberManager.getInstance().getMemberInfo() != null && ScanMemberManager.getInstance().getMemberInfo().user != null) {
            params.put("member_status", ScanMemberManager.getInstance().getMemberInfo().user.memberStatus);
        }
        return params;
    }
}
