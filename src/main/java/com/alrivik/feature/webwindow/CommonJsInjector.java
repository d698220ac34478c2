package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Scripts run on pages when they finish loading. On weibo.cn pages (when enable_stat_wb_login is
 * on) the page's config.uid is checked, and a logged-in visit is counted as wb_login.
 */
public class CommonJsInjector {
    public static final class Holder {
        public static final CommonJsInjector INSTANCE = new CommonJsInjector();
    }

    /** The login check on url answered value ("true" when the page has a user id). */
    void onWeiboLoginChecked(String url, String value) {
        if (TextUtils.isEmpty(url) || !"true".equals(value)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        StatAgent.onCustomEvent(null, 19999, "wb_login", null, null, null, map);
    }
}
