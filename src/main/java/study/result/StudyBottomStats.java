/*
 * Static helpers that send bottom-bar stats for the visual result page. Each one builds a fresh
 * map from commonParams, adds the button id as position plus any pop-up fields, and hands it to
 * StatAgent as a click or an exposure. The event name and the last SPM segment differ per helper.
 */
package study.result;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class StudyBottomStats {

    public static void reportPopUpClick(String buttonId, String text) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.put("position", buttonId);
        params.put("pop_up_words", text);
        StatAgent.trackClick(StatEvent.create("page_visual_result",
                "bottom_pop_up_click",
                SpmUtils.joinWithDots("visual","result","bottom","pop_up"),"visual"), params);

    }

    public static void reportPopUpExposure(String buttonId, String text) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.put("position", buttonId);
        params.put("pop_up_words", text);
        StatAgent.trackExposure(StatEvent.create("page_visual_result",
                "bottom_pop_up_exposure",
                SpmUtils.joinWithDots("visual","result","bottom","pop_up"),"visual"), params);
    }

    public static void reportButtonClick(String buttonId, boolean hasPopUp, String text) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.put("position", buttonId);
        // The flag is "1" or "0". The words are sent even without a pop-up, in which case
        // BottomButtonClickTask passes an empty string.
        params.put("is_pop_up", hasPopUp ? "1" : "0");
        params.put("pop_up_words", text);
        StatAgent.trackClick(StatEvent.create("page_visual_result",
                "bottom_button_click",
                SpmUtils.joinWithDots("visual","result","bottom","button"),"visual"), params);
    }

    /**
     * Red-dot exposure carries only position and the login flag.
     */
    public static void reportRedDotExposure(String buttonId) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.put("position", buttonId);
        StatAgent.trackExposure(StatEvent.create("page_visual_result",
                "bottom_red_dot_exposure",
                SpmUtils.joinWithDots("visual","result","bottom","red_dot"),"visual"), params);
    }


    private static HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<>();
        // Only the LOGGED state counts as logged in; every other state reports "0".
        boolean isLogIn = CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED;
        params.put("is_log_in", isLogIn ? "1" : "0");
        return params;
    }
}
