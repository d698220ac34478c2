package com.alrivik.feature.updatesubscription;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Update subscriptions of web pages: the menu button of a page that has subscribable updates is
 * counted when clicked.
 */
public class UpdateSubscriptionManager {
    private static final UpdateSubscriptionManager INSTANCE = new UpdateSubscriptionManager();

    private UpdateSubscriptionManager() {
    }

    public static UpdateSubscriptionManager getInstance() {
        return INSTANCE;
    }

    public void onMenuClick(Object window) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "update_subscription");
        StatAgent.onCustomEvent("update_subscription_menu_click", params);
    }
}
