/*
 * Wraps one prerendering web view and relays the engine's prerender callbacks (start, ready,
 * error, commit and block checks) to an optional PrerenderManager client. Along the way it records
 * progress and outcomes in a PrerenderStats object. Settings arrive through setParams after
 * construction, and the policy bits decide how URLs match. Scripts requested before the page is
 * ready are queued and run on the UI thread at the first onReady. A commit also notifies
 * PrerenderHelper and the PrerenderManager singleton.
 */
package com.uc.compass.preheat;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.stat.PrerenderStats;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.extension.PrerenderHandler;

import java.util.ArrayList;

public class PrerenderWrapper extends PrerenderHandler.PrerenderClient {

    private Context                                          context;
    private String                                           prerenderUrl;
    private ICompassWebView                                  prerenderWebView;
    private WebCompass.IContainer                            prerenderApp;
    private String                                           prerenderReferrer;
    /**
     * These four values stay 0 until setParams is called, so both policy checks return false
     * before then.
     */
    private int                                              prerenderType;
    private int                                              prerenderOption;
    private int                                              prerenderPolicy;
    private float                                            prerenderDelayTime;
    private Bundle                                           bundle;
    private PrerenderManager.PrerenderClient                 prerenderClient;
    /**
     * Set to null by a successful destroy, after which every stats call in this class does
     * nothing.
     */
    private PrerenderStats                                   prerenderStats;
    /**
     * Becomes true at the first onReady and is never reset. It decides whether evaluateJS runs a
     * script now or queues it.
     */
    private boolean                                          prerenderReady;
    /**
     * Created on the first queued evaluateJS call, then read and cleared on the UI thread once the
     * page is ready.
     */
    private ArrayList<PendingJS>                             pendingJsList;

    public PrerenderWrapper(Context context, String prerenderUrl, ICompassWebView prerenderView) {
        this.context = context;
        this.prerenderUrl = prerenderUrl;
        this.prerenderWebView = prerenderView;
        this.prerenderReady = false;
        this.prerenderStats = new PrerenderStats();
    }

    // policy bit 2: prefix match
    public boolean isPrefixMatch() {
        // For example, policy 6 sets both bits, so this check and isIgnoreQuery both return true;
        // policy 1 sets neither.
        return (prerenderPolicy & 2) != 0;
    }

    // policy bit 4: ignore query
    public boolean isIgnoreQuery() {
        return (prerenderPolicy & 4) != 0;
    }

    public String getPrerenderUrl() {
        return prerenderUrl;
    }

    public ICompassWebView getPrerenderWebView() {
        return prerenderWebView;
    }

    public WebCompass.IContainer getPrerenderApp() {
        return prerenderApp;
    }

    public String getPrerenderReferrer() {
        return prerenderReferrer;
    }

    public int getPrerenderType() {
        return prerenderType;
    }

    public int getPrerenderOption() {
        return prerenderOption;
    }

    public int getPrerenderPolicy() {
        return prerenderPolicy;
    }

