// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): the context the SDK was started with.
package com.uc.base.account.service.account;

import android.content.Context;

public class AccountContextProvider {
    private static final AccountContextProvider INSTANCE = new AccountContextProvider();

    public static AccountContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        Context c = AccountService.getInstance().getContext();
        if (c != null) {
            return c;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
