/*
 * Decides whether to preload based on network state, a remote boolean switch and a persisted
 * preload counter. preload increments the counter stored through PrefsUtil until the in-memory
 * copy reaches 3. shouldPreload allows the MOBILE branch only once that count is at least 3.
 */
package solvirex.preload;

import app.context2.AppContextHolder;

import cms.PelreTo;

import app.prefs2.PrefsUtil;

import com.ucweb.common.util.network.NetworkUtil;

import solvirex.SolviRexLog;

public class PreloadManager {
    /**
     * Read once per instance from PelreTo, defaulting to true. The singleton therefore keeps the
     * first value it reads.
     */
    boolean mobilePreloadEnabled = PelreTo.getBoolean("cms_qk_vf_preload_mobile_enable", true);

    PreloadManager(PlaceholderToken token) {

    }

    public static PreloadManager getInstance() {
        return PreloadManager.Holder.instance;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void preload() {
        // The in-memory count is checked before reloading, so once it reaches 3 no further prefs
        // reads or writes happen.
        if (preloadCount >= 3) {
            return;
        }
        // Reloads from prefs before incrementing so counts from earlier sessions carry over. For
        // example, a stored 2 becomes 3 and is written back.
        preloadCount = PrefsUtil.getIntIn(AppContextHolder.getAppContext(), "993AA987871CD8E2",
                "C179B7EB3710EB28", 0);
        PrefsUtil.putIntIn(AppContextHolder.getAppContext(), "993AA987871CD8E2",
                "C179B7EB3710EB28", ++preloadCount);
    }

    private int preloadCount;

    public boolean shouldPreload() {
        // The branches follow the logged labels: the first returns true at once, the second
        // consults the switch and the counter, and any other case returns false.
        if (NetworkUtil.m()) {
            SolviRexLog.logInfo("QkVFPreloadManager", "shouldPreload WIFI");
            return true;
        } else if (NetworkUtil.k()) {
            if (!mobilePreloadEnabled) {
                SolviRexLog.logInfo("QkVFPreloadManager", "shouldPreload MOBILE DISABLE");
                return false;
            } else {
                if (preloadCount >= 3) {
                    SolviRexLog.logInfo("QkVFPreloadManager", "shouldPreload MOBILE ALLOW");
                    return true;
                }
                // A new process starts with preloadCount 0, so this reread picks up the persisted
                // value before the decision.
                preloadCount = PrefsUtil.getIntIn(AppContextHolder.getAppContext(), "993AA987871CD8E2",
                        "C179B7EB3710EB28", 0);
                SolviRexLog.logInfo("QkVFPreloadManager", "shouldPreload MOBILE:" + (preloadCount >= 3));
                return preloadCount >= 3;
            }
        }
        return false;
    }

    public boolean isPreloadEnabled() {
        return false;
    }

    private static class Holder {
        static PreloadManager instance = new PreloadManager(null);
    }
}
