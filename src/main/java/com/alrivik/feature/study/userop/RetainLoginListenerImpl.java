/*
 * Starts a login prompt on behalf of an owner object and, once login succeeds, claims the retain
 * offer and tells the user whether VIP was granted. The owner is passed along with the login
 * message and the statistics call. A login listener lives from startLoginFlow until login
 * succeeds, is cancelled or fails. runCallback is separate and only runs the stored Runnable.
 */
package com.alrivik.feature.study.userop;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.userop.data.SKPullRetainResult;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.userop.api.PullRetainRequest;

import java.util.Objects;

import message.EventDispatcher;
import message.MessageIds;

import login.LoginListener;
import login.LoginManager;

public class RetainLoginListenerImpl implements UserOpListener {

    private Object owner;
    private Runnable loginCallback;

    public RetainLoginListenerImpl(Object owner,Runnable loginCallback) {
        this.owner = owner;
        this.loginCallback = loginCallback;
    }

    public void runCallback() {
        if (loginCallback != null) {
            loginCallback.run();
        }
    }

    /**
     * Each call registers another listener, so repeated calls before a login finishes each claim
     * the offer once login completes.
     */
    public void startLoginFlow() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_LOGIN,0,0,owner);
        CheckInStatistics.statRetainTouristClick(owner);
        LoginManager.getInstance().addLoginListener(new LoginListener() {
            @Override
            public void onLogin() {
                CheckInStatistics.statLoginRetainSuccess();
                new PullRetainRequest().fetch(new ValueCallback<SKPullRetainResult>() {
                    @Override
                    public void onReceiveValue(SKPullRetainResult data) {
                        Objects.toString(data);
                        // A null response or null payload shows no toast and skips the member-info
                        // refresh.
                        if (data != null && data.data != null) {
                            if (data.data.success) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RetainLoginListenerImpl_8e067394), Toast.LENGTH_SHORT);
                                CheckInStatistics.statLoginRetainVip(true);
                            } else {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RetainLoginListenerImpl_f65db860), Toast.LENGTH_SHORT);
                                CheckInStatistics.statLoginRetainVip(false);
                            }
                            // Member info is requested again after either outcome, tagged with the
                            // retain_dialog source.
                            ScanMemberManager.getInstance().requestMemberInfo("retain_dialog");
                        }
                    }
                });
                // The listener removes itself right after starting the request; the request
                // callback does not depend on it staying registered.
                LoginManager.getInstance().removeLoginListener(this);
            }

            @Override
            public void onLoginCancel() {
                LoginManager.getInstance().removeLoginListener(this);
            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onLoginStart() {

            }

            @Override
            public void onLoginFailed() {
                LoginManager.getInstance().removeLoginListener(this);
            }
        });
    }
}
