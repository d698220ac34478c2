/*
 * Sends a message to show the AI task entry, but only for a logged-in account. The entry is built
 * from the entry code and server id in the request's URL-encoded JSON extra.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.aiagenttask.AiTaskEntryConfig;

import java.net.URLDecoder;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class AiAgentTaskHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        // Logged-out users get no message, yet the request still counts as handled.
        if (!AccountManager.getInstance().isLogin()) {
            return true;
        }

        try {
            // Both fields default to empty strings, so a request without extra JSON still sends a
            // config with empty values.
            String code = "";
            String serverId = "";
            if (!TextUtils.isEmpty(request.getExtraJson())) {
                String decode = URLDecoder.decode(request.getExtraJson(), "UTF-8");
                JSONObject params = new JSONObject(decode);
                code = params.optString("entry");
                serverId = params.optString("serverId");
            }

            AiTaskEntryConfig config = new AiTaskEntryConfig(serverId, code);
            EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.SHOW_AI_TASK_ENTRY, 0, 0, config);
            return true;
        } catch (Exception e) {
        }
        return true;
    }
}
