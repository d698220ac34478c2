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
}
