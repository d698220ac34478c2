package share;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;

import app.stat4.SpmUtils;

/**
 * Custom-event (19999) statistics of the u-token share code flow: building a token, the reflux
 * request for a pasted one, the popup shown for it and what the user did there. Every event is
 * tagged ev_ct=code_share on page Page_home_default, like the events the callers commit themselves.
 */
public final class UTokenStats {

    /** Stat type the callers read before committing their own events. */
    public static final int DEFAULT_STAT_TYPE = StatAgent2.EVENT_CUSTOM;

    private static final String PAGE = "Page_home_default";

    private UTokenStats() {
    }

    private static HashMap<String, String> newArgs() {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "code_share");
        return args;
    }

    private static void commit(String arg1, HashMap<String, String> args) {
        StatAgent2.commitEvent(PAGE, DEFAULT_STAT_TYPE, arg1, SpmUtils.withPrefixAndTwoParts("8937521", "0", "0"), args);
    }

    public static void reportBuildRequest(String shareCode, String businessCode) {
        HashMap<String, String> args = newArgs();
        args.put("share_code", shareCode);
        args.put("business_code", businessCode);
        commit("build_request", args);
    }

    public static void reportShareAction(boolean success, String content, String response) {
        HashMap<String, String> args = newArgs();
        args.put("success", success ? "1" : "0");
        args.put("content", content);
        args.put("response", response);
        commit("build_result", args);
    }

    public static void reportRefluxRequest(String shareCode) {
        HashMap<String, String> args = newArgs();
        args.put("share_code", shareCode);
        commit("reflux_request", args);
    }

    public static void reportBackAction(boolean success, String shareCode, String businessCode, String errorCode) {
        HashMap<String, String> args = newArgs();
        args.put("success", success ? "1" : "0");
        args.put("share_code", shareCode);
        args.put("business_code", businessCode);
        args.put("error_code", errorCode);
        commit("reflux_result", args);
    }

    public static void reportRefluxVerifyFail(String clipboardText) {
        HashMap<String, String> args = newArgs();
        args.put("clipboard_text", clipboardText);
        args.put("error_code", "verify_fail");
        commit("reflux_verify_fail", args);
    }

    public static void reportShowTime(String businessCode, String clipboardText, String shareCode, String url, long showTime) {
        HashMap<String, String> args = newArgs();
        args.put("business_code", businessCode);
        args.put("clipboard_text", clipboardText);
        args.put("share_code", shareCode);
        args.put("url", url);
        args.put("show_time", String.valueOf(showTime));
        commit("popup_show", args);
    }

    public static void reportShareClick(String businessCode, String clipboardText, String shareCode, String url) {
        HashMap<String, String> args = newArgs();
        args.put("business_code", businessCode);
        args.put("clipboard_text", clipboardText);
        args.put("share_code", shareCode);
        args.put("url", url);
        commit("popup_click", args);
    }

    public static void reportShareCode(String shareCode, String businessCode) {
        HashMap<String, String> args = newArgs();
        args.put("share_code", shareCode);
        args.put("business_code", businessCode);
        commit("share_code_open", args);
    }

    public static void reportShowOpened() {
        commit("popup_skip", newArgs());
    }
}
