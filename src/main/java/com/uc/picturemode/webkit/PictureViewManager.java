/*
 * Connects a WebViewImpl page to picture features: reading picture mode, fetching and saving image
 * bytes, image info reporting, and opening either a photo browser or a WebViewPictureViewer. The
 * constructor records the calling thread's Looper and builds a PictureViewBridge that forwards to
 * the web view. The image info dispatcher is created lazily by requestImageInfo, and the viewer by
 * openPictureViewer. Image data arrives as a Bundle with a success flag and a byte array, and
 * results are handed on from a ThreadManager thread 2 runnable. Most methods expect the
 * constructing thread, but checkThread only logs when they are called on another one.
 */
package com.uc.picturemode.webkit;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import app.context2.Logger2;
import app.host.HostLocator;
import app.stat4.StatEvent;

import cms.PelreTo;

import com.uc.picturemode.PicturePictureViewerListener;
import com.uc.picturemode.webkit.picture.ImageInfoDispatcher;
import com.uc.picturemode.webkit.picture.PictureInfoFlowController;
import com.uc.picturemode.webkit.picture.WebViewPictureSaveHelper;
import com.uc.picturemode.webkit.picture.WebViewPictureViewer;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.WebView;
import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.ui.toast.ToastManager;

import photoview.PhotoBrowserLauncher;

import app.hostapi.ImageViewModelJumper;

import sniffer.recenttools.RecentToolsManager;

import java.util.HashMap;

public class PictureViewManager {

    private WebViewImpl webView;
    /**
     * Looper of the thread that built the manager; it is null if that thread had none, which makes
     * checkThread do nothing.
     */
    private final Looper looper;
    private PicturePictureViewerListener listener;

    private PictureViewBridge bridge;
    private ImageInfoDispatcher imageInfoDelegate;

    /**
     * Created the first time openPictureViewer takes the in-page viewer path, then reused.
     */
    private WebViewPictureViewer pictureViewer = null;

    PictureInfoFlowController infoFlowController = null;

    /**
     * Holds a state listener set before the viewer exists; openPictureViewer hands it to the new
     * viewer and clears it.
     */
    private WebViewPictureViewer.ViewerStateListener pendingViewerCallback = null;

    /**
     * Starts true and is set true again in openPictureViewer; reload and picture mode preparation
     * run only while it is set.
     */
    private boolean autoReload = true;

    public PictureViewManager(WebViewImpl view) {
        // Must come before any checkThread call, since checkThread compares against this Looper.
        looper = Looper.myLooper();
        checkThread();

        this.webView = view;
        checkThread();
        if (bridge == null) {
            bridge = new PictureViewBridge() {

                @Override
                public void reload() {
                    webView.refreshPictureMode();
                }

                @Override
                public int getPictureMode() {
                    // Maps the page's meta picture mode flag to 1 when set and 0 otherwise.
                    return webView.getMetaPictureMode() ? 1 : 0;
                }

                @Override
                public void requestPictureByUrl(String url, boolean flag, int i1, final ValueCallback<byte[]> callback) {
                    ValueCallback<android.os.Bundle> valueCallback = new ValueCallback<android.os.Bundle>() {
                        @Override
                        public void onReceiveValue(android.os.Bundle bundle) {
                            // A null bundle or a false success flag drops the request, and the
                            // caller's callback is never called.
                            if (bundle != null && bundle.getBoolean("success")) {
                                final byte[] data = bundle.getByteArray("data");
                                // Delivery happens later on ThreadManager thread 2, not on the
                                // thread that received the bundle; a null data array is dropped
                                // there too.
                                ThreadManager.postToThread(2, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null && data != null) {
                                            callback.onReceiveValue(data);
                                        }
                                    }
                                });
                            }
                        }
                    };
                    webView.requestImageData(url, valueCallback);
                }

                @Override
                public void removeImageInfoListener(IImageInfoListener listener) {
                    webView.removeImageInfoListener(listener);
                }

