/*
 * Singleton that starts sgi prefetch requests for page urls and remembers which urls were
 * prefetched, so that a later page load can consume each one once. startPrefetchImmediately defers
 * startPrefetch until the network engine is ready. startPrefetch records a pending task while a
 * listener is set, derives a prefetch url from the page url, and only when that url is sgi does it
 * configure and run a PrefetchRequest with a PrefetchHttpCallback. The callback reads the pending
 * tasks through getRequests, while consumePrefetched drains the prefetched set.
 */
package app.net.prefetch;

import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.webwindow.WebWindowParams;

import wellevex.WelleVex2WidgetHelper;
import app.zalbetro.PrefetchHelper2;
import app.zalbetro.PrefetchRequest;
import app.prefs2.PrefsUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PrefetchManager {

    /**
     * Holder idiom: the instance is created with a null config when InstanceHolder is first
     * loaded, that is, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static PrefetchManager instance = new PrefetchManager(null);

        static PrefetchManager get() { return instance; }
    }

    /**
     * Page urls whose prefetch was issued; the first consumePrefetched call for a url removes it.
     */
    private Set<String> prefetchedUrls = new HashSet<>();
    /**
     * Page url to task; starting the same url again replaces its entry. The isEmpty check before
     * put keeps null keys, which ConcurrentHashMap rejects, out of this map.
     */
    private Map<String, PrefetchTask> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Non-null by default through an empty anonymous implementation, so pending tasks are recorded
     * unless the field is set to null; PrefetchHttpCallback checks this same field.
     */
    PrefetchListener listener = new PrefetchListener() {};

    PrefetchManager(PrefetchConfig2 config) {
    }

    public static void startPrefetch(PrefetchManager prefetchManager, PrefetchRequestInfo requestInfo, UnetEngine mUnetEngine) {
        String url = requestInfo.getUrl();
        boolean deepPrefetch = requestInfo.getDeepPrefetch();
        if (prefetchManager.listener != null) {
            // while a listener is attached, every started url gets a pending task
            if (!TextUtils.isEmpty(url)) {
                PrefetchTask task = new PrefetchTask();
                long startTime = System.currentTimeMillis();
                prefetchManager.pendingRequests.put(url, task);
            }
        }
        // channel carries the page url into fillWidgetParams, whose returned string becomes the
        // candidate prefetch url.
        WebWindowParams windowParams = new WebWindowParams();
        windowParams.channel = url;
        windowParams.sourceType = WebWindowParams.SOURCE_SEARCH;
        String prefetchUrl = WelleVex2WidgetHelper.fillWidgetParams(windowParams, true, true);
        // resolveUrl is told whether the original page url was sgi; the result is tested again
        // below, so a non-sgi result issues no request and the url is not marked as prefetched.
        prefetchUrl = PrefetchHelper2.resolveUrl(prefetchUrl, SgiUtils.isSgiUrl(url));
        if (SgiUtils.isSgiUrl(prefetchUrl)) {
            PrefetchRequest request = new PrefetchRequest();
            request.setUrl(prefetchUrl);
            request.setPageUrl(url);
            request.setUserAgent(UserAgentManager.getInstance().getUserAgent(1));
            request.setNeedCookie(true);
            request.setSkipHeaderCheck(false);
            // This needs an sgi prefetch url (always true inside this branch), the CMS switch
            // (default false) and the caller's flag; for example, a caller flag of true with the
            // switch unset gives false.
            boolean sgiDeepPrefetch = SgiUtils.isSgiUrl(prefetchUrl) && PrefsUtil.getBoolean("cms_sgi_deep_prefetch_enable", false) && deepPrefetch;
            request.setDeepPrefetch(sgiDeepPrefetch);
            request.setHeaders(null);
            // These two flags are read back from windowParams after fillWidgetParams has run on
            // it.
            request.setForceRefresh(windowParams.isCloseable);
            request.setKeepParams(windowParams.isHidden);
            request.setCallback(new PrefetchHttpCallback(prefetchManager, url, false));
            PrefetchHelper2.runPrefetchCall(request);
            // The callback never touches prefetchedUrls, so the url stays marked whether the
            // request succeeds or fails.
            prefetchManager.prefetchedUrls.add(url);
        }
    }

    /**
     * Raw-typed accessor that returns the live pending map itself, letting PrefetchHttpCallback
     * look up tasks by page url.
     */
    static Map getRequests(PrefetchManager prefetchManager) {
        return prefetchManager.pendingRequests;
    }

    /**
     * singleton
     */
    public static PrefetchManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Whether pages may ask for sgi prefetches; a CMS switch, off by default like the deep
     * prefetch switch.
     */
    public boolean isPrefetchEnabled() {
        return PrefsUtil.getBoolean("cms_sgi_prefetch_enable", false);
    }

    /**
     * Starts the prefetch once the network engine is up; at once when it already is.
     */
    public void startPrefetchImmediately(PrefetchRequestInfo requestInfo) {
        UnetEngineFactory.getInstance().callAfterInitImmediately(engine -> startPrefetch(this, requestInfo, engine));
    }

    /**
     * Consume-once check: it returns true and removes the url, so a repeat call returns false, and
     * a null or empty url returns false. For example, after startPrefetch marks u, the first call
     * gives true and the second gives false.
     */
    public boolean consumePrefetched(String url) {
        boolean contains = false;
        if (!TextUtils.isEmpty(url)) {
            contains = prefetchedUrls.contains(url);
            if (contains) {
                prefetchedUrls.remove(url);
            }
        }
        return contains;
    }

    public interface PrefetchListener {
    }
}
