/*
 * Asks for a login before an action and reports the outcome through an optional callback. When the
 * account manager reports UNLOGGED, it broadcasts a request to show the login screen and registers
 * a LoginManager listener. That listener answers true on login or false on cancel. In any other
 * login state the callback gets true at once and no login screen is requested.
 */
package app.cylerio.topic;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;

import java.util.ArrayList;

import message.EventDispatcher;
import message.MessageIds;

import login.LoginListener;
import login.LoginManager;

public class AccountLoginHelper {
    public static void requireLogin(AccountDefine.LoginEntry loginEntry, final ValueCallback<Boolean> callback) {
        // Only the UNLOGGED state counts as logged out; every other state takes the immediate true
        // path at the end.
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // The message payload is a three-element list in this fixed order: a FALSE flag, the
            // login settings, then the string "2".
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(Boolean.FALSE);
            arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, loginEntry, AccountDefine.BindEntry.OTHERS));
            arrayList.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_ACCOUNT_LOGIN, 0, 0, arrayList);
            // Reports the login result once, then unregisters itself
            LoginManager.getInstance().addListener(new LoginListener() {
                @Override
                public void onLogin() {
                    ValueCallback valueCallback = callback;
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(Boolean.TRUE);
                    }
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLoginCancel() {
                    ValueCallback valueCallback = callback;
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(Boolean.FALSE);
                    }
                    LoginManager.getInstance().removeListener(this);
                }

                // Logout, state and info events leave the listener registered; only onLogin or
                // onLoginCancel remove it.
                @Override
                public void onLogout() {
                }

                @Override
                public void onStateChanged() {
                }

                @Override
                public void onInfoUpdated() {
                }
            });
            return;
        }
        if (callback != null) {
            callback.onReceiveValue(Boolean.TRUE);
        }
    }
}
