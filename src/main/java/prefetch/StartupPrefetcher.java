package prefetch;

import android.content.Context;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import prefs.CommonPrefs;
import settings.SettingsManager;

/**
 * Warms data the first screens read right after start-up: the settings and common preference stores are
 * loaded on a worker thread, so the UI thread does not wait on disk later.
 */
public final class StartupPrefetcher {
    private static volatile boolean sDone;

    private StartupPrefetcher() {
    }

    public static void prefetch() {
        if (sDone) {
            return;
        }
        sDone = true;
        ThreadManager.execute(() -> {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return;
            }
            // the settings store, then the common store (first reads load the files)
            SettingsManager.getInstance().getBoolean("setting_smart_reader", false);
            CommonPrefs.getBoolean("cms_search_deep_think_fix_reset", false);
        });
    }
}