                @Override
                public void setImageInfoListener(IImageInfoListener listener, int minWidth, int minHeight, int minCssWidth, int minCssHeight) {
                    webView.setImageInfoListener(listener, minWidth, minHeight, minCssWidth, minCssHeight);
                }

                @Override
                public int getImageCount() {
                    // Reads the manager's viewer field at each call, because the viewer is created
                    // after the bridge.
                    return pictureViewer != null ? pictureViewer.getPictureCount() : 0;
                }
            };
        }
        infoFlowController = new PictureInfoFlowController();
        // Each manager gets its own controller, which openPictureViewer attaches to the viewer
        // before every open.
        infoFlowController.setListener(new ViewManagerFlowListener(PictureViewManager.this));
    }

    /**
     * Tracks the picsDetailShow event with the page url, title and the viewer's picture count as
     * total_count. It is called 1000 ms after openViewer succeeds, by which point the viewer field
     * has been set.
     */
    public static void reportPictureStat(PictureViewManager webView) {
        WebView webViewImpl = webView.webView;
        if (webViewImpl != null) {
            String url = webViewImpl.getUrl();
            String title = webViewImpl.getTitle();
            String size = "" + webView.pictureViewer.getPictureCount();
            StatEvent event = WebPageStats.textSelectionClick;
            HashMap<String, String> eventItemsMap = new HashMap<String, String>();
            eventItemsMap.put("url", url);
            eventItemsMap.put("title", title);
            eventItemsMap.put("total_count", size);
            StatAgent.trackSimpleEventWithMap(WebPageStats.picsDetailShow, eventItemsMap);
        }
    }

    /**
     * Static package-private accessor; getBridgeOf and getWebView below follow the same pattern
     * for the bridge and the web view.
     */
    static PicturePictureViewerListener getListener(PictureViewManager manager) {
        return manager.listener;
    }

    static PictureViewBridge getBridgeOf(PictureViewManager manager) {
        return manager.bridge;
    }

    static WebViewImpl getWebView(PictureViewManager manager) {
        return manager.webView;
    }

    /**
     * Only warns: it logs a stack trace naming the expected and actual Looper, then lets the call
     * continue.
     */
    private void checkThread() {
        if (looper != null) {
            if (Looper.myLooper() != looper) {
                Log.w("PictureViewManager", Log.getStackTraceString(new Throwable("A PictureViewManager method was called on thread '" + Thread.currentThread().getName() + "'. " + "All PictureViewManager methods must be called on the same thread. (" + "Expected Looper " + looper + " called on " + Looper.myLooper() + ", FYI main Looper is " + Looper.getMainLooper() + ")")));
            }
        }
    }

    /**
     * The dispatcher is built once, bound to the bridge, and reused; each call passes the new
     * listener, size thresholds and secondary flag on to it.
     */
    public void requestImageInfo(IImageInfoListener imageInfoListener, int minImageWidth, int minImageHeight, int minViewWidthCss, int minViewHeightCss, boolean secondary) {
        checkThread();
        if (imageInfoDelegate == null) {
            imageInfoDelegate = new ImageInfoDispatcher(bridge);
        }
        imageInfoDelegate.setListener(imageInfoListener, minImageWidth, minImageHeight, minViewWidthCss, minViewHeightCss, secondary);
    }

    public void setPictureViewerListener(PicturePictureViewerListener listener) {
        checkThread();
        this.listener = listener;
    }

    /**
     * Has no thread check. Before the viewer exists, the callback is parked in
     * pendingViewerCallback, and a later call replaces an earlier one.
     */
    public void setViewerCallback(WebViewPictureViewer.ViewerStateListener callback) {
        if (pictureViewer != null) {
            pictureViewer.setViewerStateListener(callback);
        } else {
            pendingViewerCallback = callback;
        }
    }

    /**
     * Returns true whether or not a viewer was open.
     */
    public boolean closeViewer() {
        checkThread();
        if (pictureViewer != null) {
            pictureViewer.closeViewer();
        }
        return true;
    }

    /**
     * Returns 0 when there is no web view or it has been destroyed; getScale below does the same.
     */
    public double getContentHeight() {
        WebViewImpl webView = this.webView;
        if (webView != null && !webView.isDestroyed()) {
            return webView.getContentHeight();
        }
        return 0.0f;
    }

    public Context getContext() {
        return webView.getContext();
    }

    /**
     * Returns 0 when the web view or its core view is missing; getScrollY2 and scrollBy2 apply the
     * same guard.
     */
    public int getViewHeight() {
        WebView webView = this.webView;
        if (webView != null && webView.getCoreView() != null) {
            return this.webView.getCoreView().getHeight();
        }
        return 0;
    }

    public WebView.HitTestResult getHitTestResult() {
        checkThread();
        return webView.getHitTestResult();
    }

    public WebViewPictureViewer getViewer() {
        checkThread();
        return pictureViewer;
    }

    public double getScale() {
        WebViewImpl webView = this.webView;
        if (webView != null && !webView.isDestroyed()) {
            return webView.getScale();
        }
        return 0.0f;
    }

    public int getScrollY2() {
        WebView webView = this.webView;
        if (webView != null && webView.getCoreView() != null) {
            return this.webView.getCoreView().getScrollY();
        }
        return 0;
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public String getUrl() {
        return webView.getUrl();
    }
    public PictureViewBridge getBridge() {
        return bridge;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Refreshes picture mode through the bridge, but only while autoReload is set.
     */
    public void reload() {
        checkThread();
        if (autoReload) {
            bridge.reload();
        }
        getWebView(this).getClass();
    }

    /**
     * Returns false after a toast when the page does not support picture viewing. Otherwise a CMS
     * switch chooses the photo browser, which always yields true, or the in-page viewer, whose
     * openViewer result is returned.
     */
    public boolean openPictureViewer(String id) {
        checkThread();
        boolean result = false;

        final String key = id;
        checkThread();
        RecentToolsManager.saveRaldeTec(0x43);
        if (!webView.isPictureViewSupported()) {
            ToastManager.getInstance().showToast("当前网页不支持查看图片", 0);
        } else {
            HostLocator.getInstance().getImageViewModelJumper().getClass();
            result = true;
            // The switch defaults to true, so the photo browser path is taken unless the switch is
            // turned off.
            boolean result2 = PelreTo.getBoolean("cms_enbale_webview_image_picker", true);

            if (result2) {
                ImageViewModelJumper jumper = HostLocator.getInstance().getImageViewModelJumper();
                WebViewImpl webViewImpl = webView;
                jumper.getClass();
                Logger2.assertTrue(webViewImpl instanceof WebViewImpl);
                new PhotoBrowserLauncher(webViewImpl).showPhotoBrowser();
            } else {
                // The pending state listener is handed over only here, when the viewer is first
                // created.
                if (pictureViewer == null) {
                    pictureViewer = new WebViewPictureViewer(getContext(), this);
                    pictureViewer.setViewerStateListener(pendingViewerCallback);
                    pendingViewerCallback = null;
                }
                // Re-attached on every open, before picture mode is prepared and the viewer is
                // opened.
                pictureViewer.setInfoFlowController(infoFlowController);
                autoReload = true;
                getWebView(this).getClass();
                if (autoReload) {
                    getWebView(this).preparePictureMode();
                }
                pictureViewer.setTabSwitchAnimated(autoReload);
                pictureViewer.setPendingKey(null);
                boolean result4 = pictureViewer.openViewer(key, -0x1, -0x1);
                result = result4;
                if (result4) {
                    final PictureViewManager pictureviewManager = PictureViewManager.this;
                    // The stat is reported 1000 ms after a successful open, on ThreadManager
                    // thread 2.
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            if (pictureviewManager != null) {
                                PictureViewManager.reportPictureStat(pictureviewManager);
                            }
                        }
                    }, 1000L);
                }
            }
        }
        return result;
    }

    public void pageDown(boolean down) {
        webView.pageDown(down);
    }

    public void post(Runnable runnable) {
        webView.post(runnable);
    }

    public void postDelayed(Runnable runnable, int delayMillis) {
        webView.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        webView.removeCallbacks(runnable);
    }

    /**
     * Fetches the image bytes for url and passes them to the viewer listener as
     * onRequestPictureByUrl(bytes, url, length). The listener is read when the delivery task runs,
     * so bytes are dropped if none is set then. A failed fetch produces no call at all.
     */
    public void requestPictureByUrl(final String url) {
        checkThread();

        ValueCallback<android.os.Bundle> valueCallback = new ValueCallback<android.os.Bundle>() {
            @Override
            public void onReceiveValue(android.os.Bundle bundle) {
                if (bundle != null && bundle.getBoolean("success")) {
                    final byte[] byteArray = bundle.getByteArray("data");
                    ThreadManager.postToThread(2, new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && byteArray != null) {
                                listener.onRequestPictureByUrl(byteArray, url, byteArray.length);
                            }
                        }
                    });
                }

            }
        };

        webView.requestImageData(url, valueCallback);
    }

    /**
     * When both imageUrl and path are given, fetches the image and then has
     * WebViewPictureSaveHelper save it asynchronously, passing true and the caller's callback.
     * Otherwise the callback at once receives a failure bundle built for imageUrl with an empty
     * extra.
     */
    public void savePicture(final String path, final String fileName, final String imageUrl, final ValueCallback<android.os.Bundle> callback) {
        if (imageUrl != null && path != null) {
            ValueCallback<android.os.Bundle> buildResultBundle = new ValueCallback<android.os.Bundle>() {
                @Override
                public void onReceiveValue(android.os.Bundle bundle) {
                    // A failed fetch ends here and the callback never hears of it; a null callback
                    // also skips the save itself.
                    if (bundle != null && bundle.getBoolean("success")) {
                        final byte[] data = bundle.getByteArray("data");
                        ThreadManager.postToThread(2, new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && data != null) {
                                    byte[] bytes = data;
                                    boolean flag = true;
                                    ValueCallback<Bundle> resultCallback = callback;
                                    String saveFileName = fileName;
                                    String savePath = path;
                                    String sourceUrl = imageUrl;
                                    WebViewPictureSaveHelper.saveImageAsync(savePath, saveFileName, sourceUrl, flag, resultCallback, bytes);

                                }
                            }
                        });
                    }
                }
            };
            WebViewImpl webView = getWebView(this);
            webView.requestImageData(imageUrl, buildResultBundle);
        } else {
            // A null callback makes this branch do nothing.
            if (callback != null) {
                boolean succeeded = false;
                String extra = "";
                android.os.Bundle bundle = WebViewPictureSaveHelper.buildResultBundle(succeeded, imageUrl, extra);

                callback.onReceiveValue(bundle);
            }
        }
    }

    public void scrollBy2(int x, int y) {
        WebView webView = this.webView;
        if (webView != null && webView.getCoreView() != null) {
            this.webView.getCoreView().scrollBy(x, y);
        }
    }

    /** The page's pictures as the image info dispatcher has them; null before any image request. */
    public PictureCollection getPictureCollection() {
        // Each call wraps the dispatcher in a new PictureCollection.
        return imageInfoDelegate == null ? null : new PictureCollection(imageInfoDelegate);
    }

    /**
     * The viewer begins to close: both image info listeners it set are dropped, which unregisters
     * the dispatcher from the page once both are gone.
     */
    public void onPictureViewerExit() {
        // Does nothing if image info was never requested, since only requestImageInfo creates the
        // dispatcher.
        if (imageInfoDelegate != null) {
            imageInfoDelegate.setListener(null, 0, 0, -1, -1, false);
            imageInfoDelegate.setListener(null, 0, 0, -1, -1, true);
        }
    }

    /**
     * The viewer has closed: the page's picture mode is read again, as when it was opened.
     * GUESS: nothing else in the tree listens for the close.
     */
    public void onPictureViewerClosed() {
        // Calls the same refreshPictureMode as the bridge's reload, but without the autoReload
        // check.
        if (webView != null) {
            webView.refreshPictureMode();
        }
    }
}
