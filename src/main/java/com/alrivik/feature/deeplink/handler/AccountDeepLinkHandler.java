/*
 * Handles an account deep link by URL-decoding the request's extra JSON, reading its "entry" value
 * and dispatching a message that shows either the login popup or the account panel, depending on
 * whether a user is logged in. matches reports the link as handled even when decoding or parsing
 * throws. showAccountPopup builds an AccountDefine config with POPUP style and DEEPLINK call
 * method, and sends it with a fixed "2" marker in the argument list.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.message.MessageDef;
import app.message.MessageDispatcher;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 根据登录状态弹出账号面板
 */
public class AccountDeepLinkHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        // A null request or null extra JSON leaves extraJson empty, which yields an empty
        // JSONObject, so the entry falls back to "others".
        try {
            String extraJson = "";
            if (adRequestParams != null && adRequestParams.getExtraJson() != null) {
                String param = adRequestParams.getExtraJson();
                extraJson = URLDecoder.decode(param, "UTF-8");
            }
            JSONObject jsonObject = TextUtils.isEmpty(extraJson) ? new JSONObject() : new JSONObject(extraJson);
            showAccountPopup(jsonObject);
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    private void showAccountPopup(JSONObject jsonObject) {
        // optString returns "" for an absent key, so a missing entry and an empty entry both
        // become "others".
        String entry = jsonObject.optString("entry");
        if (TextUtils.isEmpty(entry)) {
            entry = "others";
        }
        AccountDefine.LoginEntry loginEntry = new AccountDefine.LoginEntry(entry);
        AccountDefine.BindEntry bindEntry = new AccountDefine.BindEntry(entry);

        AccountDefine.Style style = AccountDefine.Style.POPUP;
        ArrayList<Object> param = new ArrayList<>();
        // The logged-out message carries [FALSE, config, "2"] while the logged-in one carries
        // [config, "2"], so the two messages receive lists of different shapes.
        if (!AccountManager.getInstance().isLoggedIn()) {
            param.add(Boolean.FALSE);
            AccountDefine accountConfig = new AccountDefine(style, AccountDefine.CallMethod.DEEPLINK, loginEntry, bindEntry);
            param.add(accountConfig);
            param.add("2");
            MessageDispatcher.getInstance().sendMessageWithArgs(MessageDef.SHOW_LOGIN, 0, 0, param);
        } else {
            AccountDefine accountConfig = new AccountDefine(style, AccountDefine.CallMethod.DEEPLINK, loginEntry, bindEntry);
            param.add(accountConfig);
            param.add("2");
            MessageDispatcher.getInstance().sendMessageWithArgs(MessageDef.SHOW_ACCOUNT_PANEL, 0, 0, param);
        }
    }
}
