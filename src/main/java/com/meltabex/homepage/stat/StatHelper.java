/*
 * Static helpers that turn account and page state into statistics values. observeAccount writes
 * the current login state into the window context and then keeps it current through the account's
 * LiveData. toPageStatName maps a page type to the name that TabBarClickRunnable sends.
 */
package com.meltabex.homepage.stat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.page.SKHomePageConfig;
import com.meltabex.homepage.model.user.SKAccountModel;
import com.alrivik.feature.account.CameraAccountManager;

import account.AccountModelBase;

public class StatHelper {

    public static void reportLoginState(SKHomeWindowContext windowContext, CameraAccountManager.LoginState state) {
        // LOGGED maps to "sign_in" and FREE to "loginless"; every other value, null included,
        // falls through to "tourist".
        windowContext.putParam("user_state", state == CameraAccountManager.LoginState.LOGGED ? "sign_in" : (state == CameraAccountManager.LoginState.FREE ? "loginless" : "tourist"));
    }

    public static void observeAccount(@NonNull SKHomeWindowContext windowContext, @NonNull AccountModelBase accountModel) {
        // The model must be an SKAccountModel; any other AccountModelBase makes this cast throw
        // ClassCastException.
        SKAccountModel account = (SKAccountModel) accountModel;
        reportLoginState(windowContext, account.getLoginState());
        // The direct call above sets user_state at once; observeForever is not bound to a
        // lifecycle, so each later change rewrites it.
        account.getLoginStateLiveData().observeForever(state -> reportLoginState(windowContext, state));
    }

    /**
     * Null or empty gives null. Known types are renamed, e.g. "template" gives "stencil". An
     * unknown non-empty type leaves the switch and is returned unchanged.
     */
    public static String toPageStatName(@SKHomePageConfig.Page String pageType){
        if (!TextUtils.isEmpty(pageType)) {
            switch (pageType) {
                case "main":
                    return "home";
                case "tools":
                    return "tool";
                case "user":
                    return "scan_vip";
                case "template":
                    return "stencil";
                case "file":
                    return "document";
            }
        } else {
            return null;
        }
        return pageType;
    }
}
