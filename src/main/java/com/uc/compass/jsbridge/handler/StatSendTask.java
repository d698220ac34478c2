package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one stat that a page asked for: params is a JSON object whose "ev_ac" names the event and
 * "ev_ct" its category ("u4" when absent); every other entry goes along as a text field.
 */
public final class StatSendTask implements Runnable {
    public final String params;
    public final IDataCallback<Object> callback;

    public StatSendTask(String params, IDataCallback<Object> dataCallback) {
        this.params = params;
        this.callback = dataCallback;
    }

    @Override
    public final void run() {
        JSONObject json = null;
        try {
            json = JSON.parseObject(params);
        } catch (Exception ignored) {
        }
        String action = json == null ? null : json.getString("ev_ac");
        if (TextUtils.isEmpty(action)) {
            if (callback != null) {
                callback.onFail("invalid params: ev_ac is empty");
            }
            return;
        }
        String category = json.getString("ev_ct");
        if (TextUtils.isEmpty(category)) {
            category = "u4";
        }
        HashMap<String, String> data = new HashMap<>();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            if (!"ev_ac".equals(e.getKey()) && !"ev_ct".equals(e.getKey()) && e.getValue() != null) {
                data.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        IStatHandler statHandler = ModuleServices.get(IStatHandler.class);
        if (statHandler == null) {
            if (callback != null) {
                callback.onFail("no stat handler");
            }
            return;
        }
        statHandler.commit(category, action, data);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
