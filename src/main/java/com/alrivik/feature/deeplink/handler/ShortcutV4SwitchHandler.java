/*
 * Routes a shortcut deep link by the CMS parameter "shortcut_v4_switch": only an exact "1" opens
 * the shortcut page with a fixed homepage URL, and any other value, including the default "0" used
 * when the parameter is unset, sends the default shortcut message.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.message.MessageDef;
import app.message.MessageDispatcher;
import com.uc.sdk.cms.CMSService;

/**
 * 开关打开时携带快捷方式首页地址跳转，否则走默认的快捷方式处理
 */
public class ShortcutV4SwitchHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        String value = CMSService.getInstance().getParamConfig("shortcut_v4_switch", "0");
        if (value.equals("1")) {
            MessageDispatcher.getInstance().sendMessageWithArgs(MessageDef.OPEN_SHORTCUT_PAGE, 0, 0, "http://www.deeplink-portal.example?qk_biz=shortcut&qk_module=homepage&qk_tech=flutter");
        } else {
            MessageDispatcher.getInstance().sendMessage(MessageDef.OPEN_SHORTCUT_DEFAULT);
        }
        return true;
    }
}
