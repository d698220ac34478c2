package app.zalbetro;

import com.alrivik.feature.useragent.UserAgentManager;
import com.uc.compass.export.perf.Boost;

/**
 * Main-frame prefetch of a boosted page (PrefetchHelper2.boostMainResource): the url as asked
 * for, the url it resolves to, and the browser user agent the other prefetches send.
 */
class MainResourcePrefetchParams extends Boost.MainFramePrefetchParams {

    private final String url;
    private final String expandedUrl;
    /** Kept as given; no prefetch parameter carries it. */
    private final boolean forceRefresh;

    MainResourcePrefetchParams(String url, String expandedUrl, boolean forceRefresh) {
        this.url = url;
        this.expandedUrl = expandedUrl;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getExpandedUrl() {
        return expandedUrl;
    }

    @Override
    public String getUserAgent() {
        return UserAgentManager.getInstance().getUserAgent(1);
    }
}
