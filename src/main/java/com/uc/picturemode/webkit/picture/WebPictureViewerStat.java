package com.uc.picturemode.webkit.picture;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebPageStats;

import java.util.HashMap;

/**
 * Stats of the web picture viewer: how a picture set was entered and left, and the clicks on its
 * bars. Clicks go out as the "pics_detail" click event of the web page stats, told apart by the
 * "action" value.
 */
public class WebPictureViewerStat {

    /** Stat value used when no entry type applies. */
    public static final int defaultValue = 0;

    /** How the viewer moved to a picture set (GUESS: order of the constants). */
    public enum ImageSetStatEnterType {
        Js,
        LeftIn,
        RightIn,
        DownIn,
        BackPress
    }

    /** How the viewer was left. */
    public enum StatExitType {
        Close
    }

    /** The viewer entered its main picture (bars hidden). */
    public static void sendEnterStat() {
        send("enter", false);
    }

    /** A navigation item was clicked; infoFlow tells whether the viewer runs in info-flow mode. */
    public static void sendStatWithFlag(boolean infoFlow) {
        send("nav_item", infoFlow);
    }

    /** The "all pictures" button of the top bar was clicked. */
    public static void sendStatBasic() {
        send("all_pics", false);
    }

    private static void send(String action, boolean infoFlow) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("info_flow", infoFlow ? "1" : "0");
        StatAgent.trackSimpleEventWithMap(WebPageStats.picsDetailClick, params);
    }
}
