package jaltalor;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;
import com.uc.sdk.ulog.ULog;

import account2.Session2;
import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

/**
 * The gateway's login hook for the Taobao account: answers from the session JaltaLorHelper stored.
 * A login the gateway asks for is never started from here; it is reported as failed, so sign-in
 * only happens through the user's own login flow.
 */
final class TaobaoRemoteLogin implements IRemoteLogin {

    @Override
    public LoginContext getLoginContext() {
        LoginContext context = new LoginContext();
        Session2 session = new JaltaLorHelper().getSession2();
        if (session != null) {
            context.userId = session.getUid();
            context.sid = SharedPrefs.getStringIn(AppContextHolder.getContext(), "tblogin", "Sid", "");
            context.nickname = SharedPrefs.getStringIn(AppContextHolder.getContext(), "tblogin", "Nickname", "");
        }
        return context;
    }

    @Override
    public boolean isLogining() {
        return false;
    }

    @Override
    public boolean isSessionValid() {
        return new JaltaLorHelper().getSession2() != null;
    }

    @Override
    public void login(onLoginListener listener, boolean showLoginUI) {
        ULog.i("LoginTaoBaoHelper", "remote login requested, showLoginUI=" + showLoginUI);
        if (listener != null) {
            listener.onLoginFail();
        }
    }
}
