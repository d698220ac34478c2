/*
 * Sends display and click statistics for a navigation bubble. Both methods build the same argument
 * map from the widget's title, URL, bubble link and text, plus the mode. They differ only in which
 * StatEvent goes to StatAgent. The mode picks the id source: "long" reads bubble_mid from bubble
 * info, and any other mode, null included, reads lottie_mid from extend info.
 */
package navigation;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * 气泡的统计
 */

public class NaviBubbleStats {

    /**
     * Shared event descriptors, built once at class load; display and click differ only in event
     * name and last SPM part.
     */
    private final static StatEvent displayStat = StatEvent.create("Page_home_default", "navi_news_display",
            SpmUtils.withPrefixAndTwoParts("navi_news", "bubble", "display"), "navigation");

    private final static StatEvent clickStat = StatEvent.create("Page_home_default", "navi_news_click",
            SpmUtils.withPrefixAndTwoParts("navi_news", "bubble", "click"), "navigation");

    /**
     * A null widget reports nothing. The mode is also sent as "type" so the two id sources can be
     * told apart.
     */
    public static void reportBubbleDisplay(WidgetInfo widgetInfo, String mode) {
        if (widgetInfo == null) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        if ("long".equals(mode)) {
            args.put("navi_bubble_mid", widgetInfo.getBubbleInfo("bubble_mid"));
        } else {
            args.put("navi_bubble_mid", widgetInfo.getExtendInfo("lottie_mid"));
        }
        args.put("final_url", widgetInfo.getBubbleInfo("bubble_jump_link"));
        args.put("long_content", widgetInfo.getBubbleInfo("bubble_content_text"));
        args.put("original_title", widgetInfo.getTitle());
        args.put("original_url", widgetInfo.getUrl());
        args.put("type", mode);
        StatAgent.reportDisplay(displayStat, args);
    }

    /**
     * Mirrors reportBubbleDisplay argument for argument; changes to one map should go to both so
     * display and click rows stay comparable.
     */
    public static void reportBubbleClick(WidgetInfo widgetInfo, String mode) {
        if (widgetInfo == null) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        if ("long".equals(mode)) {
            args.put("navi_bubble_mid", widgetInfo.getBubbleInfo("bubble_mid"));
        } else {
            args.put("navi_bubble_mid", widgetInfo.getExtendInfo("lottie_mid"));
        }
        args.put("final_url", widgetInfo.getBubbleInfo("bubble_jump_link"));
        args.put("long_content", widgetInfo.getBubbleInfo("bubble_content_text"));
        args.put("original_title", widgetInfo.getTitle());
        args.put("original_url", widgetInfo.getUrl());
        args.put("type", mode);
        StatAgent.reportClick(clickStat, args);
    }
}