    public float getPrerenderDelayTime() {
        return prerenderDelayTime;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setClient(PrerenderManager.PrerenderClient client) {
        prerenderClient = client;
    }

    public PrerenderManager.PrerenderClient getPrerenderClient() {
        return prerenderClient;
    }

    public boolean isPrerenderReady() {
        return prerenderReady;
    }

    public void onAttach() {
        if (prerenderClient == null)
            return;

        prerenderClient.onAttach();
    }

    /**
     * Returns true only after the view has been removed from WebViewManager and destroyed, with
     * popStash called on the stats. It returns false and does nothing when there is no web view or
     * when the view still has a ViewGroup parent, so callers must detach the view first.
     */
    public boolean destroy() {
        if (prerenderWebView != null) {
            Object parent = null;
            if (prerenderWebView.getView() != null) {
                parent = prerenderWebView.getView().getParent();
            }
            if (parent instanceof ViewGroup) {
                Log.e("PrerenderWrapper", "detach webView before destroying");
                return false;
            }
            WebViewManager.getInstance().remove(prerenderWebView);
            prerenderWebView.destroy();
            if (prerenderStats != null) {
                prerenderStats.popStash();
                prerenderStats = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Stats are committed before the client check, so they are committed even when no client is
     * set.
     */
    public void onDetach() {
        if (null != prerenderStats) {
            prerenderStats.commit();
        }

        if (prerenderClient == null)
            return;

        prerenderClient.onDetach();
    }

    @Override
    public void onStart(String url) {
        // The URL is recorded in stats before forwarding, so it is kept even without a client.
        Log.w("PrerenderWrapper", "onStart, url=" + url);

        if (prerenderStats != null) {
            prerenderStats.recordUrl(url);
        }

        if (null == prerenderClient)
            return;

        prerenderClient.onStart(url);
    }

    @Override
    public void onReady(String url, int mainFrameHttpStatusCode) {
        Log.w("PrerenderWrapper", "onReady, url=" + url + ", httpStatusCode=" + mainFrameHttpStatusCode);

        // Queued scripts are flushed only on the first ready transition. The flush is posted to
        // the UI thread, runs scripts in queue order and then clears the list, so none runs twice.
        if (!prerenderReady && pendingJsList != null && !pendingJsList.isEmpty() && prerenderWebView != null) {
            TaskRunner.runOnUiThread(() -> {
                for (int i=0; i < pendingJsList.size(); i++) {
                    PendingJS item = pendingJsList.get(i);
                    prerenderWebView.evaluateJavascript(item.getJs(), item.getCallback());
                }
                pendingJsList.clear();
            });
        }

        // Set after the flush is scheduled, so later evaluateJS calls run directly instead of
        // queuing.
        prerenderReady = true;
        if (prerenderStats != null) {
            prerenderStats.recordPrerenderReady();
        }

        if (null == prerenderClient)
            return;

        prerenderClient.onReady(url);
    }

    @Override
    public void onError(String url, WebResourceError error) {
        Log.w("PrerenderWrapper", "onError, url=" + url + ", error=" + error.getDescription());

        if (prerenderStats != null) {
            prerenderStats.commitError(error);
        }

        if (null == prerenderClient)
            return;

        prerenderClient.onError(url, error);
    }

    @Override
    public void onCommit(String url) {
        Log.w("PrerenderWrapper", "onCommit, url=" + url);

        if (prerenderStats != null) {
            prerenderStats.recordPrerenderCommit();
        }

        // PrerenderHelper and the manager singleton are told about the commit before the client
        // check, so they hear of it even when no client is set.
        PrerenderHelper.notifyPrerenderAttach(this, url);

        PrerenderManager.getInstance().onPrerenderCommitted(this, url);

        if (null == prerenderClient)
            return;

        prerenderClient.onCommit(url);
    }

    @Override
    public boolean shouldBlock(String url, Bundle params) {
        // Returns false when no client is set; otherwise the client's answer is returned
        // unchanged.
        if (null == prerenderClient)
            return false;

        return prerenderClient.shouldBlock(url, params);
    }

    public void markCommitEventSuccess() {
        Log.w("PrerenderWrapper", "markCommitEventSuccess");
        if (prerenderStats != null){
            prerenderStats.markPrerenderCommitEventSuccess();
        }
    }

    public void markCommitSuccess() {
        Log.w("PrerenderWrapper", "markCommitSuccess");
        if (prerenderStats != null) {
            prerenderStats.markPrerenderCommitSuccess();
        }
    }

    /**
     * Does nothing after a successful destroy, because destroy clears the stats.
     */
    public void commitStat() {
        if (prerenderStats != null) {
            prerenderStats.commit();
        }
    }

    /**
     * The stashed state is taken back by popStash during destroy.
     */
    public void stashStat() {
        if (prerenderStats != null) {
            prerenderStats.stash();
        }
    }

    /**
     * Stores all prerender settings in one call and records policy and option in the stats. The
     * policy value is what isPrefixMatch and isIgnoreQuery test.
     */
    public void setParams(WebCompass.IContainer app, String referrer, int type, int prerenderOption, int policy, float delayTime, Bundle bundle) {
        prerenderApp = app;
        prerenderReferrer = referrer;
        this.prerenderType = type;
        this.prerenderOption = prerenderOption;
        prerenderPolicy = policy;
        this.prerenderDelayTime = delayTime;
        this.bundle = bundle;

        if (prerenderStats != null) {
            prerenderStats.record("policy", prerenderPolicy);
            prerenderStats.record("option", prerenderOption);
        }
    }

    /**
     * Before readiness, each script and its callback are queued in call order for onReady. After
     * readiness they run at once, and nothing happens, callback included, when the web view is
     * null.
     */
    public void evaluateJS(String js, ValueCallback<String> callback) {
        if (prerenderReady) {
            if (prerenderWebView != null) {
                prerenderWebView.evaluateJavascript(js, callback);
            }
        } else {
            if (pendingJsList == null) {
                pendingJsList = new ArrayList<>();
            }
            pendingJsList.add(new PendingJS(js, callback));
        }
    }

    /**
     * Holds one queued script and its result callback until onReady flushes the queue.
     */
    class PendingJS {
        private String                js;
        private ValueCallback<String> callback;

        public PendingJS(String js, ValueCallback<String> callback) {
            this.js = js;
            this.callback = callback;
        }

        public ValueCallback<String> getCallback() {
            return callback;
        }

        public String getJs() {
            return js;
        }
    }
}
