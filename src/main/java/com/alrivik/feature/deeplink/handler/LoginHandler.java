/*
 * Opens the login flow from a deep link, reading the entry and autoFillPhone extras with defaults
 * unKnow and false. openLogin sends a login dialog config carrying a success-toast action, then a
 * verify-code login message. It finally records a login stat event with the same entry.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.mianpage.DialogConfig;

import java.util.ArrayList;
import java.util.List;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 登录
 */
public class LoginHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        // A null link skips login but is still reported as handled. Exceptions thrown while
        // opening are swallowed the same way.
        if (deepLink != null) {
            try {
                String entry = "unKnow";
                String autoPhone = "false";
                // Extras are read only when an extra JSON exists; otherwise the defaults stay.
                if (deepLink.getExtraJson() != null) {
                    entry = deepLink.getExtraOrDefault("entry", "unKnow");
                    autoPhone = deepLink.getExtraOrDefault("autoFillPhone", "false");
                }
                openLogin(entry, autoPhone);
            } catch (Exception e) {
            }
        }
        return true;
    }

    public void openLogin(String entry, String autoPhoneNumber) {
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setShowing(false);

        dialogConfig.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                new AccountDefine.LoginEntry(entry), new AccountDefine.BindEntry(entry)));
        // LoginSuccessToastTask is attached as the dialog's action.
        dialogConfig.setAction(new LoginSuccessToastTask());
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN_DIALOG, 0, 0, dialogConfig);
        // The payload list is "2", false, then the autofill flag. Boolean.parseBoolean makes
        // anything other than a case-insensitive "true" false, null included.
        List<Object> param = new ArrayList<>();
        param.add("2");
        param.add(false);
        param.add(Boolean.parseBoolean(autoPhoneNumber));
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_SHOW_VERIFY_CODE_LOGIN, 0, 0, param);

        // The stat uses the OTHER_PHONE login type and a new AccountDefine built the same way as
        // the dialog's.
        StatAgent.onEvent(LoginStatKeys.LOGIN_EVENT,
                LoginStatKeys.buildParams(AccountDefine.LoginType.OTHER_PHONE,
                        new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                                new AccountDefine.LoginEntry(entry), new AccountDefine.BindEntry(entry))));
    }
}
