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

/**
 * Predicts up to two result pages for a search query, preloads them, and on a result click
 * switches to the preloaded page instead of loading it again.
 */
public class PageJumpController implements PageJumpListener, PredictResultListener {
    private static final boolean devRelease = ReleaseConfig.isDevRelease();

    private boolean pendingRequest;
    private String query;
    private String urlQuery;
    private String urlHid;
    private String predictId;
    private boolean fetching;
    private boolean completed;

    private PageJumpHost host;

    private ArrayList<String> predictedUrls = new ArrayList<>();
    private ArrayList<String> validUrls = new ArrayList<>();
    private ArrayList<String> loadedUrls = new ArrayList<>();
    private String selectedUrl;

    /**
     * doPredict and doPredictRetry act the same; fetching stays true afterwards, which stops query
     * capture in onUrlChanged.
     */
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

    /**
     * The id is made once and reused, so every stat for this controller shares it; "null" is used
     * if building it throws.
     */
    private String createPredictId() {
        if (predictId == null) {
            String encode = "null";
            try {
                encode = UtdidProvider.getUtdid(false) + "_" + System.currentTimeMillis();
                encode = URLEncoder.encode(encode, "UTF-8");
            } catch (Exception e) {
            }
            predictId = encode;
        }
        return predictId;
    }

    private boolean isSearchUrl(String str) {
        return !TextUtils.isEmpty(str) && SearchEngineChecker.isSearchEngineUrl(str) && str.contains("q=");
    }

    /**
     * Predictions are applied only when the visible page still shows the same query, so stale
     * results are dropped.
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

    private void reportStat(String str, boolean z, boolean z2) {
        PagePredictNotifier pagePredictNotifier = new PagePredictNotifier();
        boolean z3 = false;
        boolean z4 = false;
        // Result code: 1 for an interception, -1 when there were no predictions, 0 otherwise.
        int i11 = z ? 1 : z2 ? -1 : 0;
        // Records whether the chosen url had already finished loading before the click.
        if (z) {
            if (str != null) {
                Iterator<String> it = this.loadedUrls.iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    if (next != null && next.equals(str)) {
                        z3 = true;
                        break;
                    }
                }
            }
            z4 = z3;
        }
        pagePredictNotifier.setHid(this.urlHid);
        pagePredictNotifier.setUrl(str);
        pagePredictNotifier.setPredictId(createPredictId());
        pagePredictNotifier.setReceivedOnClick(z4);
        pagePredictNotifier.setQuery(this.query);
        pagePredictNotifier.setPredictResult(i11);
        pagePredictNotifier.dispatchNotify();
    }

    @Override
    public void onUrlChanged(String str) {
        if (devRelease) {
            isSearchUrl(str);
        }

        // While fetching, tracks which valid predictions have actually been loaded.
        if (this.fetching) {
            if (this.validUrls.size() > 0) {
                for (String str2 : this.validUrls) {
                    if (URLUtil.isSameUrl(str2, str)) {
                        this.loadedUrls.add(str2);
                    }
                }
            }
        } else if (!this.fetching && isSearchUrl(str)) {
            this.urlQuery = AccountHomeUrlChecker.getUrlQueryParam(str, "q");
            this.urlHid = AccountHomeUrlChecker.getUrlQueryParam(str, "hid");
            if (this.pendingRequest) {
                String str3 = this.query;
                // The query arrived before the matching search url, so the request deferred in
                // onQueryChanged is sent now, at most once.
                if (str3 != null && str3.equals(this.urlQuery)) {
                    this.pendingRequest = false;
                    ThreadManager.postDelayed(2, () -> doPredictRetry(this), 200L);
                }
            }
        }
    }

    @Override
    public void onPageJump(PageJumpResult pageJumpResult) {
        boolean z2 = devRelease;
        if (z2) {
            isQueryUnchanged();
        }
        if (pageJumpResult != null && !this.completed && isQueryUnchanged()) {
            if (z2) {
                pageJumpResult.predictions.size();
            }
            // At most the first two predictions are used.
            for (int i11 = 0; i11 < pageJumpResult.predictions.size() && i11 < 2; i11++) {
                PageJumpResult.PredictItem predictItem = pageJumpResult.predictions.get(i11);
                boolean canPrefetch = false;
                try {
                    // A failing preload is treated as not prefetchable; the url is still recorded
                    // so it can be cleaned up later.
                    canPrefetch = this.host.canPrefetch(predictItem.url);
                } catch (Exception e) {
                }

                if (z2) {
                    String str = predictItem.url;
                }
                if (canPrefetch) {
                    this.validUrls.add(predictItem.url);
                }
                this.predictedUrls.add(predictItem.url);
            }
        }
    }

    @Override
    public boolean shouldIntercept(String str, String str2) {
        boolean z;
        boolean z3 = false;
        if (!this.completed) {

            if ((this.predictedUrls.size() <= 0 || !isSearchUrl(str))) {
                if (this.predictedUrls.size() == 0) {
                    reportStat(str2, false, true);
                }
                z = false;
            } else {
                String urlQueryParam = AccountHomeUrlChecker.getUrlQueryParam(str, "q");
                // Interception needs the page's q to equal the predicted query and the target to
                // be a successfully preloaded url.
                if (urlQueryParam != null && urlQueryParam.equals(this.query) && this.validUrls.size() > 0) {
                    Iterator<String> it = this.validUrls.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            String next = it.next();
                            if (next != null && next.equals(str2)) {
                                this.selectedUrl = next;

                                boolean openUrl = false;
                                try {
                                    openUrl = this.host.openUrl(next);
                                } catch (Exception e) {
                                    DebugChecker.fail();
                                }

                                if (openUrl) {
                                    // The short delay lets the switch finish before the progress
                                    // bar is hidden.
                                    ThreadManager.postDelayed(2, () -> {
                                        this.host.hideProgress();
                                    }, 100L);
                                }
                                z3 = openUrl;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                if (z3) {
                    reportStat(this.selectedUrl, true, false);
                } else {
                    this.selectedUrl = null;
                    reportStat(str2, false, false);
                }
                z = z3;
            }
        } else {
            z = false;
        }
        // Each predicted url except the chosen one is handed to host.loadUrl, which removes its
        // preloaded copy, and both lists are cleared.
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
        this.completed = true;
        return z;
    }

    @Override
    public void setHost(PageJumpHost pageJumpHost) {
        this.host = pageJumpHost;
    }

    @Override
    public void onQueryChanged(String str, boolean z) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        this.query = str;
        if (str.equals(this.urlQuery)) {
            //200ms delay
            ThreadManager.postDelayed(2, () -> doPredict(this), 200L);
        } else {
            this.pendingRequest = true;
        }
    }
}
