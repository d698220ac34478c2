/*
 * Gates an action behind login. When the account delegate reports a logged-in user, the callback
 * gets true at once; otherwise a login screen is requested through the event dispatcher and a
 * login listener later reports the outcome to the callback. The return value tells the caller
 * whether it may go on now or must wait for the callback.
 */
package chat;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.chat.trace.ChatLogger;

import app.delegate2.AccountDelegateHolder;

import java.util.ArrayList;
import java.util.List;

import login.LoginListener;
import login.LoginManager;

import message.EventDispatcher;
import message.MessageIds;

public class ChatLoginHelper {


    /**
     * Login before performing the next action
     *
     * @return whether the caller can continue right away
     */
    public static boolean loginThen(ChatLogger logger, AccountDefine.LoginEntry entry, ValueCallback<Boolean> resultCallback) {
        if (!AccountDelegateHolder.INSTANCE.getDelegate().isLoggedIn()) {
            logger.info("ChatLogin", "start login");
            List<Object> param = new ArrayList<>();
            param.add(Boolean.FALSE);
            param.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, entry, AccountDefine.BindEntry.OTHERS));
            param.add("2");
            // The listener is added after the SHOW_LOGIN message is sent, and each call adds its
            // own listener, so overlapping calls each keep their own callback.
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, param);

            LoginManager.getInstance().addListener(new LoginListener() {
                @Override
                public void onLogin() {
                    if (resultCallback != null) {
                        resultCallback.onReceiveValue(Boolean.TRUE);
                    }
                    // Removing itself keeps this listener from firing again on later logins.
                    // onLoginCancel does the same, while onLoginStart, onLogout and onLoginFailed
                    // call nothing and leave it registered.
                    LoginManager.getInstance().removeListener(this);
                    logger.info("ChatLogin", "on login success");
                }

                @Override
                public void onLoginStart() {

                }

                @Override
                public void onLoginCancel() {
                    logger.info("ChatLogin", "on login cancel");
                    if (resultCallback != null) {
                        resultCallback.onReceiveValue(Boolean.FALSE);
                    }
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLogout() {
                    logger.info("ChatLogin", "on logout");
                }

                @Override
                public void onLoginFailed() {

                }
            });
            // False means the caller must wait for resultCallback instead of continuing now; a
            // null callback is allowed on both paths.
            return false;
        } else {
            if (resultCallback != null) {
                resultCallback.onReceiveValue(Boolean.TRUE);
            }
            return true;
        }
    }

}
