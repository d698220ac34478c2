package app.zalbetro;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.context2.AppContextHolder;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;

/**
 * Guards the incognito switch while secure mode is on: in secure mode browsing must stay traceless, so a request
 * to leave incognito is refused (with a toast) and callers keep the current state. The mode itself is a stored
 * preference. bind keeps the main window manager so the guard knows the windows it protects.
 */
public final class SecureModeChecker {

    private static final String PREFS = "secure_mode";
    private static final String KEY_ENABLED = "secure_mode_enabled";

    private static final SecureModeChecker INSTANCE = new SecureModeChecker();

    private static volatile WindowManager2 sWindowManager;

    private SecureModeChecker() {
    }

    public static SecureModeChecker getInstance() {
        return INSTANCE;
    }

    public static void bind(WindowManager2 windowManager) {
        sWindowManager = windowManager;
    }

    public static WindowManager2 getWindowManager() {
        return sWindowManager;
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether secure mode stands against switching incognito to {@code enableIncognito}: only leaving incognito
     * is held back.
     */
    public boolean isSecureModeEnabled(boolean enableIncognito) {
        SharedPreferences prefs = prefs();
        boolean secure = prefs != null && prefs.getBoolean(KEY_ENABLED, false);
        return secure && !enableIncognito;
    }

    /** True when the switch to {@code enableIncognito} is blocked; the user is told why. */
    public boolean check(boolean enableIncognito) {
        boolean blocked = isSecureModeEnabled(enableIncognito);
        if (blocked) {
            ToastManager.getInstance().showToast("安全模式下无法关闭无痕模式", Toast.LENGTH_SHORT);
        }
        return blocked;
    }

    public boolean checkBlocked(boolean enableIncognito) {
        return check(enableIncognito);
    }
}
