package login;

/**
 * Told about sign-in events; each method does nothing unless overridden.
 */
public interface LoginListener {
    default void onPreLogin() {
    }

    default void onLoginStart() {
    }

    default void onLogin() {
    }

    default void onLoginFinish() {
    }

    default void onLoginCancel() {
    }

    default void onLoginFailed() {
    }

    default void onLoginFail() {
    }

    default void onLoginError() {
    }

    default void onLogout() {
    }

    default void onLoginStateChanged() {
    }

    default void onStateChanged() {
    }

    default void onInfoUpdated() {
    }

    default void onBindSuccess() {
    }

    default void onBindCancel() {
    }

    default void onAccountChanged() {
    }

    default void onAccountUpdate() {
    }

    default void onAccountInfoUpdated() {
    }

    default void onAccountStateChanged() {
    }

    default void onAccountRefresh() {
    }

    default void onAccountRefreshed() {
    }

    default void onProfileUpdated() {
    }

    default void onLoginPrompt() {
    }

    default void onLoginDismiss() {
    }
}
