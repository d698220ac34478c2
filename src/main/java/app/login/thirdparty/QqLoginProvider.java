/*
 * Connects QQ to AccountBridge, where only logout has behavior: the other methods are empty and
 * getSession returns null. logout first shows a disabled message when LoginConfig.yunQiaoDisabled
 * is set. Otherwise it checks whether any of three QQ-family packages is installed, then either
 * shows a not-installed toast or starts the LoginQQHelper activity, using LoginShareFactory's
 * activity both as the toast context and as the launcher.
 */
package app.login.thirdparty;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginProvider;
import com.ucweb.login.ThirdAccountState;
import com.ucweb.login.qq.LoginQQHelper;

import shareintent.ShareIntentFactory;

import account2.AccountBridge;
import account2.Session2;
import config.LoginConfig;
import login.share.LoginShareFactory;

public class QqLoginProvider implements AccountBridge {
    @Override
    public void requestLogin(@NonNull ValueCallback<Session2> sessionCallback, @NonNull ValueCallback<Boolean> completeCallback, boolean isSwitchAccount) {

    }

    @Override
    public void bindAccount(LoginProvider loginProvider, LoginCallback callback) {

    }

    @Override
    public void setLoginEnabled(boolean loginEnabled) {

    }

    @Override
    public void logout() {
        if (LoginConfig.yunQiaoDisabled) {
            Toast.makeText(LoginShareFactory.getActivity(), R.string.yun_qiao_disable, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isInstall = false;
        // Short-circuit OR stops lookups at the first installed app; the third package is checked
        // only when both earlier ones are missing.
        isInstall = isInstall || ShareIntentFactory.isAppInstalled("com.qzone");
        isInstall = isInstall || ShareIntentFactory.isAppInstalled("com.tencent.mobileqq");

        if (!isInstall) {
            isInstall = ShareIntentFactory.isAppInstalled("com.tencent.tim");
        }
        if (!isInstall) {
            Toast.makeText(LoginShareFactory.getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
        } else {
            // getActivity() is used both as the intent context and to start the activity, so it
            // must return a live activity here.
            Intent intent = new Intent(LoginShareFactory.getActivity(), LoginQQHelper.class);
            LoginShareFactory.getActivity().startActivity(intent);
        }
    }

    @Override
    public void unbindAccount(LoginProvider loginProvider, LoginCallback callback) {

    }

    @Override
    public void updateThirdState(ThirdAccountState state) {

    }

    @Override
    public Session2 getSession() {
        return null;
    }
}
