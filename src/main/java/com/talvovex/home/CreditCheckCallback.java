/*
 * Handles the result of the login check that TokenClickListener starts and, only when that result
 * is Boolean TRUE, asks for a web window to be opened. It turns the type of the title bar's
 * current tab into an enter_from name and appends it to the page URL read from the CMS parameter
 * "cms_as_credit_home_page", with the built-in URL as the default. It then sends the params as an
 * OPEN_WEB_WINDOW message through EventDispatcher. A false or null result does nothing.
 */
package com.talvovex.home;

import android.webkit.ValueCallback;

import com.talvovex.home.tab.TabItem;
import com.bririlin.kmp.base.cms.CMSServiceUtil;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.feature.webwindow.WebWindowParams;

import urlutil.UrlUtils;
import message.EventDispatcher;
import message.MessageIds;

public final class CreditCheckCallback implements ValueCallback {
    public final TokenClickListener owner;

    public CreditCheckCallback(TokenClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean isLoggedIn = (Boolean) value;
        TokenClickListener tokenClickListener = this.owner;
        if (Boolean.TRUE.equals(isLoggedIn)) {
            TabItem tab = ASHomeTitleBar.getTab(tokenClickListener.titleBar);
            String tabName;
            if (tab != null) {
                // Type codes 0 to 3 give muse, create, home and edit; any other type, or no tab at
                // all, gives an empty name. For example, type 3 appends enter_from=edit.
                switch (tab.getType()) {
                    case 0:
                        tabName = "muse";
                        break;
                    case 1:
                        tabName = "create";
                        break;
                    case 2:
                        tabName = "home";
                        break;
                    case 3:
                        tabName = "edit";
                        break;
                    default:
                        tabName = "";
                        break;
                }
            } else {
                tabName = "";
            }
            WebWindowParams webWindowParams = new WebWindowParams();
            ASCreditManager creditManager = ASCreditManager.INSTANCE;
            String recordUrl = CMSServiceUtil.Companion.getParam("cms_as_credit_home_page",
                    "https://pages.studio.example/r/ai-studio-mobile/recharge?uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AIMMERSIVE%401");
            webWindowParams.channel = UrlUtils.addParam(recordUrl, "enter_from", tabName);
            webWindowParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            EventDispatcher dispatcher = EventDispatcher.getInstance();
            dispatcher.sendMessageWithArgs(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        }
    }
}
