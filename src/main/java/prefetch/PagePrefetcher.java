package prefetch;

import android.text.TextUtils;

import app.net.prefetch.PrefetchManager;

/**
 * A page started loading: a response prefetched for its url is now used by the page, so the
 * prefetch record is dropped.
 */
public final class PagePrefetcher {
    private PagePrefetcher() {
    }

    public static void onPageStart(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PrefetchManager.getInstance().consumePrefetched(url);
    }
}
