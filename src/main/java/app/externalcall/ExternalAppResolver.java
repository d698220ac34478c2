package app.externalcall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.alrivik.base.system.ScreenMetrics;

/**
 * Finds which installed app a scheme url would open.
 */
public final class ExternalAppResolver {

    private ExternalAppResolver() {
    }

    /**
     * The package of the activity the url's intent resolves to; empty when the url gives no intent or
     * no activity handles it.
     */
    public static String resolvePackageName(Context context, String url) {
        Intent intent = ScreenMetrics.instance.getIntentFromUrl(url);
        ActivityInfo info = intent == null ? null : intent.resolveActivityInfo(context.getPackageManager(), 0);
        return info != null ? info.packageName : "";
    }
}
