package com.alrivik.perception.base.stat.business;

import android.text.TextUtils;

import com.uc.base.net.rmbsdk.RmbManager;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.perception.base.stat.RealTimeStatService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.splice.UaFormatter;

public class PageRTStatHelper {

    /**
     * Not synchronized, so two threads showing the page at once could both see the first show.
     */
    private static boolean firstShow = true;

    public static void reportHomePageShow() {
        if (firstShow) {
            firstShow = false;
            // Only the first home show waits: if the channel state is not 1, it reports once after
            // 1 s instead of right away.
            if (RmbManager.getInstance().getChannelState() != 1) {
                // channel not ready yet: report after a delay
                ThreadManager.postDelayed(2, new ThreadManager.StartUpRunnable() {
                    @Override
                    public String getName() {
                        return "statHomePageShow";
                    }

                    @Override
                    public void run() {
                        RealTimeStatService.getInstance().recordEvent("1005", "page_home", null);
                    }
                }, 1000);
                return;
            }
        }
        RealTimeStatService.getInstance().recordEvent("1005", "page_home", null);
    }

    public static void reportWebPageShow(String host) {
        // "ext:lp:home" is skipped here because the home page is reported separately as event
        // 1005.
        if (!TextUtils.isEmpty(host) && !"ext:lp:home".equals(host)) {
            UserAgentManager agentManager = UserAgentManager.getInstance();
            HashMap<String, String> map = new HashMap<>();
            // The user agent is formatted before it is attached to each web page event.
            map.put("ua", UaFormatter.format(agentManager.getUserAgent()));
            map.put("host", host);
            RealTimeStatService.getInstance().recordEvent("1001", "page_web", map);
        }
    }
}
