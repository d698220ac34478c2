package tipsstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.StatEvent;

/**
 * Statistics of the home toolbar tips: one exposure when a tip is shown and one click when its
 * action is opened, each carrying the tip's message.
 */
public final class TipsStatistics {
    private static final String PAGE_NAME = "page_home";
    private static final StatEvent TIPS_SHOW = StatEvent.create(PAGE_NAME, "toolbar_tips_show", "home.toolbar_tips_show");
    private static final StatEvent TIPS_CLICK = StatEvent.create(PAGE_NAME, "toolbar_tips_click", "home.toolbar_tips_click");

    private TipsStatistics() {
    }

    public static void recordShow(String message) {
        StatAgent.statExposure(TIPS_SHOW, params(message));
    }

    public static void recordClick(String message) {
        StatAgent.statClick(TIPS_CLICK, params(message));
    }

    private static HashMap<String, String> params(String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("message", message == null ? "" : message);
        return map;
    }
}
