/*
 * Coordinates predicted navigation for a single query. A query change plus a search URL carrying
 * that query trigger a prediction request, and up to two predicted URLs are offered for prefetch
 * when the answer arrives. On navigation, shouldIntercept opens a prefetched URL that matches the
 * target and reports the outcome. It then discards the other predictions and marks the controller
 * completed. setHost must be called before a prediction result arrives, because that path uses the
 * host without a null check.
 */
package com.alrivik.feature.webturbo.pagejump;

import android.text.TextUtils;

import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineChecker;
import com.alrivik.util.AccountHomeUrlChecker;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import debug.DebugChecker;
import pagejump.PagePredictNotifier;
import predict.PredictResultListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

public class PageJumpController implements PageJumpListener, PredictResultListener {
    private static final boolean devRelease = ReleaseConfig.isDevRelease();

    private boolean pendingRequest;
    private String query;
    private String urlQuery;
    private String urlHid;
    private String predictId;
    /**
     * Becomes true once a request is sent and is never reset; from then on onUrlChanged records
     * loaded prefetches instead of tracking search URLs.
     */
    private boolean fetching;
    /**
     * Set by the first shouldIntercept call; afterwards onPageJump ignores results and
     * shouldIntercept never intercepts.
     */
    private boolean completed;

    private PageJumpHost host;

    /**
     * predictedUrls holds every prediction taken, at most two per result; validUrls holds those
     * the host accepted for prefetch; loadedUrls holds those later seen as the page URL.
     */
    private ArrayList<String> predictedUrls = new ArrayList<>();
    private ArrayList<String> validUrls = new ArrayList<>();
    private ArrayList<String> loadedUrls = new ArrayList<>();
    private String selectedUrl;

    public static void doPredict(PageJumpController pageJumpController) {
        String query = pageJumpController.query;
        String urlHid = pageJumpController.urlHid;
        pageJumpController.fetching = true;
        new PageJumpPredictor().requestPrediction(pageJumpController.createPredictId(), query, urlHid, pageJumpController);
    }

    public static void doPredictRetry(PageJumpController pageJumpController) {
        String query = pageJumpController.query;
        String urlHid = pageJumpController.urlHid;
        pageJumpController.fetching = true;
        new PageJumpPredictor().requestPrediction(pageJumpController.createPredictId(), query, urlHid, pageJumpController);
    }

    private String createPredictId() {
        // The id is built once and reused by every request and report, so a prediction and its
        // stats share it.
        if (predictId == null) {
            String encode = "null";
            try {
                // If the id lookup throws, the literal "null" is kept; if only the encoding
                // throws, the unencoded "id_time" text is kept.
                encode = UtdidProvider.getUtdid(false) + "_" + System.currentTimeMillis();
                encode = URLEncoder.encode(encode, "UTF-8");
            } catch (Exception e) {
            }
            predictId = encode;
        }
        return predictId;
    }

    private boolean isSearchUrl(String pageUrl) {
        // The search-engine check must pass and the URL must contain "q=" anywhere, not
        // necessarily as its own parameter.
        return !TextUtils.isEmpty(pageUrl) && SearchEngineChecker.isSearchEngineUrl(pageUrl) && pageUrl.contains("q=");
    }

