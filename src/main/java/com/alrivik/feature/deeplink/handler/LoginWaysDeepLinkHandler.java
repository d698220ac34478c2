/*
 * Handles a login deep link only when no user is logged in. After URL-decoding the extra JSON, a
 * known "loginType" (wechat, sina, qq, taobao, alipay) starts that channel's login directly on the
 * current activity; any other value dispatches SHOW_LOGIN with a config built from "viewType" and
 * "loginEntry". matches returns true whether or not decoding and parsing succeed, so a malformed
 * link is consumed without effect, and when a user is already logged in nothing happens.
 */
package com.alrivik.feature.deeplink.handler;

import android.app.Activity;
import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import appenv.AppEnvironment;
import app.message.MessageDef;
import app.message.MessageDispatcher;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.LoginDialogHelper;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 未登录时按 loginType 直接发起对应渠道登录，否则弹出登录面板
 */
public class LoginWaysDeepLinkHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        try {
            String extraJson;
            String param = adRequestParams.getExtraJson();
            extraJson = URLDecoder.decode(param, "UTF-8");
            JSONObject jsonObject = new JSONObject(extraJson);
            handleLoginType(jsonObject);
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    private void handleLoginType(JSONObject jsonObject) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            // The current context must be an Activity; otherwise the cast throws and the catch in
            // matches ends handling.
            Activity ctx = (Activity) AppEnvironment.getCurrentContext();
            // Comparisons are exact and case-sensitive, so a value such as "WeChat" falls through
            // to the login-panel branch.
            String loginType = jsonObject.optString("loginType");
            if ("wechat".equals(loginType)) {
                /* 登录渠道：微信  */
                LoginDialogHelper.startLogin(ctx, ILoginWays.LoginType.WECHAT, null);
            } else if ("sina".equals(loginType)) {
                /* 登录渠道：微博  */
                LoginDialogHelper.startLogin(ctx, ILoginWays.LoginType.WEIBO, null);
            } else if ("qq".equals(loginType)) {
                /* 登录渠道：qq  */
                LoginDialogHelper.startLogin(ctx, ILoginWays.LoginType.QQ, null);
            } else if ("taobao".equals(loginType)) {
                /* 登录渠道：taobao  */
                LoginDialogHelper.startLogin(ctx, ILoginWays.LoginType.TAOBAO, null);
            } else if ("alipay".equals(loginType)) {
                /* 登录渠道：支付宝  */
                LoginDialogHelper.startLogin(ctx, ILoginWays.LoginType.ALIPAY, null);
            } else {
                ArrayList<Object> param = new ArrayList<>();
                // The leading FALSE gives the list the same [FALSE, config, type] shape that
                // AccountDeepLinkHandler sends with SHOW_LOGIN.
                param.add(Boolean.FALSE);

                AccountDefine.Style style = AccountDefine.Style.POPUP;
                String viewType = jsonObject.optString("viewType");
                // viewType "1" selects DEFAULT style with type "1"; any other value, including an
                // absent one, keeps POPUP and sets type "2".
                String type = "1";
                if (TextUtils.equals(viewType, "1")) {
                    style = AccountDefine.Style.DEFAULT;
                } else {
                    type = "2";
                }
                // The key here is "loginEntry", not "entry" as in AccountDeepLinkHandler; an empty
                // or missing value falls back to "others".
                String entry = jsonObject.optString("loginEntry");
                if (TextUtils.isEmpty(entry)) {
                    entry = "others";
                }
                AccountDefine.LoginEntry loginEntry = new AccountDefine.LoginEntry(entry);
                AccountDefine.BindEntry bindEntry = new AccountDefine.BindEntry(entry);

                AccountDefine accountConfig = new AccountDefine(style, AccountDefine.CallMethod.DEEPLINK, loginEntry, bindEntry);
                param.add(accountConfig);
                param.add(type);
                MessageDispatcher.getInstance().sendMessageWithArgs(MessageDef.SHOW_LOGIN, 0, 0, param);
            }
        }
    }
}
