package com.alrivik.chat.jsapi;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.chat.config.AIChatConfigProvider;
import com.alrivik.chat.config.BizId;

import org.json.JSONObject;

import java.util.LinkedHashMap;

import app.chat.core.DataRequest;
import app.jssdk.ResultCallback;

/**
 * The work of chat.preloadAgent: asks the agent's manager to fetch its config in the background
 * (remote unless the page says otherwise), so it is at hand when the chat opens. The manager answers
 * the page through the JsApiRequest ("result" 0 when a config was had, -1 otherwise).
 */
public final class QueryAgentTask implements Runnable {
    public final JSChatHandler handler;
    public final JSONObject params;
    public final ResultCallback callback;

    public QueryAgentTask(JSChatHandler handler, JSONObject params, ResultCallback callback) {
        this.handler = handler;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Same parameters and defaults as chat.getAgentConfig.
        String bizId = params != null ? params.optString("biz_id") : null;
        if (TextUtils.isEmpty(bizId)) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, new JSONObject()));
            }
            return;
        }
        String agentId = params.optString("agent_id");
        boolean checkRemote = "1".equals(params.optString("check_remote", "1"));
        boolean forceRemote = "1".equals(params.optString("force_remote", "0"));
        String tag = params.optString("tag", "js");
        DataRequest request = new DataRequest(checkRemote, forceRemote, tag, new LinkedHashMap<>());
        AIChatConfigProvider.getInstance()
                .getManager(new BizId(bizId, agentId != null ? agentId : ""))
                .fetchConfigAsync(request, new JsApiRequest(new JSONObject(), callback));
    }
}
