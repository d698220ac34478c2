package account;

import com.bririlin.kmp.base.account.LoginState;

/**
 * Account operations the shared modules need from the host. {@link com.alrivik.base.kmp.AccountBridge}
 * implements it over the host's account manager and registers it in ServiceLocator; {@link AccountFacade} forwards to it.
 * Members known under two names: the second name of each pair delegates to the first, which implementations override.
 * (Java interface, so Kotlin callers can read uid / sessionId / isLoggedIn as properties too.)
 */
public interface AccountService {

    LoginState getLoginState();

    boolean isLoggedIn();

    String getUid();

    void addLoginListener(PreloadCallback listener);

    String logout();

    String resolveVCode(String vCode);

    default String exchangeVCode(String vCode) {
        return resolveVCode(vCode);
    }

    String getDisplayName();

    default String getAccountName() {
        return getDisplayName();
    }

    default String getNickname() {
        return getDisplayName();
    }

    String getAccountToken();

    default String getSessionId() {
        return getAccountToken();
    }

    String getAvatarUrl();

    String getPhoneNumber();
}
