/*
 * Adapts the UCC account SDK to the remote-business login interface, always using the "taobao"
 * site. getLoginContext and isSessionValid read the current taobao session. login starts a trust
 * login from the "alipay" site, records begin and end stats under the "mtop" key around it, and
 * passes the UCC callback outcome on to the caller's listener.
 */
package com.alrivik.feature.velreria.mtop;

import android.app.Activity;
import android.widget.Toast;

import com.ali.user.open.session.Session;
import com.ali.user.open.ucc.UccCallback;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;
import com.alrivik.feature.velreria.misc.InsideLoginStatsManager;
import com.alrivik.feature.velreria.ucc.UccSDKHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.ActivityTracker;

import java.util.Map;

public class InsideMtopLoginImpl implements IRemoteLogin {
    @Override
    public LoginContext getLoginContext() {
        // A new context is built on each call; with no taobao session its nickname, user id and
        // sid keep their default values.
        LoginContext loginContext = new LoginContext();
        Session session = UccSDKHelper.getSession("taobao");
        if (session != null) {
            loginContext.nickname = session.nick;
            loginContext.userId = session.hid;
            loginContext.sid = session.sid;
        }
        return loginContext;
    }

    @Override
    public boolean isLogining() {
        // Always false, even while a trustLogin started by login is still pending.
        return false;
    }

    @Override
    public boolean isSessionValid() {
        return UccSDKHelper.isSessionValid("taobao");
    }

    @Override
    public void login(final onLoginListener listener, boolean autoLogin) {
        InsideLoginStatsManager.getInstance().beginTaoBaoProcess("mtop");
        UccSDKHelper.trustLogin("taobao", "alipay", new UccCallback() {
            @Override
            public void onFail(String accountSite, int code, String message) {
                if (listener != null) {
                    // Code 10003 is reported as a cancel with no toast; any other code shows the
                    // server message on the top activity and reports a failure.
                    if (code == 10003) {
                        listener.onLoginCancel();
                    } else {
                        Activity activity = ActivityTracker.getInstance().getTopActivity();
                        if (activity != null) {
                            ThreadManager.post(2, () -> Toast.makeText(activity, message, 0).show());
                        }
                        listener.onLoginFail();
                    }
                }
                // Runs whether or not a listener was given, so each begin recorded in login is
                // closed with the code and message.
                InsideLoginStatsManager.getInstance().endTaoBaoProcess("mtop", false, String.valueOf(code), message);
            }

            @Override
            public void onSuccess(String accountSite, Map map) {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
                InsideLoginStatsManager.getInstance().endTaoBaoProcess("mtop", true, "", "");
            }
        });
    }
}
