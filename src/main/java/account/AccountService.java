package account;

import com.bririlin.kmp.base.account.LoginState;

/**
 * Account operations the shared modules need from the host. {@link com.alrivik.base.kmp.AccountBridge}
 * implements it over the host's account manager and registers it in ServiceLocator; {@link AccountFacade} forwards to it.
 * Members known under two names fall back on each other, so an implementation overrides one of each pair.
 * (Java interface, so Kotlin callers can read uid / sessionId / isLoggedIn as properties too.)
 */
public interface AccountService {

    LoginState getLoginState();

    boolean isLoggedIn();

    String getUid();

    void addLoginListener(PreloadCallback listener);

    String logout();

    default String resolveVCode(String vCode) {
        String v = exchangeVCode(vCode);
        return v != null ? v : "";
    }

    default String exchangeVCode(String vCode) {
        return resolveVCode(vCode);
    }

    default String getDisplayName() {
        return getAccountName();
    }

    default String getAccountName() {
        return getDisplayName();
    }

    default String getNickname() {
        return getDisplayName();
    }

    default String getAccountToken() {
        return getSessionId();
    }

    default String getSessionId() {
        return getAccountToken();
    }

    String getAvatarUrl();

    String getPhoneNumber();
}
