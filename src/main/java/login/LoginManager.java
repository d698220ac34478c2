package login;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes account notifications on to the registered login listeners. It never signs in by itself: {@link #login}
 * only waits for the outcome of a sign-in the user goes through.
 */
public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private final CopyOnWriteArrayList<LoginListener> listeners = new CopyOnWriteArrayList<>();
    // Listeners waiting for the outcome of one sign-in; dropped after it
    private final CopyOnWriteArrayList<LoginListener> pending = new CopyOnWriteArrayList<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void addListener(LoginListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void addLoginListener(LoginListener listener) {
        addListener(listener);
    }

    public void registerCallback(LoginListener listener) {
        addListener(listener);
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
        pending.remove(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        removeListener(listener);
    }

    /**
     * Waits for the outcome of the sign-in the user is being shown: the listener hears the start now and then
     * one of success, cancel or logout, after which it is dropped.
     */
    public void login(LoginListener listener) {
        if (listener == null) {
            return;
        }
        pending.addIfAbsent(listener);
        listener.onLoginStart();
    }

    public void requestLogin(LoginListener listener) {
        login(listener);
    }

    /**
     * A sign-in, bind or account switch has completed.
     */
    public void onAccountSync() {
        for (LoginListener listener : listeners) {
            listener.onLogin();
        }
        for (LoginListener listener : takePending()) {
            listener.onLogin();
            listener.onLoginFinish();
        }
    }

    /**
     * The sign-in dialog was closed without signing in.
     */
    public void onLoginDismissed() {
        for (LoginListener listener : listeners) {
            listener.onLoginCancel();
        }
        for (LoginListener listener : takePending()) {
            listener.onLoginCancel();
        }
    }

    public void onAccountLogout() {
        for (LoginListener listener : listeners) {
            listener.onLogout();
        }
        for (LoginListener listener : takePending()) {
            listener.onLogout();
        }
    }

    public void onAccountChanged() {
        for (LoginListener listener : listeners) {
            listener.onLoginStateChanged();
            listener.onAccountChanged();
        }
    }

    public void onAccountRefresh() {
        for (LoginListener listener : listeners) {
            listener.onInfoUpdated();
            listener.onAccountUpdate();
            listener.onAccountRefresh();
            listener.onAccountRefreshed();
            listener.onProfileUpdated();
        }
    }

    private List<LoginListener> takePending() {
        List<LoginListener> taken = new ArrayList<>(pending);
        pending.removeAll(taken);
        return taken;
    }
}
