/*
 * Opens an AI chat web page from a deep link once the user is logged in and bound. matches starts
 * the login-and-bind flow and returns true at once, without waiting for it. The callback parses
 * the result JSON and, only when its code is 0, passes the link, title and webId extras to
 * openAiWebChat. openAiWebChat first sends a web-tool click event to the JS SDK app worker. It
 * then builds the page URL from a CMS-configurable base and asks the dispatcher to open it in a
 * web window.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.DispatchType;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;
import com.alrivik.feature.webwindow.WebWindowParams;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import cms.PelreTo;
import codec.UrlCodec;
import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: AI聊天网页
 */
public class AiChatDeepLinkHandler implements CachedAdMatcher {


    @Override
    public boolean matches(AdRequestParams params) {
        // Null result data, a non-zero code or unparseable JSON all leave nothing opened, and the
        // caller has already received true.
        QuarkAiAuthorizeHelper.loginAndBind(result -> {
            if (result.getData() != null) {
                try {
                    JSONObject data = new JSONObject(result.getData());
                    if (data.optInt("code") == 0) {
                        String title = params.getExtra("title");
                        openAiWebChat(params.getExtra("link"), title, params.getExtra("webId"));
                    }
                } catch (JSONException ignore) {
                }
            }
        });
        return true;
    }

    private void openAiWebChat(String link,String title, String webId) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("url", link);
            msg.put("title", title);
            msg.put("popup_biz", "AI");
            msg.put("btn_status", true);
            msg.put("webviewId", webId);
            // Any failure while building or dispatching this message is swallowed, so the web
            // window below still opens.
            JsSdkManager.getInstance().dispatch(DispatchType.APP_WORKER, "UCEVT_Global_On_Webtool_Click", msg);
        } catch (Exception ignore) {
        }

        // The base URL comes from the CMS key cms_ai_web_chat_deeplink, falling back to the
        // built-in page whose query already carries display options.
        String configUrl = PelreTo.getString("cms_ai_web_chat_deeplink",
                "https://vt.app.example/blm/ai-chat-815/index?uc_biz_str=" +
                "OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7C" +
                "OPT%3ATOOLBAR_STYLE%400%7C" +
                "OPT%3Aqk_long_clk%401%7C" +
                "OPT%3AW_PAGE_REFRESH%400%7C" +
                "OPT%3ASAREA%400%7C" +
                "OPT%3AIMMERSIVE%401%7C" +
                "OPT%3AW_ENTER_ANI%401%7C" +
                "OPT%3ANIGHT_MODE_MASK%400%7C" +
                "OPT%3AW_PAGE_REFRESH%400" +
                "&quark_ignore_history=true");

        // link and title are URL-encoded and joined with '&', so the base must already hold a
        // query string, as the default does.
        configUrl = configUrl + "&" + "link" + "=" + UrlCodec.encode(link) + "&" + "title" + "=" + UrlCodec.encode(title);
        WebWindowParams params = new WebWindowParams();
        // The full page URL travels in the channel field of the window params.
        params.channel = configUrl;
        params.progressStyle = 1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
