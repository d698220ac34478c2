package app.externalcall;

import android.content.Context;
import android.content.Intent;

import com.alrivik.base.system.ScreenMetrics;

/**
 * Opens scheme urls in the installed apps that handle them.
 */
public final class ExternalAppHandler {

    private static final ExternalAppHandler INSTANCE = new ExternalAppHandler();

    private ExternalAppHandler() {
    }

    public static ExternalAppHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the url in the app its intent resolves to. Returns false, opening nothing, when the url
     * gives no intent or no installed activity handles it.
     */
    public boolean openIfResolvable(Context context, String url) {
        Intent intent = ScreenMetrics.getIntentFromUrl(url);
        if (intent == null || intent.resolveActivityInfo(context.getPackageManager(), 0) == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * The web rules the user set from the open-app banner: "scheme|url" entries always allowed
     * (white) or always refused (black). Kept in memory. GUESS: the tree shows only the writers
     * (BrivaTiaCallback) and the cleaner's clearRules.
     */
    private final java.util.Set<String> whiteItems = new java.util.HashSet<>();
    private final java.util.Set<String> blackItems = new java.util.HashSet<>();

    public synchronized void addWhiteItem(String scheme, String url) {
        blackItems.remove(scheme + "|" + url);
        whiteItems.add(scheme + "|" + url);
    }

    public static void addBlackItem(ExternalAppHandler handler, String scheme, String url) {
        synchronized (handler) {
            handler.whiteItems.remove(scheme + "|" + url);
            handler.blackItems.add(scheme + "|" + url);
        }
    }

    /** Forgets every remembered allow / refuse rule (the cleaner's "intercept web setting" item). */
    public synchronized void clearRules() {
        whiteItems.clear();
        blackItems.clear();
    }
}
