/*
 * Routes an AI-tools deep link to one of several destinations and returns true on every path. A
 * request id starting with the navigation-tools prefix loads a configurable page URL
 * synchronously. Otherwise, a non-empty id that CompassRouter accepts ends handling there. Failing
 * both, a remote switch chooses between opening a fixed Flutter tools link and sending a plain
 * OPEN_AI_TOOLS message.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.compass.adapter.CompassRouter;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

public class AiToolsNaviHandler implements CachedAdMatcher {


    @Override
    public boolean matches(AdRequestParams request) {

        // AI导航工具页
        if (request.getRequestId() != null && request.getRequestId().startsWith("http://www.app-link.example?qk_biz=navi&qk_module=smalltools&ai_navi=v2")) {
            String defaultUrl = "https://vt.search-tools.example/api/Aiapp/indexNew?webCompass=true&uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF&ttt=1#/";
            // The remote value under "cms_ai_tools_navi_url" takes priority. defaultUrl is used
            // only when the config supplies nothing.
            final String param = CMSService.getInstance().getParamConfig("cms_ai_tools_navi_url", defaultUrl);
            EventDispatcher.getInstance().sendMessageSync(MessageIds.LOAD_URL, 0, 0, param);
            return true;
        }

        if (!TextUtils.isEmpty(request.getRequestId()) && CompassRouter.handleUrl(request.getRequestId())) {
            return true;
        }
        // Only the exact string "1" turns the switch on. Any other value, including the "0"
        // default, takes the OPEN_AI_TOOLS path.
        boolean isAiToolsSwitchEnable = CMSService.getInstance().getParamConfig("cms_ai_tools_switch_enable", "0").equals("1");
        if (isAiToolsSwitchEnable) {
            String SCAN_AS_FILE = "http://www.app-link.example?qk_biz=ai_tools&qk_module=homepage&qk_tech=flutter&qk_params=%7B%22entry%22:%22homepage%22%7D";
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, SCAN_AS_FILE);
        } else {
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.OPEN_AI_TOOLS);
        }

        return true;
    }

}
