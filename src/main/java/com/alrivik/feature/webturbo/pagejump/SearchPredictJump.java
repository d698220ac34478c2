/*
 * Tracks one search session: it records the query and hid from search URLs, asks a
 * PageJumpPredictor for likely next pages, and uses the host to open a prefetched page when
 * navigation allows it. onQueryChanged and onUrlChanged decide when a request is sent. When both
 * have seen the same query, a delayed triggerJump passes this object as the listener, so results
 * come back through onPageJump. onPageJump keeps at most two predicted URLs and also marks those
 * the host says it can prefetch. The first shouldIntercept call reports the outcome, loads the
 * remaining candidates and sets finished, which stops any later results and reports.
 */
package com.alrivik.feature.webturbo.pagejump;

import android.text.TextUtils;

import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineChecker;
import com.alrivik.util.AccountHomeUrlChecker;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import pagejump.PagePredictNotifier;
import predict.PredictResultListener;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Requests page jump predictions for a search query, lets the host prefetch the predicted
 * pages and opens a prefetched page when the user navigates to it.
 */
public class SearchPredictJump implements PageJumpListener, PredictResultListener {

    /**
     * Read once when the class loads, so a change to the release config later on has no effect
     * here.
     */
    private static final boolean devRelease = ReleaseConfig.isDevRelease();
    private String searchId;
    private String query;
    /**
     * Overwritten from the "hid" parameter of each search URL seen before a jump is requested, and
     * sent with both the prediction request and the report.
     */
    private String hid;
    /**
     * Wait for the search results page search to jump
     */
    private boolean pendingJump;
    /**
     * Request jump
     */
    private boolean jumpRequested;
    /**
     * Is the processing process complete?
     */
    private boolean finished;
    /**
     * Query taken from the current search url
     */
    private String currentQuery;
    /**
     * Page jump Host
     */
    private PageJumpHost listener;
    /**
     * Cached prediction candidates: the first predicted URLs received, whether prefetchable or not.
     */
    private ArrayList<String> candidateUrls = new ArrayList<>();
    /**
     * The URL list that the host can prefetch
     */
    private ArrayList<String> matchedUrls = new ArrayList<>();
    /**
     * List of statistical jump URLs
     */
    private ArrayList<String> jumpedUrls = new ArrayList<>();
    /**
     * Pre rendered url
     */
    private String prerenderUrl;

    /**
     * Requests a jump prediction for the current query
     */
    public static void triggerJump(SearchPredictJump pageJump) {
        // Reads query and hid when it runs, not when the task was posted. Setting jumpRequested
        // before the request makes onUrlChanged stop tracking queries and start recording jumped
        // hosts.
        String query = pageJump.query;
        String hid = pageJump.hid;
        pageJump.jumpRequested = true;
        PageJumpPredictor predictor = new PageJumpPredictor();
        predictor.requestPrediction(pageJump.getSearchId(), query, hid, pageJump);
    }

    /**
     * Requests a jump prediction for the current query
     */
    public static void triggerJumpAfterHid(SearchPredictJump pageJump) {
        // Runs the same steps as triggerJump. It is the entry point posted by onQueryChanged when
        // the search URL's query already matched.
        String query = pageJump.query;
        String hid = pageJump.hid;
        pageJump.jumpRequested = true;
        PageJumpPredictor predictor = new PageJumpPredictor();
        predictor.requestPrediction(pageJump.getSearchId(), query, hid, pageJump);
    }

    /**
     * Retrieve the currently preprocessed searchId
     */
    private String getSearchId() {
        // Built on first use and then cached for the object's lifetime, so the request and the
        // report carry the same id. Example: a utdid of "abc" at time 123 gives "abc_123", which
        // is then URL-encoded. If getUtdid throws, the literal "null" is kept. If only the
        // encoding throws, the unencoded string is kept.
        if (searchId == null) {
            String _searchId = "null";
            try {
                _searchId = UtdidProvider.getUtdid(false) + "_" + System.currentTimeMillis();
                _searchId = URLEncoder.encode(_searchId, "UTF-8");
            } catch (Exception ignore) {
            }
            searchId = _searchId;
        }
        return searchId;
    }

