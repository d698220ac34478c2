package wechatlogin;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginProvider;
import com.ucweb.login.ThirdAccountState;

import account2.AccountBridge;
import account2.Session2;
import login.share.LoginShareFactory;

/**
 * Stand-in for the WeChat login handler: the login (LoginHelper.login calls logout) sends the WeChat open
 * SDK's auth request, whose answer comes to WXEntryActivity; without WeChat it says the app is not
 * installed. A session request ends at once without a session (onLoggedOut gets false), binding does nothing.
 */
public class WeChatLoginHandler implements AccountBridge {

    public WeChatLoginHandler() {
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
        Activity activity = LoginShareFactory.getActivity();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, LoginPlatform.WEIXIN.getAppId(), true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(LoginPlatform.WEIXIN.getAppId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
    }
}
