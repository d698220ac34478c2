/*
 * Forwards web-contents client callbacks to a delegate, adds navigation bookkeeping and gathers
 * load statistics. Many callbacks are gated on mAttached. After j() runs, the delegate is a
 * NoOpWebViewClient and the navigation controller is gone, so gated callbacks are dropped and
 * ungated ones reach the no-op client. k(String) starts tracking an http load, a(int, Object)
 * records event numbers into mEventNames, and event 24 may then post a statistics task. When a
 * NavigationController2 exists, gesture navigations can be recorded and loaded through it, and the
 * history count, index and cache queries read from it.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import java.net.URL;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import com.uc.aosp.android.webkit.WebViewHost;

import org.chromium.android_webview.AwHttpAuthHandler;
import org.chromium.android_webview.AwRenderProcess;
import org.chromium.android_webview.f7_2;
import org.chromium.android_webview.g2_2;
import org.chromium.android_webview.k0_2;
import org.chromium.android_webview.k7_2;
import org.chromium.android_webview.m0_2;
import org.chromium.android_webview.n4_2;
import org.chromium.android_webview.o0_2;
import org.chromium.android_webview.r5_2;
import org.chromium.android_webview.u1_2;
import org.chromium.android_webview.v1_2;
import org.chromium.android_webview.w1_2;
import org.chromium.android_webview.x1_2;
import org.chromium.android_webview.x7_2;
import org.chromium.android_webview.y7_2;
import org.chromium.android_webview.permission.AwPermissionRequest;
import org.chromium.base.Callback;
import org.chromium.base.KLogImpl;
import org.chromium.base.TraceEvent;
import org.chromium.base.task.PostTask;
import org.chromium.base.timing.PageLoadTimingKeys;
import org.chromium.components.embedder_support.util.WebResourceResponseInfo;
import org.chromium.url.Origin;

public class ContentsClientWrapper extends x1_2 {
    /**
     * Starts as the constructor's adapter and is swapped for a NoOpWebViewClient in j().
     */
    public x1_2 mDelegate;
    /**
     * Keeps the constructor's adapter after j() swaps mDelegate, so the two surface callbacks
     * still reach it.
     */
    public final org.chromium.android_webview.x1_2 mOriginalDelegate;
    /**
     * Created only when a host is given and NavigationController2 is enabled, and cleared in j();
     * each use checks it for null first.
     */
    public NavigationController2 mNavigationManager;
    public boolean mResetPending = false;
    /**
     * Takes the result of the gesture navigation path in the navigation override and is cleared by
     * h(String); while true, c(int) holds back progress above 10.
     */
    public boolean mNavigationPending = false;
    /**
     * mDetached and mAttached always change together in the constructor and j(), so a check like
     * !mAttached && mDetached holds only after j().
     */
    public boolean mDetached;
    public boolean mAttached;

    /**
     * Holds event numbers as strings, recorded by a(int, Object) while e_2.w() is true, plus the
     * marker "fvnep" added by k(); k(String) clears it for each new http load.
     */
    public final HashSet mEventNames = new HashSet();
    /**
     * -1 means no tracked load; it is reset to -1 after a report, so each load reports at most
     * once.
     */
    public long mLoadStartTime = -1;
    /**
     * Lets the first event 24 this wrapper sees go on to the report checks even when no load has
     * been tracked.
     */
    public boolean mFirstEventPending = true;
    public boolean mTrackingLoad = false;

    public ContentsClientWrapper(ContentsClientAdapter delegate,
            WebViewHost navigationState) {
        // super receives the current thread's Looper, which is null on a thread that has none.
        super(Looper.myLooper());
        // The delegate is required; a null one fails construction at once.
        if (delegate == null) {
            throw new RuntimeException();
        }
        if (navigationState != null && NavigationController2.isEnabled()) {
            mNavigationManager = NavigationController2.create(navigationState);
        }
        mDelegate = delegate;
        mOriginalDelegate = mDelegate;
        mAttached = true;
        mDetached = false;
    }

    /**
     * Like the other mAttached guards, this drops the callback after j(), and this method then
     * never invokes it.
     */
    @Override
    public void a(Callback callback) {
        if (mAttached) {
            mDelegate.a(callback);
        }
    }

    // Reports load statistics of a tracked page when event 24 arrives.
    public final void handleWebviewEventForHighAvailablity(int iEventType, Object object) {
        // When the global setting e_2.w() is false, nothing is recorded or reported.
        if (org.chromium.base.global_settings.e_2.w()) {
            mEventNames.add(String.valueOf(iEventType));
        } else {
            return;
        }

        // Every other event is only recorded; only event 24 can lead to a report.
        if (iEventType != 24) {
            return;
        }

        // Continues while a load is tracked, or once for the very first event 24 even without
        // tracking.
        if (!mTrackingLoad && !mFirstEventPending)
            return;
        mFirstEventPending = false;

        String url = "";
        if (object != null && object instanceof String) {
            url = (String) object;
        }

        // Reports only http urls; a null or non-string object gives an empty url, which fails
        // this check.
        if (!url.startsWith("http"))
            return;

        // If any of events 8, 7, 17 or 11 was seen since the load began, there is no report.
        if (mEventNames.contains(String.valueOf(8)))
            return;

        if (mEventNames.contains(String.valueOf(7)))
            return;

        if (mEventNames.contains(String.valueOf(17)))
            return;

        if (mEventNames.contains(String.valueOf(11)))
            return;
        // There must be a start time and at least 10 seconds since it. For example, a start at
        // 1000 ms and the event at 9000 ms gives 8000 < 10000, so there is no report.
        if (mLoadStartTime < 0 || System.currentTimeMillis() - mLoadStartTime < 10 * 1000)
            return;

        HashMap statParams = new HashMap();
        // A url that fails to parse throws inside this try and is swallowed. The report then goes
        // on without the url keys, while a parsed url with no uc_biz_str in its query ends it.
        try {
            URL u = new URL(url);
            String qry = u.getQuery();
            if (qry == null || !qry.contains("uc_biz_str"))
                return;
            String baseUrl = u.getProtocol() + "://" + u.getHost() + u.getPath();
            statParams.put("url", baseUrl);
            statParams.put("urlqry", u.getQuery() == null ? "" : u.getQuery());
            statParams.put("urlref", u.getRef() == null ? "" : u.getRef());
        } catch (Throwable e) {
        }

        // fp is 3 without event 5. With event 5 it is -1 only if both "fvnep" and event 6 were
        // also seen, and 4 otherwise.
        String fpValue;
        if (mEventNames.contains(String.valueOf(5))) {
            if (mEventNames.contains("fvnep") && mEventNames.contains(String.valueOf(6))) {
                fpValue = "-1";
            } else {
                fpValue = "4";
            }
        } else {
            fpValue = "3";
        }
        statParams.put("fp", fpValue);
        statParams.put("bid", "wbkpgbid");
        long stay = System.currentTimeMillis() - mLoadStartTime;
        // Clearing the start time makes any later event 24 for the same load fail the start-time
        // check.
        mLoadStartTime = -1;
        statParams.put("stay", String.valueOf(stay));
        KLogImpl.a("java", 1,
                "WebViewCallback.handleWebviewEventForHighAvailablity,  this:" + hashCode()
                        + " fpValue:" + fpValue + " stay:" + stay + " url:" + url);
        // The statistics go to the executor g_2.f as a BkpgStatsRunnable instead of being handled
        // inline.
        org.chromium.base.task.g_2.f.execute(new BkpgStatsRunnable(statParams));
    }

    /**
     * Answers synchronously with a new c_2 and never consults the delegate.
     */
    @Override
    public final void b(Callback callback) {
        org.chromium.android_webview.safe_browsing.c_2 res =
                new org.chromium.android_webview.safe_browsing.c_2();
        callback.onResult(res);
    }

    @Override
    public void i() {
        // Only a JsSdkRequestParser delegate receives this while attached; any other delegate is
        // skipped.
        if (mAttached && mDelegate instanceof JsSdkRequestParser) {
            ((JsSdkRequestParser)mDelegate).i();
        }
    }

    /**
     * Detaches the wrapper. Later callbacks hit the guards or reach the no-op client, and every
     * navigation-dependent path sees a null controller.
     */
    @Override
    public void j() {
        mDelegate = new NoOpWebViewClient();
        mAttached = false;
        mDetached = true;
        mNavigationManager = null;
        mResetPending = true;
    }

    @Override
    public final void f(String url) {
        mDelegate.f(url);
    }

    @Override
    public void o() {
        if (mAttached) {
            mDelegate.o();
        }
    }

    @Override
    public void k() {
        // Records the "fvnep" marker used by the fp choice even when detached and regardless of
        // e_2.w().
        mEventNames.add("fvnep");
        mDelegate.k();
    }

    @Override
    public void l() {
        if (mAttached) {
            mDelegate.l();
        }
    }

    @Override
    public void s() {
        if (mAttached && mDelegate instanceof JsSdkRequestParser) {
            ((JsSdkRequestParser)mDelegate).s();
        }
    }

    @Override
    public void h(String url) {
        // Cleared before the detach check, so progress suppression ends even after j().
        mNavigationPending = false;
        if (!mAttached && mDetached)
            return;

        mDelegate.h(url);
    }

    @Override
    public void a(String url, boolean immediate) {
        if (mAttached) {
            mDelegate.a(url, immediate);
        }
    }

    @Override
    public final void a(v1_2 request, u1_2 response) {
        // When request.b is set, the delegate first gets response.b, the status code from
        // response.a and the url request.a, and then the full request and response pair.
        if (request.b) {
            int statusCode = response.a;
            mDelegate.a(response.b, statusCode, request.a);
        }
        mDelegate.a(request, response);
    }

    @Override
    public void e(String url) {
        mDelegate.e(url);
    }

    @Override
    public void b(String url, boolean success) {
        if (mAttached) {
            mDelegate.b(url, success);
        }
    }

    @Override
    public void g(String url) {
        mDelegate.g(url);
    }

    @Override
    public void d(String url) {
        if (mAttached) {
            mDelegate.d(url);
        }
    }

    @Override
    public void c(String url) {
        if (mAttached) {
            mDelegate.c(url);
        }
    }

    @Override
    public void p() {
        mDelegate.p();
    }

    @Override
    public final boolean d() {
        // Always true, whatever the delegate would say.
        return true;
    }

    @Override
    public final boolean e() { return mDelegate.e(); }

    @Override
    public void h() {
        mDelegate.h();
    }

    @Override
    public final void d(int loadProgress) {
        mDelegate.d(loadProgress);
    }

    @Override
    public void c(int newProgress) {
        // While a navigation is pending, progress up to 10 passes and higher values are dropped;
        // for example, 10 is forwarded and 11 is not. After j(), all progress is dropped.
        if (mNavigationPending && newProgress > 10)
            return;
        if (!mAttached && mDetached)
            return;

        mDelegate.c(newProgress);
    }

    @Override
    public void a(Picture picture) {
        if (mAttached) {
            mDelegate.a(picture);
        }
    }

    @Override
    public final void b(String selection) {
        mDelegate.b(selection);
    }

    @Override
    public final Bitmap b() {
        // Gives null when detached instead of asking the no-op client.
        if (mAttached) {
            return mDelegate.b();
        }
        return null;
    }

    @Override
    public void a(Bitmap icon) {
        if (mAttached) {
            mDelegate.a(icon);
        }
    }

    @Override
    public final void b(AwRenderProcess renderProcess) {
        mDelegate.b(renderProcess);
    }

    @Override
    public final void a(AwRenderProcess renderProcess) {
        mDelegate.a(renderProcess);
    }

    @Override
    public void i(String title) {
        mDelegate.i(title);
    }

    @Override
    public void q() {
        mDelegate.q();
    }

    @Override
    public final void b(org.chromium.content_public.browser.h_2 surface) {
        // Uses the original adapter rather than mDelegate, so surface events survive j().
        if (mOriginalDelegate!=null) {
            mOriginalDelegate.b(surface);
        }
    }

    @Override
    public final void a(org.chromium.content_public.browser.h_2 surface) {
        if (mOriginalDelegate!=null) {
            mOriginalDelegate.a(surface);
        }
    }

    @Override
    public final void g() {
        mDelegate.g();
    }

    @Override
    public final void f() {
        mDelegate.f();
    }

    @Override
    public final void k(String url) {
        // Any url starting with "http", https included, restarts tracking and clears earlier
        // events; other urls leave the tracking state unchanged.
        if (url.startsWith("http")) {
            mEventNames.clear();
            mLoadStartTime = System.currentTimeMillis();
            mTrackingLoad = true;
        }
    }

    @Override
    public final boolean b(KeyEvent event) {
        // Reports the key as unhandled when detached.
        if (mAttached) {
            return mDelegate.b(event);
        }
        return false;
    }

    @Override
    public void a(KeyEvent event) {
        if (mAttached) {
            mDelegate.a(event);
        }
    }

    @Override
    public void r() {
        mDelegate.r();
    }

    @Override
    public boolean a(org.chromium.android_webview.g_2 event) {
        if (mAttached) {
            return mDelegate.a(event);
        }
        return false;
    }

    @Override
    public void a(int lPix, int tPix, boolean isFling) {
        if (!mAttached)
            return;
        mDelegate.a(lPix, tPix, isFling);
    }

    @Override
    public final void a(r5_2 downloadInfo, w1_2 retriever) {
        if (mAttached) {
            mDelegate.a(downloadInfo, retriever);
        }
    }

    @Override
    public void a(f7_2 offset, k7_2 offsetWithNestedScrolling) {
        if (mAttached) {
            mDelegate.a(offset, offsetWithNestedScrolling);
        }
    }

    @Override
    public void c(String failingUrl, String description, y7_2 callback) {
        // Other delegates don't see the request. Instead, an x7_2 wrapping the callback is posted
        // to r_2.a, whether or not the wrapper is attached.
        if (mDelegate instanceof JsSdkRequestParser) {
            ((JsSdkRequestParser) mDelegate).c(failingUrl, description, callback);
        } else {
            PostTask.a(org.chromium.content_public.browser.r_2.a, new x7_2(callback));
        }
    }

    @Override
    public boolean a(boolean ad, boolean dl) {
        // false unless the wrapper is attached and the delegate is a JsSdkRequestParser.
        if (mAttached && mDelegate instanceof JsSdkRequestParser) {
            return ((JsSdkRequestParser)mDelegate).a(ad, dl);
        }
        return false;
    }

    @Override
    public boolean a(
            v1_2 request, org.chromium.content_public.common.a_2 navParams, Origin initiatorOrigin,
            boolean isGesture) {
        // Only an exact "POST" in request.e counts as a post; posts skip b(request), so they can
        // be intercepted only on the controller path.
        boolean isPost = request.e.equals("POST");
        if (mAttached) {
            boolean needIntercept = false;
            if (!isPost) {
                // Timing stamps under the two PageLoadTimingKeys are written into request.f before
                // and after b(request) runs, so the headers passed on below include them.
                request.f.put(PageLoadTimingKeys.Helper.key(56398336),
                        Long.toString(System.currentTimeMillis()));
                needIntercept = b(request);
                request.f.put(PageLoadTimingKeys.Helper.key(43058228),
                        Long.toString(System.currentTimeMillis()));
            }
            // Routes through the controller only when nothing has intercepted yet, a controller
            // exists and is enabled, and the navigation came from a gesture.
            if (!needIntercept && mNavigationManager != null && NavigationController2.isEnabled()
                    && isGesture) {
                request.f.put(PageLoadTimingKeys.Helper.key(8972689),
                        Long.toString(System.currentTimeMillis()));
                NavigationController2 navigationManager = mNavigationManager;
                String url = request.a;
                HashMap headers = request.f;
                try (TraceEvent event = TraceEvent.scoped(
                        "WebViewNavigationManager.willNavigateToNewLocation2", url)) {
                    HomeSearchLeftBtnCmsModelParam cache = navigationManager.navigationCache;
                    // A cache hit intercepts the navigation without adding any history entry.
                    if (cache != null && cache.shouldIntercept(System.currentTimeMillis(), url)) {
                        needIntercept = true;
                    } else {
                        BackForwardEntry pending = navigationManager.pendingEntry;
                        // The last argument is true only when a pending entry exists, is
                        // unfinished, and its owner's client is this wrapper.
                        int entryId = navigationManager.addEntry(url, url, isPost,
                                pending != null && !pending.isFinished()
                                        && pending.owner.getClient() == this);
                        org.chromium.content_public.browser.n_2 loadParams;
                        // Post entries get fresh params with only a form Content-Type header;
                        // other entries reuse request.f, which by now holds the timing stamps.
                        if (isPost) {
                            loadParams = org.chromium.content_public.browser.n_2.a(url, null);
                            HashMap postHeaders = new HashMap();
                            postHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                            loadParams.f = postHeaders;
                        } else {
                            loadParams = new org.chromium.content_public.browser.n_2(0, url);
                            loadParams.f = headers;
                        }
                        loadParams.e = navParams;
                        loadParams.m = true;
                        loadParams.b = initiatorOrigin;
                        needIntercept = navigationManager.loadEntry(entryId, loadParams);
                    }
                }
                // mNavigationPending changes only on this gesture path; the other branches leave
                // it as it was.
                mNavigationPending = needIntercept;
            }
            return needIntercept;
        } else if (isPost) {
            return false;
        } else {
            return b(request);
        }
    }

    @Override
    public void b(AwPermissionRequest request) {
        if (mAttached) {
            mDelegate.b(request);
        }
    }

    @Override
    public void a(String o, org.chromium.android_webview.permission.b_2 callback) {
        if (mAttached) {
            mDelegate.a(o,callback );
        }
    }

    @Override
    public void a(AwPermissionRequest request) {
        if (mAttached) {
            mDelegate.a(request);
        }
    }

    @Override
    public void a(String url, String permission, y7_2 callback) {
        // Same fallback as c(String, String, y7_2): any other delegate just gets x7_2 posted to
        // r_2.a.
        if (mDelegate instanceof JsSdkRequestParser) {
            ((JsSdkRequestParser) mDelegate).a(url, permission, callback);
        } else {
            PostTask.a(org.chromium.content_public.browser.r_2.a, new x7_2(callback));
        }
    }

    @Override
    public void a(String host, String realm, String account,
                                         y7_2 callback) {
        if (mDelegate instanceof JsSdkRequestParser) {
            ((JsSdkRequestParser)mDelegate).a(host, realm, account, callback);
        } else {
            PostTask.a(org.chromium.content_public.browser.r_2.a, new x7_2(callback));
        }
    }

    @Override
    public void a(Callback callback, SslError error) {
        mDelegate.a(callback, error);
    }

    @Override
    public void a(AwHttpAuthHandler handler, String host, String realm) {
        // Makes this wrapper the controller's active client unless detached; the delegate receives
        // the request either way.
        if (mNavigationManager != null && !mDetached) {
            mNavigationManager.setActiveClient(this);
        }
        mDelegate.a(handler, host, realm);
    }

    @Override
    public final void b(Callback callback, SslError error) {
        mDelegate.b(callback, error);
    }

    @Override
    public void a(g2_2 handler, String[] keyTypes,
                                       Principal[] principals, String host, int port) {
        mDelegate.a(handler, keyTypes, principals, host, port);
    }

    @Override
    public final boolean b(v1_2 request) {
        // For an http or https url with live contents, U0() runs on the contents before the
        // delegate is asked; the answer always comes from the delegate.
        if (mNavigationManager != null) {
            if (mNavigationManager.getContents() != null) {
                String url = request.a;
                if (url != null && url.startsWith("http")) {
                    org.chromium.base.Log.i("test_block",
                            "AwContentsClientWrapper.shouldOverrideUrlLoading, this:" + this
                                    + ", reset block patterns, url:" + url);
                    mNavigationManager.getContents().U0();
                }
            }
        }
        return mDelegate.b(request);
    }

    @Override
    public void b(int windowFocused) {
        // Focus makes this wrapper the controller's active client before the delegate is told.
        if (mNavigationManager != null && NavigationController2.isEnabled()) {
            mNavigationManager.setActiveClient(this);
        }

        if (mDelegate != null) {
            mDelegate.b(windowFocused);
        }
    }

    @Override
    public final void a(int w, int h, int ow, int oh) {
        mDelegate.a(w, h, ow, oh);
    }

    @Override
    public final int c() {
        return mDelegate.c();
    }

    @Override
    public void j(String data) {
        if (mAttached) {
            mDelegate.j(data);
        }
    }

    @Override
    public final boolean a(String url, int title,
            org.chromium.content.browser.input.g_2 callback) {
        return mDelegate.a(url, title, callback);
    }

    @Override
    public final boolean a(int id, k0_2 result) {
        return mDelegate.a(id, result);
    }

    @Override
    public void a(String url, int title, String calledId) {
        // Ignores its arguments and the delegate. With a live controller, it clears the active
        // client if an entry is pending, and if the list is not empty it sets the current entry's
        // cache mode to 3 and drops its post data.
        if (mNavigationManager != null && !mNavigationManager.destroyed) {
            if (mNavigationManager.pendingEntry != null) {
                mNavigationManager.setActiveClient((org.chromium.android_webview.x1_2) null);
            }
            NavigationList list = mNavigationManager.navigationList;
            if (!list.entryIds.isEmpty()) {
                BackForwardEntry pc = list.getCurrentEntry();
                pc.cacheState.mode = 3;
                pc.params.postData = null;
            }
        }
    }

    @Override
    public final int m() {
        // 0 when there is no controller or it is destroyed.
        return (mNavigationManager != null && !mNavigationManager.destroyed)
                ? mNavigationManager.navigationList.getEntryCount()
                : 0;
    }

    @Override
    public final int n() {
        // -1 when there is no live controller, so callers can tell there is no current entry.
        return (mNavigationManager != null && !mNavigationManager.destroyed)
                ? mNavigationManager.navigationList.getCurrentIndex()
                : -1;
    }

    public final HomeSearchLeftBtnCmsModelParam getNavigationCache() {
        // Unlike the history queries, this does not check whether the controller is destroyed.
        return mNavigationManager == null ? null : mNavigationManager.navigationCache;
    }

    @Override
    public final boolean a(n4_2 arg) {
        if (mNavigationManager != null && !mNavigationManager.destroyed) {
            NavigationList navigationList = mNavigationManager.navigationList;
            // Flags every stored entry before forwarding; ids missing from entryStore are skipped.
            for (Integer navId : (ArrayList<Integer>) navigationList.entryIds) {
                BackForwardEntry bfe =
                        (BackForwardEntry) navigationList.entryStore.entries.get(navId);
                if (bfe != null) {
                    bfe.cachePolicySetForFloat = true;
                }
            }
        }

        return mDelegate.a(arg);
    }

    @Override
    public final ResourceRequestResult a(int arg1, int arg2, int arg3,
            String url, String[] header, String[] values) {
        return mDelegate.a(arg1, arg2, arg3, url, header, values);
    }

    @Override
    public final void a(int widthSpec, int heightSpec) {
        mDelegate.a(widthSpec, heightSpec);
    }

    @Override
    public final void a(String url, String extraHeaders, String method,
            String contentType, String encoding, String jsCode, String arg7, String arg8,
            String[] arg9, boolean isQuickCall, boolean arg11, long arg12) {
        mDelegate.a(url, extraHeaders, method, contentType, encoding, jsCode, arg7, arg8, arg9,
                isQuickCall, arg11, arg12);
    }

    @Override
    public final boolean a(String[] arg1, int[] arg2, boolean arg3, int[] arg4,
            org.chromium.content.browser.input.p_2 callback) {
        return mDelegate.a(arg1, arg2, arg3, arg4, callback);
    }

    @Override
    public final void a(m0_2 result, boolean isDoneCounting, String text,
            String searchText, String arg5) {
        mDelegate.a(result, isDoneCounting, text, searchText, arg5);
    }

    @Override
    public final String a(String baseUrl, String url, String[] headerNames) {
        return mDelegate.a(baseUrl, url, headerNames);
    }

    @Override
    public final void a(o0_2 request, String[] arg1, String[] arg2) {
        mDelegate.a(request, arg1, arg2);
    }

    @Override
    public final WebResourceResponseInfo a(v1_2 request) {
        return mDelegate.a(request);
    }

    @Override
    public final void a(v1_2 request, WebResourceResponseInfo response) {
        mDelegate.a(request, response);
    }

    @Override
    public void a(HashMap map) {
        mDelegate.a(map);
    }

    @Override
    public void a(Message arg1, Message arg2) {
        if (mAttached) {
            mDelegate.a(arg1, arg2);
        }
    }

    @Override
    public void a(String url, String message, String defaultValue) {
        if (mAttached) {
            mDelegate.a(url, message, defaultValue);
        }
    }

    @Override
    public final void a(String url, String value, int type) {
        if (mAttached) {
            mDelegate.a(url, value, type);
        }
    }

    @Override
    public final String b(String arg1, int arg2, String arg3) {
        return mDelegate.b(arg1, arg2, arg3);
    }

    @Override
    public String a(int arg, String arg2) {
        // Logs the attached state and forwards even when detached.
        KLogImpl.a("U4_INJECT_JS", 1,
                "AwContentsClientWrapper#getInjectJSContent, type=" + arg + ", mAttachedToWebView="
                        + mAttached);
        return mDelegate.a(arg, arg2);
    }

    @Override
    public final String a(String key, int type) {
        return mDelegate.a(key, type);
    }

    @Override
    public void b(String failingUrl, String error, y7_2 callback) {
        if (mDelegate instanceof JsSdkRequestParser) {
            ((JsSdkRequestParser) mDelegate).b(failingUrl, error, callback);
        } else {
            PostTask.a(org.chromium.content_public.browser.r_2.a, new x7_2(callback));
        }
    }

    @Override
    public final String a(String key) {
        return mDelegate.a(key);
    }

    @Override
    public void a(float arg0, float arg1) {
        if (mAttached) {
            mDelegate.a(arg0, arg1);
        }
    }

    @Override
    public final void a(int arg) {
        if (mDelegate != null) {
            mDelegate.a(arg);
        }
    }

    @Override
    public final void a() {
        mDelegate.a();
    }

    @Override
    public void a(int arg1, Object arg2) {
        // The statistics run first, and any Throwable they throw is logged and swallowed, so the
        // delegate still receives the event.
        try {
            handleWebviewEventForHighAvailablity(arg1, arg2);
        } catch (Throwable mayneverhappen) {
            KLogImpl.a("java", 1, "WebViewCallback.handleWebviewEventForHighAvailablity, err:" + mayneverhappen);
        }
        mDelegate.a(arg1, arg2);
    }

    @Override
    public final Object a(int arg, Object arg2, ValueCallback callback) {
        return mDelegate.a(arg, arg2, callback);
    }

    @Override
    public void a(NavigationEntryAdapter arg) {
        mDelegate.a(arg);
    }

    @Override
    public void a(NavigationEntryAdapter entry, int type) {
        mDelegate.a(entry, type);
    }
}
