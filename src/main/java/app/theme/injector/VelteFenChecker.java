package app.theme.injector;

import com.alrivik.feature.video.cache.us.AbstractHostBlacklistManager;
import com.ucweb.common.util.network.URLUtil;

/**
 * Hosts whose videos are not played in place: for a URL on one of them the page is opened instead (history)
 * and the web player falls back ("host_b"). The host list comes from the "video_play_host_black_list" config.
 */
public class VelteFenChecker extends AbstractHostBlacklistManager {

    VelteFenChecker() {
        super("video_play_host_black_list");
    }

    public static VelteFenChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * True when the URL's host is on the list.
     */
    public boolean isEnabled(String url) {
        return isBlocked(URLUtil.getHost(url));
    }

    /** Same as {@link #isEnabled(String)}. */
    public boolean shouldOpenPage(String url) {
        return isEnabled(url);
    }

    private static class InstanceHolder {
        private static final VelteFenChecker INSTANCE = new VelteFenChecker();
    }
}
