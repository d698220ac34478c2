/*
 * Sends clipboard-link analytics events. Each of the three static methods builds a string map with
 * the channel "ch" plus outcome or content fields. It sends the map through StatAgent at priority
 * 19999 with one of three prebuilt events. The events share the page name, the same SpmUtils spm
 * and the "user_growth" tag, and differ only in the event name, so the method called decides which
 * kind of report goes out.
 */
package clipboard.stat;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class ClipboardUrlStat {
    /**
     * The three events are built once when the class loads and reused by every report.
     */
    private final static StatEvent jumpEvent = StatEvent.create("Page_home_default", "clipboard_url_jump", SpmUtils.build("8937521", "copylink", "clipboard"), "user_growth");
    private final static StatEvent transferEvent = StatEvent.create("Page_home_default", "clipboard_url_transfer", SpmUtils.build("8937521", "copylink", "clipboard"), "user_growth");
    private final static StatEvent matchSuccessEvent = StatEvent.create("Page_home_default", "clipboard_url_matching_success", SpmUtils.build("8937521", "copylink", "clipboard"), "user_growth");

    /**
     * 跳转结果
     */
    public static void reportJumpResult(String ch, String errorCode, boolean isSuccess) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ch", ch);
        params.put("error_code", errorCode);
        // The map holds only strings, so the outcome is sent as "1" for success and "0" otherwise.
        params.put("is_success", isSuccess ? "1" : "0");

        StatAgent.trackEventWithPriorityAndMap(19999, jumpEvent, params);
    }

    /**
     * 匹配成功
     */
    public static void reportMatchContent(String ch, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ch", ch);
        params.put("content", content);

        StatAgent.trackEventWithPriorityAndMap(19999, matchSuccessEvent, params);
    }

    public static void reportTransferResult(String ch, String errorCode, boolean isSuccess) {
        // Same fields as the jump report, sent with the transfer event instead.
        HashMap<String, String> params = new HashMap<>();
        params.put("ch", ch);
        params.put("error_code", errorCode);
        params.put("is_success", isSuccess ? "1" : "0");

        StatAgent.trackEventWithPriorityAndMap(19999, transferEvent, params);
    }
}
