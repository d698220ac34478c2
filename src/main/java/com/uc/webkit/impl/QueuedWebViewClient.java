/*
 * Wraps a contents client and, while deferring is true, keeps most callbacks away from the
 * delegate. Many callbacks are packed with their arguments into task objects and added to the
 * LinkedBlockingDeque in taskQueue. Others are settled at once: some hand their callback to an
 * x7_2 or e2_2 posted through PostTask, others report a negative code with url to the
 * NavigationCache from getNavigationCache(), and progress and favicon updates are dropped. Several
 * callbacks first return early when mResetPending is set. With deferring false, each override
 * passes its call to super or to mDelegate.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import java.security.Principal;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;

import com.uc.webkit.MessageDispatcher;

import org.chromium.android_webview.AwHttpAuthHandler;
import org.chromium.android_webview.e2_2;
import org.chromium.android_webview.g2_2;
import org.chromium.android_webview.permission.AwPermissionRequest;
import org.chromium.base.Callback;
import org.chromium.base.ThreadUtils;
import org.chromium.base.task.PostTask;
import org.chromium.url.Origin;

public final class QueuedWebViewClient extends ContentsClientWrapper {
    /**
     * Switches the overrides, except getStringValue, to their deferred path; it starts false and
     * detachDelegate clears it again.
     */
    public boolean deferring = false;
    /**
     * Key reported with each negative code to the NavigationCache and looked up in its entries by
     * onWindowFocusChanged; when null, that lookup is skipped.
     */
    public String url = null;
    /**
     * Holds the deferred tasks; every enqueue casts its queue to LinkedBlockingDeque, and
     * LruEntryMap clears that deque when it evicts an entry whose contents return this client.
     */
    public TaskQueueHolder taskQueue = null;
    /**
     * Read only by onEvent, where the value 2 is the one state in which events are queued while
     * deferring.
     */
    public int state;

    /**
     * Replaces the null field default with a fresh TaskQueueHolder, so each client queues into its
     * own holder.
     */
    public QueuedWebViewClient(ContentsDependencyHolder contentsDependencyHolder, com.uc.aosp.android.webkit.b0_2 webViewClient, String url) {
        super(contentsDependencyHolder, webViewClient);
        this.taskQueue = new TaskQueueHolder();
        this.url = url;
    }

    @Override
    public void onFormResubmission() {
        // Here and in several other callbacks the direct path calls mDelegate itself instead of
        // super; the queued task carries only this client.
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new FormResubmissionTask(this));
        } else {
            this.mDelegate.onFormResubmission();
        }
    }

    @Override
    public void onRenderComplete() {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new RenderCompleteTask(this));
        } else {
            super.onRenderComplete();
        }
    }

    @Override
    public void onPageRefresh() {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new PageRefreshTask(this));
        } else {
            this.mDelegate.onPageRefresh();
        }
    }

    @Override
    public void onStateRestored() {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new StateRestoredTask(this));
        } else {
            super.onStateRestored();
        }
    }

    @Override
    public void onFormDataSaved(String str) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new FormDataSaveTask(this, str));
        } else {
            super.onFormDataSaved(str);
        }
    }

    @Override
    public void onPermissionResult(AwPermissionRequest awPermissionRequest) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new PermissionResultTask(this, awPermissionRequest));
        } else {
            super.onPermissionResult(awPermissionRequest);
        }
    }

    @Override
    public void onUrlChanged(String str) {
        // A pending reset drops the URL change before deferring is checked, so it is neither
        // queued nor forwarded; the same early return guards several later callbacks.
        if (this.mResetPending) {
            return;
        }
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new UrlChangeTask(this, str));
        } else {
            super.onUrlChanged(str);
        }
    }

    @Override
    public void forwardCallback(Callback callback) {
        // While deferring, the Callback is only stored in the task; nothing here runs it.
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new ForwardCallbackTask(this, callback));
        } else {
            super.forwardCallback(callback);
        }
    }

    @Override
    public void onPageStarted(String str) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new PageStartedTask(this, str));
        } else {
            super.onPageStarted(str);
        }
    }

    @Override
    public void onAttachedFlush() {
        if (this.mResetPending) {
            return;
        }
        // The flush is not queued: deferring reports code -5 with url instead, so the call itself
        // is not kept for later.
        if (this.deferring) {
            getNavigationCache().reportCode(-5, this.url);
        } else {
            super.onAttachedFlush();
        }
    }

    @Override
    public void onLoadResourceDone(String str, boolean z) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new LoadResourceDoneTask(this, str, z));
        } else {
            super.onLoadResourceDone(str, z);
        }
    }

    @Override
    public void onProgressChanged(int i) {
        if (this.mResetPending) {
            return;
        }
        // Progress values reported while deferring are discarded rather than queued, so none of
        // them reaches super.
        if (this.deferring) {
            return;
        }
        super.onProgressChanged(i);
    }

    @Override
    public void onClientCertRequest(g2_2 awContentsClientCallbackHelper, String[] strArr, Principal[] principalArr, String str, int i) {
        if (this.mResetPending) {
            return;
        }
        // Not queued: the callback helper goes to a posted e2_2 task on r_2.a, code -8 is
        // reported, and the delegate is not asked.
        if (this.deferring) {
            PostTask.a(org.chromium.content_public.browser.r_2.a, new e2_2(awContentsClientCallbackHelper));
            getNavigationCache().reportCode(-8, this.url);
            return;
        }
        this.mDelegate.onClientCertRequest(awContentsClientCallbackHelper, strArr, principalArr, str, i);
    }

    @Override
    public void onGeolocationPrompt(String str, String str2, org.chromium.android_webview.y7_2 permissionCallback) {
        // Not queued: the permission callback is wrapped in an x7_2 and posted on r_2.a, with no
        // code reported; onReceivedAuthRequest, onReceivedError and onReceivedPostError take the
        // same path.
        if (this.deferring) {
            PostTask.a(org.chromium.content_public.browser.r_2.a, new org.chromium.android_webview.x7_2(permissionCallback));
        } else {
            super.onGeolocationPrompt(str, str2, permissionCallback);
        }
    }

    @Override
    public boolean onInterceptTouch(org.chromium.android_webview.g_2 t) {
        // Returns true to its caller as soon as the touch is queued, so the caller does not get
        // the result super would give.
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new InterceptTouchTask(this, t));
            return true;
        } else {
            return super.onInterceptTouch(t);
        }
    }

    @Override
    public void onScrollChanged(int i, int i2, boolean i3) {
        // Each call adds its own task at the deque's tail, so several scrolls made while deferring
        // are all kept, oldest first.
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new ScrollChangedTask(this, i, i2, i3));
        } else {
            super.onScrollChanged(i, i2, i3);
        }
    }

    @Override
    public boolean onOverscrollAllowed(boolean deltaX, boolean t) {
        if (this.mResetPending) {
            return false;
        }
        // Only an overscroll with at least one flag set is refused while deferring; for example
        // (false, true) reports -5 and returns false, while (false, false) still reaches super.
        if (this.deferring && (deltaX || t)) {
            getNavigationCache().reportCode(-5, this.url);
            return false;
        }
        return super.onOverscrollAllowed(deltaX, t);
    }

    @Override
    public void onCreateWindow(Message message, Message message2) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new CreateWindowTask(this, message, message2));
        } else {
            super.onCreateWindow(message, message2);
        }
    }

    @Override
    public void onPermissionPrompt(String str, org.chromium.android_webview.permission.b_2 permissionRequest) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new PermissionPromptTask(this, str, permissionRequest));
        } else {
            super.onPermissionPrompt(str, permissionRequest);
        }
    }

    @Override
    public void onNavigationCommitWithType(NavigationEntryAdapter navigationEntryAdapter, int i) {
        // The task keeps both the entry adapter and the int, and the direct path, like
        // onNavigationCommit, goes to mDelegate.
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new NavigationCommitWithTypeTask(this, navigationEntryAdapter, i));
        } else {
            this.mDelegate.onNavigationCommitWithType(navigationEntryAdapter, i);
        }
    }

    @Override
    public void onNavigationCommit(NavigationEntryAdapter navigationEntryAdapter) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new NavigationCommitTask(this, navigationEntryAdapter));
        } else {
            this.mDelegate.onNavigationCommit(navigationEntryAdapter);
        }
    }

    @Override
    public void onNewPicture(Picture picture) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new NewPictureTask(this, picture));
        } else {
            super.onNewPicture(picture);
        }
    }

    @Override
    public void onReceivedAuthRequest(String str, String str2, String str3, org.chromium.android_webview.y7_2 permissionCallback) {
        // Same posted x7_2 path as onGeolocationPrompt; the auth request is not queued.
        if (this.deferring) {
            PostTask.a(org.chromium.content_public.browser.r_2.a, new org.chromium.android_webview.x7_2(permissionCallback));
        } else {
            super.onReceivedAuthRequest(str, str2, str3, permissionCallback);
        }
    }

    @Override
    public void onScriptAlert(String str, String str2, String str3) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new ScriptAlertTask(this, str, str2, str3));
        } else {
            super.onScriptAlert(str, str2, str3);
        }
    }

    @Override
    public void onScaleChanged(float f, float f2) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new ScaleChangedTask(this, f, f2));
        } else {
            super.onScaleChanged(f, f2);
        }
    }

    @Override
    public void onKeyEvent(KeyEvent keyEvent) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new KeyEventTask(this, keyEvent));
        } else {
            super.onKeyEvent(keyEvent);
        }
    }

    @Override
    public void onSslCertificateCheck(Callback callback, SslError error) {
        if (this.mResetPending) {
            return;
        }
        // While deferring, the SSL check is not queued and the callback is not called here; code
        // -7 with url is reported instead.
        if (this.deferring) {
            if (error != null) {
                error.getUrl();
            }
            getNavigationCache().reportCode(-7, this.url);
            return;
        }
        this.mDelegate.onSslCertificateCheck(callback, error);
    }

    @Override
    public void onPageFormResubmission() {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new PageFormResubmissionTask(this));
        } else {
            this.mDelegate.onPageFormResubmission();
        }
    }

    @Override
    public void onLoadUrl(String str, boolean flag) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new LoadUrlTask(this, str, flag));
        } else {
            super.onLoadUrl(str, flag);
        }
    }

    @Override
    public void onScrollResult(org.chromium.android_webview.f7_2 direction, org.chromium.android_webview.k7_2 scrollType) {
        if (this.mResetPending) {
            return;
        }
        // Scroll results are not queued while deferring; code -10 is reported with url and the
        // direct call is skipped.
        if (this.deferring) {
            getNavigationCache().reportCode(-10, this.url);
        } else {
            super.onScrollResult(direction, scrollType);
        }
    }

    @Override
    public void onReceivedError(String failingUrl, String error, org.chromium.android_webview.y7_2 callback) {
        if (this.deferring) {
            PostTask.a(org.chromium.content_public.browser.r_2.a, new org.chromium.android_webview.x7_2(callback));
        } else {
            super.onReceivedError(failingUrl, error, callback);
        }
    }

    @Override
    public void onPageCommitVisible(String str) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new PageCommitVisibleTask(this, str));
        } else {
            super.onPageCommitVisible(str);
        }
    }

    @Override
    public void onEvent(int i, Object obj) {
        if (this.mResetPending) {
            return;
        }
        // Queues only when both conditions hold, deferring and state 2; with deferring true and
        // state 1, for example, the event still goes straight to super.
        if (this.deferring && this.state == 2) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new EventTask(this, i, obj));
        } else {
            super.onEvent(i, obj);
        }
    }

    @Override
    public boolean shouldInterceptNavigation(org.chromium.android_webview.v1_2 awContentsClientCallbackHelper, org.chromium.content_public.common.a_2 loadUrlParams, Origin origin, boolean isDocumentHtml) {
        // While deferring, the navigation is never intercepted: false is returned without queuing
        // or asking super.
        if (this.deferring) {
            return false;
        }
        return super.shouldInterceptNavigation(awContentsClientCallbackHelper, loadUrlParams, origin, isDocumentHtml);
    }

    @Override
    public void onLoadStart() {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new LoadStartTask(this));
        } else {
            super.onLoadStart();
        }
    }

    @Override
    public void onReceivedPostError(String str, String str2, org.chromium.android_webview.y7_2 permissionCallback) {
        if (this.deferring) {
            PostTask.a(org.chromium.content_public.browser.r_2.a, new org.chromium.android_webview.x7_2(permissionCallback));
        } else {
            super.onReceivedPostError(str, str2, permissionCallback);
        }
    }

    @Override
    public void onFaviconReceived(Bitmap bitmap) {
        // Favicons received while deferring are dropped, not queued.
        if (this.deferring) {
            return;
        }
        super.onFaviconReceived(bitmap);
    }

    @Override
    public void onPageFinished(String str) {
        if (this.mResetPending) {
            return;
        }
        // A pending reset drops the finish before queueing; otherwise the deferred path queues it
        // and the direct path calls mDelegate, not super.
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new PageFinishedTask(this, str));
        } else {
            this.mDelegate.onPageFinished(str);
        }
    }

    @Override
    public void onPermissionRequest(AwPermissionRequest awPermissionRequest) {
        // PermissionRequestTask3 calls this method again when it runs, so a task run while
        // deferring is still true is queued once more instead of reaching super.
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new PermissionRequestTask3(this, awPermissionRequest));
        } else {
            super.onPermissionRequest(awPermissionRequest);
        }
    }

    @Override
    public void onFirstVisuallyNonEmpty() {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new FirstVisuallyNonEmptyTask(this));
        } else {
            super.onFirstVisuallyNonEmpty();
        }
    }

    @Override
    public void onReceivedHttpAuth(AwHttpAuthHandler awHttpAuthHandler, String str, String str2) {
        if (this.mResetPending) {
            return;
        }
        // While deferring, a() is called on the handler and code -6 is reported; the request is
        // not queued and super is not called.
        if (this.deferring) {
            awHttpAuthHandler.a();
            getNavigationCache().reportCode(-6, this.url);
            return;
        }
        super.onReceivedHttpAuth(awHttpAuthHandler, str, str2);
    }

    @Override
    public void onGeometryChanged() {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new GeometryChangedTask(this));
        } else {
            super.onGeometryChanged();
        }
    }

    @Override
    public void onTitleReceived(String str) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new TitleReceivedTask(this, str));
        } else {
            this.mDelegate.onTitleReceived(str);
        }
    }

    @Override
    public void detachDelegate() {
        super.detachDelegate();
        // Cleared after super.detachDelegate returns; tasks already in the queue stay there, and
        // later calls, including PermissionRequestTask3 re-calling onPermissionRequest, take the
        // direct path.
        this.deferring = false;
    }

    @Override
    public void onMetadataReceived(HashMap metadata) {
        String preFetchMode;
        // Example: prefetchMode 1 with metadata preread set to NO lowercases to no, reports -14
        // and drops the metadata; mode 2 reads prerender instead; any other mode, a missing key or
        // any other value queues the metadata in a MetaDataTask.
        if (this.deferring) {
            preFetchMode = null;
            if (this.getNavigationCache().prefetchMode == 1) {
                preFetchMode = (String) metadata.get("preread");
            } else if (this.getNavigationCache().prefetchMode == 2) {
                preFetchMode = (String) metadata.get("prerender");
            }
            // Locale.US makes the lowercase comparison independent of the device's default locale.
            if (preFetchMode != null && "no".equals(preFetchMode.toLowerCase(Locale.US))) {
                getNavigationCache().reportCode(-14, this.url);
                return;
            }
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new MetaDataTask(this, metadata));
            return;
        }
        this.mDelegate.onMetadataReceived(metadata);
    }

    @Override
    public void resetNavigation(String str, int i, String str2) {
        if (this.mResetPending) {
            return;
        }
        // A navigation reset is refused while deferring, reporting code -12 with url instead of
        // queuing it.
        if (this.deferring) {
            getNavigationCache().reportCode(-12, this.url);
        } else {
            super.resetNavigation(str, i, str2);
        }
    }

    @Override
    public void onWindowFocusChanged(int i) {
        if (this.mResetPending) {
            return;
        }
        // While deferring, the value is recorded instead of forwarded: the entry for url gets flag
        // true and hitCount i, and the dispatcher, if set, gets onMessage(i, url). A null url or a
        // missing entry makes the call do nothing.
        if (this.deferring) {
            NavigationCache navigationCache = this.getNavigationCache();
            String url = this.url;
            if (url != null) {
                EntryHolder entry = (EntryHolder) navigationCache.entries.get(url);
                if (entry != null) {
                    assert entry.entry != null;
                    entry.flag = true;
                    entry.hitCount = i;
                    MessageDispatcher messageDispatcher = navigationCache.dispatcher;
                    if (messageDispatcher != null) {
                        messageDispatcher.onMessage(i, url);
                    }
                }
            }
        } else {
            super.onWindowFocusChanged(i);
        }
    }

    @Override
    public void onLoadError(String str) {
        if (this.deferring) {
            ((LinkedBlockingDeque) this.taskQueue.queue).add(new LoadErrorTask(this, str));
        } else {
            super.onLoadError(str);
        }
    }

    @Override
    public String getStringValue(int i, String str) {
        // Plain pass-through: unlike the other overrides it checks neither deferring nor
        // mResetPending.
        return super.getStringValue(i, str);
    }

    @Override
    public boolean onJsApiCall(String pageUrl, String name) {
        // Must run on the thread ThreadUtils.runningOnUiThread() checks for.
        assert ThreadUtils.runningOnUiThread();
        // While deferring, the call is offered to the dispatcher with this client's url and never
        // reaches super; when not deferring it goes straight to super.
        if (this.deferring) {
            NavigationCache cache = getNavigationCache();
            String oldUrl = this.url;

            // Without a dispatcher the call is neither offered nor reported, and false is
            // returned.
            if (cache.dispatcher == null) {
                return false;
            }

            Bundle bundle = new Bundle();
            bundle.putString("key", "jsapi");
            bundle.putString("method", pageUrl);
            bundle.putString("argument", name);
            // Returns true and reports code -11 only when the dispatcher accepts the "jsapi"
            // bundle. Otherwise it returns false.
            if (cache.dispatcher.onEvent(oldUrl, bundle)) {
                getNavigationCache().reportCode(-11, this.url);
                return true;
            }
            return false;
        }
        return super.onJsApiCall(pageUrl, name);
    }
}
