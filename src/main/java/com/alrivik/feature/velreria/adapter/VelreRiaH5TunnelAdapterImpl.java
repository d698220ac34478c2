/*
 * Forwards a mini-app message to the JS layer as the global mini-frame notification event,
 * carrying the user id, data_type "notification" and the message text.
 */
package com.alrivik.feature.velreria.adapter;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.common.velreria.adapter.IVelreRiaH5TunnelAdapter;
import com.alrivik.feature.account.AccountManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VelreRiaH5TunnelAdapterImpl implements IVelreRiaH5TunnelAdapter {
    @Override
    public void sendMessageToH5(String appId, Map msgData) {
        // Only the H5Msg entry is used. It must be a String or the cast throws, and an empty or
        // missing value sends nothing.
        String h5Msg = (String) msgData.get("H5Msg");

        if (!TextUtils.isEmpty(h5Msg)) {
            try {
                JSONObject json = new JSONObject();
                json.put("ucid", AccountManager.getInstance().getUid());
                json.put("data_type", "notification");
                json.put("data", h5Msg);
                JsSdkManager.getInstance()
                        .dispatchEvent("QKEVT_Global_mini_frame_notification", json);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
