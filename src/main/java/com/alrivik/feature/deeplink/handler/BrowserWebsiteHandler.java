/*
 * Opens a site named in a deep link. The "site" value is read from the URL-decoded extra JSON. The
 * method returns false when that value is missing or cannot be parsed. Otherwise
 * MSG_CHECK_RECORD_HISTORY is queried, and its answer goes into the WebWindowParams sent with
 * MSG_OPEN_URL.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

public class BrowserWebsiteHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(URLDecoder.decode(deepLink.getExtraJson(), "UTF-8"));
            // optString returns an empty string for a missing key, and a parse failure leaves url
            // null. The isEmpty check below covers both cases.
            url = jsonObject.optString("site");
        } catch (Exception e) {
            // ignore
        }

        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Copied into a final local so the anonymous callback can capture it.
            String targetUrl = url;
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CHECK_RECORD_HISTORY, 0, 0, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean recordCurrentHistory) {
                    // window_mode comes from the raw extras map, not from the decoded JSON.
                    String windowMode = deepLink.getExtras().get("window_mode");
                    WebWindowParams params = new WebWindowParams();
                    params.channel = targetUrl;
                    // Whether the current page is recorded in history comes from the callback's
                    // answer.
                    params.recordHistory = recordCurrentHistory;
                    params.fromDeepLink = true;
                    // windowMode is set to 1 only when this comparison matches; otherwise the
                    // WebWindowParams default stays.
                    if (TextUtils.equals(windowMode, "")) {
                        params.windowMode = 1;
                    }
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0,0,params);
                    // The success toast follows the open request and does not confirm that the
                    // page loaded.
                    if (deepLink.isPreferCache()) {
                        ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
                    }
                }
            });
            return true;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }
}
