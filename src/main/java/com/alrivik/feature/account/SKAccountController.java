/*
 * Controller that reacts to app notifications on account matters. A loginless-config change calls
 * checkLoginlessConfig on the CameraAccountManager instance. menuId08 broadcasts the current login
 * status as a global app-state event: it builds the status JSON with a timestamp vcode, nests it
 * as global_state.user_info and sends it through EventDispatcher as EVT_Global_AppStateChange.
 */
package com.alrivik.feature.account;

import android.os.Message;

import account.ids.ToolbarMenuIds;

import app.state.AppStateCollector;

import com.alrivik.ui.base.controller.BaseController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

public class SKAccountController extends BaseController {
    @Override
    public void onMessage(int msgId, Message msg) {
    }

    @Override
    public void onNotification(int notificationId, Message msg) {
        if (NotificationIds.ACCOUNT_STATE_NOTIFICATION == notificationId) {
        } else if (NotificationIds.LOGINLESS_CONFIG_CHANGED == notificationId) {
            CameraAccountManager.getInstance().checkLoginlessConfig();
        } else if (ToolbarMenuIds.menuId08 == notificationId) {
            try {
                AppStateCollector.getInstance().getClass();
                // vcode is the current time in milliseconds as a string, and it is echoed into the
                // JSON because addVcode is true.
                String vcode = String.valueOf(System.currentTimeMillis());
                JSONObject accountJson = null;
                try {
                    accountJson = AccountStatusJson.buildLoginStatusJson(vcode, true);
                } catch (JSONException e) {
                }
                // A JSONException from building the status leaves accountJson null, and then no
                // event is sent.
                if (accountJson != null) {
                    JSONObject params = new JSONObject();
                    JSONObject globalState = new JSONObject();
                    globalState.put("user_info", accountJson);
                    params.put("global_state", globalState);
                    HashMap<String, Object> eventPackage = new HashMap<>();
                    eventPackage.put("event_name", "EVT_Global_AppStateChange");
                    eventPackage.put("event_params", params);
                    // The payload map carries event_name and event_params; both int arguments are
                    // 0.
                    EventDispatcher.getInstance().sendMessage(MessageIds.DISPATCH_GLOBAL_EVENT, 0, 0, eventPackage);
                }
            } catch (JSONException e) {
            }
        }
    }
}
