/*
 * Builds analytics events for the AIGC album page and sends them through StatAgent. Every track
 * method starts from a fresh map from getCommonParams, adds its own keys, then fires an exposure
 * or a click event. The entry comes from static state that setEntry must fill beforehand;
 * otherwise "entry" is sent as null.
 */
package app.camera.dispatch;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;

import app.scan.vmodel.CameraConfigFlags;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

public class AigcStat {
    /**
     * Shared by every later event until it is overwritten. It is null before setEntry runs, and
     * HashMap stores that null as is.
     */
    private static String entryPoint;


    public static void setEntry(String entry) {
        entryPoint = entry;
    }

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("entry", entryPoint);
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("ev_ct", "aigc");
        String loginState = "0";
        // Login reads "1" only in the LOGGED state; any other state reports "0".
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED) {
            loginState = "1";
        }
        params.put("login", loginState);
        return params;
    }

    public static void trackTabShow() {
        StatEvent event = StatEvent.create("page_aigc_album", "tab_show", SpmUtils.build("a2s0k", "album", "tab", "show"));
        Map<String, String> params = getCommonParams();
        StatAgent.trackExposure(event, params);
    }

    public static void trackImageCapture(int size) {
        StatEvent event = StatEvent.create("page_aigc_album", "image_cap", SpmUtils.build("a2s0k", "album", "image_complete", "click"));
        Map<String, String> params = getCommonParams();
        String sizeLarge10 = "0";
        // The threshold is inclusive: 9 shots send "0" and 10 send "1". count_shot still carries
        // the exact number.
        if (size >= 10) {
            sizeLarge10 = "1";
        }
        params.put("size_large_ten", sizeLarge10);
        params.put("count_shot", String.valueOf(size));
        params.put("query_from", "picture_tools");
        // ad_space is "1" only when CameraConfigFlags.enabled is true at the moment of the call.
        params.put("ad_space", !CameraConfigFlags.enabled ? "0" : "1");
        StatAgent.trackClick(event, params);
    }

    public static void trackPictureClick() {
        StatEvent event = StatEvent.create("page_aigc_album", "picture_click", SpmUtils.build("a2s0k", "album", "picture", "click"));
        Map<String, String> params = getCommonParams();
        StatAgent.trackClick(event, params);
    }
}
