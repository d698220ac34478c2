/*
 * Switches the main tab to an index read from the URL-encoded extra JSON, with index 0 when the
 * key is absent.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * @description: 按 index 切换 tab
 */
public class IndexDeepLinkHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams params) {
        String index;
        try {
            String jString = URLDecoder.decode(params.getExtraJson(), "UTF-8");//json string 要做一下反转义，然后再解析。
            JSONObject jsonObject = new JSONObject(jString);
            index = jsonObject.optString("index", "0");

            // A non-numeric index throws here, and the handler returns false without switching;
            // for example, {"index":"2"} sends index 2.
            int tab_index = Integer.valueOf(index);
            Bundle arg = new Bundle();
            arg.putInt("index", tab_index);
            EventDispatcher.getInstance().send(MessageIds.SWITCH_TAB, 0, 0, arg);

            // The toast shows only after the switch message has been sent without error.
            if (params.isPreferCache()) {
                ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
