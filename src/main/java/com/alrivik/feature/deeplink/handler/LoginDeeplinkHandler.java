/*
 * Shows a login-success message for a logged-in account, or otherwise requests the login panel;
 * both go through the synchronous dispatch call. An optional success toast comes first when the
 * request prefers cache, and the request is always reported as handled.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 点击登录，已登录就直接弹出成功框，没有登录就拉起登录面板
 */
public class LoginDeeplinkHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        if (request.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        if (AccountManager.getInstance().isLogin()) {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.SHOW_LOGIN_SUCCESS);
        } else {
            // The login message takes a three-item list in this order: a true flag, an account
            // descriptor, and the string "1". The descriptor is for the default style, opened by
            // message, from the user-center entry, with person binding.
            List<Object> args = new ArrayList<>();
            args.add(Boolean.TRUE);
            args.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.USER_CENTER, AccountDefine.BindEntry.PERSON));
            args.add("1");
            EventDispatcher.getInstance().sendMessageSyncWithArgs(MessageIds.SHOW_LOGIN, 0, 0, args);
        }
        return true;
    }
}
