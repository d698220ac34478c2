package offlinehost;

import app.context2.AppContextHolder;

import com.alrivik.webcore.WebCoreManager;
import com.uc.compass.export.prefs.Preferences;

/**
 * Gate of the web offline host on the web core: offline responses are served only once the core
 * is loaded, and the core preferences they read are initialised first.
 */
public final class CoreGate {
    private CoreGate() {
    }

    public static boolean isReady() {
        return WebCoreManager.getInstance().isCoreReady();
    }

    public static void prepare() {
        Preferences.getInstance().ensureInit(AppContextHolder.getAppContext());
    }
}
