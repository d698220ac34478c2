/*
 * Handles web snapshot requests. A MSG_WEB_SNAPSHOT message carries a ShotRequest. The controller
 * walks every window stack to find the web view matching the request's jsCallbackId, then asks the
 * WebSnapshotProvider service to capture it. The resulting bitmap, or null on any failure, goes to
 * the request's callback with a first argument of 0 on every path.
 */
package com.alrivik.feature.deliprint;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.snapshot.WebSnapshotProvider;

import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.camera7.WebViewProvider;
import debug.DebugAssert;
import app.service.ServiceLocator;

import message.MessageIds;

public class WebSnapShotController extends BaseController {

    /**
     * Holds the page url, the id used to find the web view, and the callback. The fields are
     * package-private and final, and onMessage reads them directly.
     */
    public static class ShotRequest {
        final String url;
        final CmsUtils.CmsCallback<Bitmap> callback;
        final int jsCallbackId;

        public ShotRequest(@NonNull String url, @NonNull int jsCallbackId,
                           @NonNull CmsUtils.CmsCallback<Bitmap> callback) {
            // DebugAssert checks that the url is non-empty, the callback is non-null and the id is
            // non-zero; the values are stored either way.
            DebugAssert.assertFalse(TextUtils.isEmpty(url));
            DebugAssert.assertFalse(callback == null);
            DebugAssert.assertFalse(jsCallbackId == 0);

            this.url = url;
            this.callback = callback;
            this.jsCallbackId = jsCallbackId;
        }
    }

    /**
     * Searches stacks from index 0 upward, and within each stack from its first window onward. The
     * first window that matches wins: a WebWindow whose own ID equals the id, a WebViewProvider
     * that returns a web view at that id, or a CompassWindow whose wrapper's js callback id equals
     * it. Returns null when nothing matches.
     */
    private WebViewWrapper getWebViewByObdaLinId(int obdaLinId) {
        int stackCount = getWindowManager().getStackCount();
        for (int i = 0 ; i < stackCount; i++) {
            AbsWindow window = getWindowManager().getFirstWindow(i);
            while (window != null) {
                if (window instanceof WebWindow && window.getID() == obdaLinId) {
                    WebWindow webWindow = (WebWindow) window;
                    return webWindow.getWebView();
                }
                if (window instanceof WebViewProvider) {
                    WebViewWrapper webViewWrapper = ((WebViewProvider) window).getWebViewAt(obdaLinId);
                    if (webViewWrapper != null) {
                        return webViewWrapper;
                    }
                }
                if (window instanceof CompassWindow) {
                    CompassWebView webView = ((CompassWindow) window).getWebView();
                    if (webView != null &&
                            webView.getWebViewWrapper() != null
                    && webView.getWebViewWrapper().getJsCallBackId() == obdaLinId) return webView.getWebViewWrapper();
                }
                // The loop ends when getNextWindow yields null at the end of the stack.
                window = (AbsWindow) getWindowManager().getNextWindow(window);
            }
        }
        return null;
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.MSG_WEB_SNAPSHOT) {
            // Messages without a ShotRequest are dropped without calling any callback.
            if (!(msg.obj instanceof ShotRequest)) return;
            final ShotRequest request = (ShotRequest) msg.obj;
            final WebViewWrapper webViewWrapper = getWebViewByObdaLinId(request.jsCallbackId);
            // A missing or destroyed view is reported at once as a null bitmap, and no snapshot is
            // attempted.
            if (webViewWrapper == null || webViewWrapper.isDestroyed()) {
                request.callback.onResult(0, null);
                return;
            }
            ServiceLocator.getService(WebSnapshotProvider.class).takeSnapshot(
                    request.url, webViewWrapper, false,
                    new ServiceLocator.ResultCallback<WebSnapshotProvider.SnapshotData>() {
                        @Override
                        public void onResult(WebSnapshotProvider.SnapshotData snapshotData) {
                            // Missing snapshot data and a missing bitmap are both reported as a
                            // null bitmap.
                            if (snapshotData == null
                                    || snapshotData.bitmap == null) {
                                request.callback.onResult(0, null);
                                return;
                            }
                            request.callback.onResult(0, snapshotData.bitmap);
                        }
                    });
        }
    }

    /**
     * No notifications are handled.
     */
    @Override
    public void onNotification(int what, Message msg) {

    }
}
