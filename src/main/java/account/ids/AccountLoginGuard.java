/*
 * Makes sure the user is logged in before a caller goes on, and reports the outcome through the
 * given callback. If the user is already logged in, it answers true at once. Otherwise it sends a
 * show-login message and registers a login listener that answers true on login or false on cancel,
 * then removes itself.
 */
package account.ids;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;

import java.util.ArrayList;

import message.EventDispatcher;

import login.LoginListener;
import login.LoginManager;

import ui.resource.constants.ResourceIdAllocator;

import app.prefs2.SharedPrefs;

public class AccountLoginGuard {
    public static void ensureLogin(final ValueCallback<Boolean> callback) {
        if (!AccountManager.getInstance().isLogin()) {
            // Message payload in a fixed order: a false flag, the account definition for this
            // scene, then the string "2".
            final ArrayList list = new ArrayList();
            list.add(false);
            AccountDefine accountDefine = new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.AccountScene.QUARK_AI, AccountDefine.AccountAction.QUARK_AI);
            list.add(accountDefine);
            list.add("2");
            EventDispatcher.getInstance().sendMessage(message.MessageIds.MSG_SHOW_LOGIN, 0, 0, list);

            // The listener is added after the message is sent. It stays registered until a login
            // or a cancel arrives, because start, error and logout events leave it in place.
            LoginManager.getInstance().addListener(new LoginListener() {
                @Override
                public void onLoginStart() {

                }

                @Override
                public void onLoginError() {

                }

                // The authorize flag is written before the callback check, so it is stored even
                // when the callback is null.
                @Override
                public void onLogin() {
                    //添加标记位
                    SharedPrefs.putBoolean("quark_ai_authorize_status", true);
                    if (callback != null) {
                        callback.onReceiveValue(true);
                    }
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLoginCancel() {
                    if (callback != null) {
                        callback.onReceiveValue(false);
                    }
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLogout() {

                }
            });
        } else {
            //已经登录的话直接返回
            if (callback != null) {
                callback.onReceiveValue(true);
            }
        }
    }
}
