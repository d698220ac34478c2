/*
 * Turns account notifications into a global app-state event. onNotification reacts to
 * ACCOUNT_STATE_CHANGED or ACCOUNT_INFO_CHANGED. handleAccountStateChanged builds a login-status
 * JSON stamped with the current time, and notifyUserInfoStateChange wraps it and hands it to
 * EventDispatcher. Other notifications and all messages are ignored.
 */
package com.alrivik.business.appstate;

import android.os.Message;

import app.state.AppStateCollector;

import com.alrivik.feature.account.AccountStatusJson;
import com.alrivik.ui.base.controller.BaseController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

public class AppStateController extends BaseController {
    @Override
    public void onNotification(int n, Message message) {
        if (n == NotificationIds.ACCOUNT_STATE_CHANGED || n == NotificationIds.ACCOUNT_INFO_CHANGED) {
            handleAccountStateChanged();
        }
    }

    @Override
    public void onMessage(int n, Message message) {
    }

    /**
     * The login-status JSON gets the current time in milliseconds as a decimal string, plus the
     * flag true. If building it throws JSONException, the exception is swallowed, the object stays
     * null and no event is sent.
     */
    private void handleAccountStateChanged() {
        String newUserInfoDataStr;
        AppStateCollector.getInstance().getClass();
        newUserInfoDataStr = String.valueOf(System.currentTimeMillis());
        JSONObject newUserInfoData = null;
        try {
            newUserInfoData = AccountStatusJson.buildLoginStatusJson(newUserInfoDataStr, true);
        } catch (JSONException e) {
        }
        if (newUserInfoData != null) {
            notifyUserInfoStateChange(newUserInfoData);
        }
    }

    /**
     * Produces event_params of the form {"global_state":{"user_info":<userInfo>}} under event_name
     * EVT_Global_AppStateChange. It sends them as MSG_DISPATCH_GLOBAL_EVENT with both int
     * arguments 0. A JSONException from put drops the event silently.
     */
    private void notifyUserInfoStateChange(JSONObject userInfo) {
        try {
            JSONObject appState = new JSONObject();
            JSONObject globalState = new JSONObject();
            globalState.put("user_info", userInfo);
            appState.put("global_state", globalState);
            Map<String, Object> param = new HashMap<>();
            param.put("event_name", "EVT_Global_AppStateChange");
            param.put("event_params", appState);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_DISPATCH_GLOBAL_EVENT, 0, 0, param);
        } catch (JSONException e) {
        }
    }
}
