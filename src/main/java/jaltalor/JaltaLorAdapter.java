/*
 * Adapts the AccountBridge interface onto one JaltaLorHelper instance, handing
 * LoginPlatform.TAOBAO and the Activity from LoginShareFactory to the helper's login and bind
 * flows. Session reads and state updates go through the same helper. The helper keeps its session
 * and init flag in static fields, so every instance sees the same state.
 */
package jaltalor;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import account2.AccountBridge;
import account2.Session2;

import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginProvider;
import com.ucweb.login.ThirdAccountState;

import login.share.LoginShareFactory;

/**
 * Routes each account-bridge call to one JaltaLorHelper; the Activity always comes from
 * LoginShareFactory, so calls need one available.
 */
public class JaltaLorAdapter implements AccountBridge {
    private JaltaLorHelper helper = new JaltaLorHelper();

    @Override
    public void bindAccount(LoginProvider loginProvider, LoginCallback loginCallback) {
        helper.login(LoginPlatform.TAOBAO, LoginShareFactory.getActivity(), loginProvider, loginCallback);
    }

    @Override
    public void logout() {
        JaltaLorHelper.authorize(LoginShareFactory.getActivity());
    }

    @Override
    public void unbindAccount(LoginProvider loginProvider, LoginCallback loginCallback) {
        helper.bind(LoginPlatform.TAOBAO, LoginShareFactory.getActivity(), loginProvider, loginCallback);
    }

    @Override
    public void updateThirdState(ThirdAccountState state) {
        // Only UN_BIND clears the stored session; every other state falls out of the switch with
        // no effect.
        switch (state) {
            case UN_BIND:
                helper.clearSession();
                break;
        }
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        helper.clearSession();
    }

    @Override
    public Session2 getSession() {
        // The helper reloads from preferences on each call, so this returns null once the stored
        // expiry time has passed.
        return helper.getSession2();
    }
    
    @Override
    public void requestLogin(@NonNull ValueCallback<Session2> callback, @NonNull ValueCallback<Boolean> onFinished, boolean needsStarter) {
        
    }
}
