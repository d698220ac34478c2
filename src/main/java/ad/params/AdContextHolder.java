/*
 * Keeps one process-wide Context, created lazily through the nested holder class on the first
 * getInstance call. init stores the application context when one is available and otherwise the
 * given context, and getContext returns null until init has succeeded.
 */
package ad.params;

import android.annotation.SuppressLint;
import android.content.Context;

public class AdContextHolder {

    private Context context;

    public static AdContextHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void init(Context context) {
        // Only the first non-null context is kept and later calls are ignored. A null argument
        // leaves the holder unset, so a later call can still fill it.
        if (this.context == null) {
            if (context == null) {
                return;
            }
            if (context.getApplicationContext() != null) {
                this.context = context.getApplicationContext();
            } else {
                this.context = context;
            }
        }
    }

    private static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AdContextHolder INSTANCE = new AdContextHolder();
    }
}
