package dingtalklogin;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginProvider;
import com.ucweb.login.ThirdAccountState;

import account2.AccountBridge;
import account2.Session2;
import login.share.LoginShareFactory;
import shareintent.ShareIntentFactory;

/**
 * Stand-in for the DingTalk login handler: the DingTalk login SDK is not part of this build; the login
 * (LoginHelper.login calls logout) says the app is not installed without DingTalk. A session request ends at once without a session (onLoggedOut gets false) and binding does nothing.
 */
public class DingTalkLoginHandler implements AccountBridge {

    public DingTalkLoginHandler() {
    }

    @Override
    public void requestLogin(@NonNull ValueCallback<Session2> onComplete, @NonNull ValueCallback<Boolean> onLoggedOut, boolean now) {
        onLoggedOut.onReceiveValue(false);
    }

    @Override
    public void bindAccount(LoginProvider loginProvider, LoginCallback loginCallback) {
    }

    @Override
    public void updateThirdState(ThirdAccountState thirdAccountState) {
    }

    @Override
    public void unbindAccount(LoginProvider loginProvider, LoginCallback loginCallback) {
    }

    @Override
    public Session2 getSession() {
        return null;
    }

    @Override
    public void logout() {
        if (!ShareIntentFactory.isAppInstalled("com.alibaba.android.rimet")) {
            Toast.makeText(LoginShareFactory.getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
    }
}
