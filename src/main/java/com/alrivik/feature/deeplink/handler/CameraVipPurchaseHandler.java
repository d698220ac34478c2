/*
 * Opens the camera VIP center from a deep link whose extra JSON carries entry, source and
 * paySuccessPopWindow. Unlike the account handlers it does not URL-decode the JSON, and it returns
 * false when the extra JSON is empty or fails to parse.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;

import org.json.JSONObject;

/**
 * 打开相机会员购买面板
 */
public class CameraVipPurchaseHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        try {
            String param = params.getExtraJson();
            if (TextUtils.isEmpty(param)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(param);
            String entry = jsonObject.optString("entry", "");
            String source = jsonObject.optString("source",
                    "");
            // The default is "1", so the pop window stays on unless the JSON sets another value;
            // for example "0" gives false.
            boolean paySuccessPopWindow = "1".equals(jsonObject.optString("paySuccessPopWindow",
                    "1"));
            CameraVipPurchasePanelManager.openVipCenter(entry, source, paySuccessPopWindow);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