    /**
     * Is url the search url
     */
    private boolean isSearchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The engine check must pass and the URL must contain the text "q=". This is a substring
        // test, not a parse of the parameters.
        return SearchEngineChecker.isSearchEngineUrl(url) && url.contains("q=");
    }

    /**
     * Report predicted results
     */
    private void reportPredict(String preRenderUrl, boolean hasHitCache, boolean noPredict) {
        PagePredictNotifier notifier = new PagePredictNotifier();
        String hitUrl = preRenderUrl;
        boolean isClick = false;
        // 1: a prefetched page was opened, -1: no prediction was available, 0: otherwise
        int failType = hasHitCache ? 1 : noPredict ? -1 : 0;
        // isClick is true only on a cache hit whose URL onUrlChanged already recorded in
        // jumpedUrls, that is, a URL change onto the same host after the jump was requested.
        if (hasHitCache) {
            if (preRenderUrl != null) {
                for (String s : jumpedUrls) {
                    if (s != null && s.equals(preRenderUrl)) {
                        isClick = true;
                        break;
                    }
                }
            }
        }
        // predictId reuses the cached searchId that was sent with the prediction request, which
        // links this report to that request.
        notifier.setHid(hid);
        notifier.setUrl(hitUrl);
        notifier.setPredictId(getSearchId());
        notifier.setReceivedOnClick(isClick);
        notifier.setQuery(query);
        notifier.setPredictResult(failType);
        notifier.dispatchNotify();
    }

    @Override
    public void onUrlChanged(String url) {
        if (devRelease) {
            if (isSearchUrl(url)) {
            }
        }
        // After a request, each URL change is compared by host with every prefetchable URL. Each
        // match is appended, so repeated changes can add duplicates.
        if (jumpRequested) {
            if (matchedUrls.size() > 0) {
                for (String matchedUrl : matchedUrls) {
                    boolean isSameFromHost = URLUtil.isSameHost(matchedUrl, url);
                    if (isSameFromHost) {
                        jumpedUrls.add(matchedUrl);
                    }
                }
            }
        } else {
            if (!jumpRequested && isSearchUrl(url)) {
                currentQuery = AccountHomeUrlChecker.getUrlQueryParam(url, "q");
                hid = AccountHomeUrlChecker.getUrlQueryParam(url, "hid");
                boolean shouldAutoTriggerJump = false;
                // pendingJump is set only by onQueryChanged when its query did not yet match
                // currentQuery. Clearing it here lets a matching URL fire at most one automatic
                // trigger.
                if (pendingJump) {
                    if (query != null && query.equals(currentQuery)) {
                        pendingJump = false;
                        shouldAutoTriggerJump = true;
                    }
                }
                if (shouldAutoTriggerJump) {
                    // Posted with a delay rather than run inline, so triggerJump reads the hid
                    // that was just parsed above.
                    ThreadManager.postDelayed(2, () -> SearchPredictJump.triggerJump(SearchPredictJump.this), 200);
                }
            }
        }
    }

    @Override
    public void onPageJump(PageJumpResult result) {
        boolean _finished = finished;
        // Once shouldIntercept has finished, late prediction results are dropped.
        if (result == null || _finished) {
            return;
        }
        if (devRelease) {
            int size = result.predictions.size();
        }
        for (int i = 0; i < result.predictions.size(); i++) {
            // Keeps only indices 0 and 1. For example, with five predictions it stores the first
            // two and breaks at index 2.
            if (i > 1) {
                break;
            }
            PageJumpResult.PredictItem item = result.predictions.get(i);
            boolean matchPreRender = false;
            // If the host throws, the item counts as not prefetchable, but it is still added to
            // candidateUrls below.
            try {
                if (listener != null) {
                    matchPreRender = listener.canPrefetch(item.url);
                }
            } catch (Exception e) {
            }
            if (devRelease) {
                String url = item.url;
            }
            if (matchPreRender) {
                matchedUrls.add(item.url);
            }
            // matchedUrls is always a subset of candidateUrls and keeps the same order.
            candidateUrls.add(item.url);
        }
    }

    @Override
    public boolean shouldIntercept(String url, String matchedUrl) {
        boolean intercepted = false;
        boolean preRendered = false;
        // Reporting happens on the first call only. Later calls find both lists empty, so they
        // load nothing and return false.
        if (!finished) {
            if (candidateUrls.size() > 0 && isSearchUrl(url)) {
                String query = AccountHomeUrlChecker.getUrlQueryParam(url, "q");
                // The query parsed from the URL is compared with the query set by onQueryChanged,
                // not with currentQuery.
                if (query != null && query.equals(this.query)) {
                    if (matchedUrls.size() > 0) {
                        for (String preRenderUrl : matchedUrls) {
                            if (preRenderUrl != null && preRenderUrl.equals(matchedUrl)) {
                                // This is set before openUrl, so the method returns true even if
                                // the host fails to open the page. In that case the report below
                                // takes the non-hit path.
                                intercepted = true;
                                this.prerenderUrl = preRenderUrl;
                                try {
                                    if (listener != null) {
                                        preRendered = listener.openUrl(preRenderUrl);
                                    }
                                } catch (Exception e) {
                                    Logger2.logError();
                                }
                                break;
                            }
                        }
                    }
                }
                // A hit is reported only when the host confirms the open. Otherwise the matchedUrl
                // argument is reported with result 0.
                if (preRendered) {
                    reportPredict(this.prerenderUrl, true, false);
                } else {
                    reportPredict(matchedUrl, false, false);
                }
            } else {
                // When candidates exist but the URL is not a matching search URL, no report is
                // sent.
                if (candidateUrls.size() == 0) {
                    reportPredict(matchedUrl, false, true);
                }
            }
        }
        if (candidateUrls.size() > 0) {
            for (int i = 0; i < candidateUrls.size(); i++) {
                String url2Jump = candidateUrls.get(i);
                // prerenderUrl is excluded even when openUrl failed, because it was assigned
                // before the open was attempted.
                if (url2Jump != null && !url2Jump.equals(prerenderUrl)) {
                    if (listener != null) {
                        listener.loadUrl(url2Jump);
                    }
                }
            }
            candidateUrls.clear();
            matchedUrls.clear();
        }
        // Set on every call, whatever the outcome, so only the first call can intercept.
        finished = true;
        return intercepted;
    }

    @Override
    public void setHost(PageJumpHost host) {
        this.listener = host;
    }

    @Override
    public void onQueryChanged(String newQuery, boolean updated) {
        // Empty queries are ignored and leave both query and any pending jump unchanged.
        if (TextUtils.isEmpty(newQuery)) {
            return;
        }
        this.query = newQuery;
        // If the last search URL already carried this query, the request is posted now. Otherwise
        // onUrlChanged fires it once a search URL with this query appears.
        if (newQuery.equals(currentQuery)) {
            ThreadManager.postDelayed(2, () -> SearchPredictJump.triggerJumpAfterHid(SearchPredictJump.this), 200);
        } else {
            pendingJump = true;
        }
    }
}