    /**
     * Predictions are accepted only while a window is available and its current URL's q parameter
     * still equals the query they were requested for.
     */
    private boolean isQueryUnchanged() {
        if (host.isWindowAvailable()) {
            String currentUrl = host.getCurrentUrl();
            if (currentUrl != null) {
                String urlQueryParam = AccountHomeUrlChecker.getUrlQueryParam(currentUrl, "q");
                if (urlQueryParam != null && urlQueryParam.equals(query)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void reportStat(String clickedUrl, boolean intercepted, boolean noPrediction) {
        PagePredictNotifier pagePredictNotifier = new PagePredictNotifier();
        boolean alreadyLoaded = false;
        boolean loadedBeforeClick = false;
        // The result code is 1 when the target was opened from a prefetch, -1 when no predictions
        // existed at all, and 0 when predictions existed but none was used.
        int predictResult = intercepted ? 1 : noPrediction ? -1 : 0;
        if (intercepted) {
            if (clickedUrl != null) {
                Iterator<String> it = this.loadedUrls.iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    if (next != null && next.equals(clickedUrl)) {
                        alreadyLoaded = true;
                        break;
                    }
                }
            }
            // setReceivedOnClick is true only when the intercepted URL had already appeared in
            // onUrlChanged before the click.
            loadedBeforeClick = alreadyLoaded;
        }
        pagePredictNotifier.setHid(this.urlHid);
        pagePredictNotifier.setUrl(clickedUrl);
        pagePredictNotifier.setPredictId(createPredictId());
        pagePredictNotifier.setReceivedOnClick(loadedBeforeClick);
        pagePredictNotifier.setQuery(this.query);
        pagePredictNotifier.setPredictResult(predictResult);
        pagePredictNotifier.dispatchNotify();
    }

    @Override
    public void onUrlChanged(String pageUrl) {
        if (devRelease) {
            isSearchUrl(pageUrl);
        }

        // After a request is sent, any page URL that equals an accepted prefetch is recorded as
        // loaded, once per matching entry and again on each repeat.
        if (this.fetching) {
            if (this.validUrls.size() > 0) {
                for (String validUrl : this.validUrls) {
                    if (URLUtil.isSameUrl(validUrl, pageUrl)) {
                        this.loadedUrls.add(validUrl);
                    }
                }
            }
        } else if (!this.fetching && isSearchUrl(pageUrl)) {
            this.urlQuery = AccountHomeUrlChecker.getUrlQueryParam(pageUrl, "q");
            this.urlHid = AccountHomeUrlChecker.getUrlQueryParam(pageUrl, "hid");
            if (this.pendingRequest) {
                String pendingQuery = this.query;
                // The retry fires only when the URL's q equals the query that onQueryChanged
                // stored; for example, query "cats" waits until a search URL with q=cats loads.
                if (pendingQuery != null && pendingQuery.equals(this.urlQuery)) {
                    this.pendingRequest = false;
                    ThreadManager.postDelayed(2, () -> doPredictRetry(this), 200L);
                }
            }
        }
    }

    @Override
    public void onPageJump(PageJumpResult pageJumpResult) {
        boolean isDev = devRelease;
        if (isDev) {
            isQueryUnchanged();
        }
        // Results that arrive after the first shouldIntercept, or after the page's query has moved
        // on, are dropped entirely.
        if (pageJumpResult != null && !this.completed && isQueryUnchanged()) {
            if (isDev) {
                pageJumpResult.predictions.size();
            }
            // Only the first two predictions are used; with three results, indexes 0 and 1 are
            // offered for prefetch and the third is ignored.
            for (int predictionIndex = 0; predictionIndex < pageJumpResult.predictions.size() && predictionIndex < 2; predictionIndex++) {
                PageJumpResult.PredictItem predictItem = pageJumpResult.predictions.get(predictionIndex);
                boolean canPrefetch = false;
                try {
                    // A host exception counts as refusal; the URL still goes into predictedUrls so
                    // shouldIntercept can later pass it to loadUrl.
                    canPrefetch = this.host.canPrefetch(predictItem.url);
                } catch (Exception e) {
                }

                if (isDev) {
                    String predictedUrl = predictItem.url;
                }
                if (canPrefetch) {
                    this.validUrls.add(predictItem.url);
                }
                this.predictedUrls.add(predictItem.url);
            }
        }
    }

    @Override
    public boolean shouldIntercept(String pageUrl, String targetUrl) {
        boolean intercepted;
        boolean opened = false;
        if (!this.completed) {

            // With no predictions, or when the page being left is not a search URL, nothing is
            // intercepted; the -1 stat is sent only when there were no predictions at all.
            if ((this.predictedUrls.size() <= 0 || !isSearchUrl(pageUrl))) {
                if (this.predictedUrls.size() == 0) {
                    reportStat(targetUrl, false, true);
                }
                intercepted = false;
            } else {
                String urlQueryParam = AccountHomeUrlChecker.getUrlQueryParam(pageUrl, "q");
                if (urlQueryParam != null && urlQueryParam.equals(this.query) && this.validUrls.size() > 0) {
                    Iterator<String> it = this.validUrls.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            String next = it.next();
                            if (next != null && next.equals(targetUrl)) {
                                this.selectedUrl = next;

                                boolean openUrl = false;
                                try {
                                    openUrl = this.host.openUrl(next);
                                } catch (Exception e) {
                                    DebugChecker.fail();
                                }

                                if (openUrl) {
                                    ThreadManager.postDelayed(2, () -> {
                                        this.host.hideProgress();
                                    }, 100L);
                                }
                                opened = openUrl;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                if (opened) {
                    reportStat(this.selectedUrl, true, false);
                } else {
                    this.selectedUrl = null;
                    reportStat(targetUrl, false, false);
                }
                intercepted = opened;
            }
        } else {
            intercepted = false;
        }
        // Every predicted URL except the one opened is passed to host.loadUrl, and both lists are
        // cleared, so only the first shouldIntercept call can find any.
        if (predictedUrls.size() > 0) {
            for (int i = 0; i < predictedUrls.size(); i++) {
                String predict = predictedUrls.get(i);
                if (predict != null && !predict.equals(selectedUrl)) {
                    host.loadUrl(predict);
                }
            }
            predictedUrls.clear();
            validUrls.clear();
        }
        // Completion is set on every call, intercepted or not, so interception is attempted at
        // most once per controller.
        this.completed = true;
        return intercepted;
    }

    @Override
    public void setHost(PageJumpHost pageJumpHost) {
        this.host = pageJumpHost;
    }

    @Override
    public void onQueryChanged(String newQuery, boolean z) {
        if (TextUtils.isEmpty(newQuery)) {
            return;
        }
        this.query = newQuery;
        // If the last search URL seen already carries this query, the request goes out on the
        // delayed post below; otherwise pendingRequest makes onUrlChanged send it once a matching
        // URL loads.
        if (newQuery.equals(this.urlQuery)) {
            //200ms delay
            ThreadManager.postDelayed(2, () -> doPredict(this), 200L);
        } else {
            this.pendingRequest = true;
        }
    }
}
