/*
 * Declares the account operations a host supplies: a login request with completion and logged-out
 * callbacks, binding and unbinding a login provider, third-party state updates, session lookup,
 * logout and a switch for enabling login.
 */
package account2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginProvider;
import com.ucweb.login.ThirdAccountState;

public interface AccountBridge {

    // login
    void requestLogin(@NonNull ValueCallback<Session2> onComplete, @NonNull ValueCallback<Boolean> onLoggedOut, boolean now);
    void bindAccount(LoginProvider loginProvider, LoginCallback loginCallback);
    void updateThirdState(ThirdAccountState thirdAccountState);
    void unbindAccount(LoginProvider loginProvider, LoginCallback loginCallback);
    /**
     * Returns a Session2; its isValid and isTicketInvalid checks compare its expiry time with the
     * current clock.
     */
    Session2 getSession();
    void logout();
    void setLoginEnabled(boolean enabled);
}
