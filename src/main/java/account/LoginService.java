/*
 * Declares the account queries a caller can make: login status and state, access token, session,
 * user identifiers, nickname and stored values by key, plus requestLogin, which takes a
 * PreloadCallback carrying success and failure hooks.
 */
package account;

import com.bririlin.kmp.base.account.LoginState;

import kotlinx.coroutines.DelicateCoroutinesApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoginService {

    boolean isLoggedIn();

    @Nullable
    String getAccessToken();

    @Nullable String getStoredValue(@NotNull String key);

    @NotNull
    LoginState getLoginState();

    @Nullable String getNickname();

    @DelicateCoroutinesApi
    void requestLogin(@NotNull PreloadCallback callback);

    @Nullable String getSessionId();

    @Nullable String getUid();

    @Nullable String getMobile();
}
