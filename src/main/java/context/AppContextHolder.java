/*
 * Provides one process-wide application Context through a holder-class singleton. The context is
 * either set once through initContext or, if never set, fetched from the platform application on
 * the first getContext call.
 */
package context;

import android.annotation.SuppressLint;
import android.content.Context;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.sdk.cms.utils.Logger;

public class AppContextHolder {
    private Context context;

    public static AppContextHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Context getContext() {
        // With nothing injected, it falls back to the platform application; a failure there is
        // logged and null is returned, so callers must handle null.
        if (context == null) {
            try {
                context = PlatformInnerAPI.getApplication().getApplicationContext();
            } catch (Throwable throwable) {
                Logger.e(throwable);
            }
        }
        return context;
    }

    public synchronized void initContext(Context context) {
        // Null input is ignored and the first stored context wins, so later calls cannot replace
        // it.
        if (context == null || this.context != null) return;
        // Keeps the application context so a shorter-lived context such as an activity is not held
        // by the static instance.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AppContextHolder INSTANCE = new AppContextHolder();
    }
}
