/*
 * Wraps a CompassSwiper and acts as its web view client for the camera result pages. It registers
 * itself with the CameraPrerenderManager singleton through a posted callback in the constructor,
 * and release posts the matching removal. Error and web-view events are forwarded to the listener
 * when one is set. Resource requests go to BandwidthManager first, and to BrivanixCacheInterceptor
 * only when that returns null. After release the swiper field is null, so the getters return 0 or
 * null and detachFromParent does nothing.
 */
package com.alrivik.feature.study.result.prerender;

import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.CompassSwiper;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.IPage;
import com.uc.compass.webview.CompassWebViewClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

import bandwidth.BandwidthManager;
import app.image3.BrivanixCacheInterceptor;

/**
 * Compass web client for a camera result swiper; forwards load errors and web view events to an
 * optional listener and routes resource requests through the bandwidth and brivanix cache
 * interceptors.
 */
public class CameraCompassSwiper extends CompassWebViewClient {
    /**
     * Set by the constructor and cleared by release; most methods check it for null first.
     */
    private CompassSwiper compassSwiper;
    /**
     * Optional. Each place that calls it copies it into a local before the null check, so the
     * check and the call see the same value even if setListener runs in between.
     */
    private SwiperListener listener;

    public interface SwiperListener {
        void onReceivedError(ICompassWebView view, int errorCode, String description, String failingUrl);

        void onSwiperReady();

        void onWebViewEvent(ICompassWebView view, int eventType, Object data);
    }

    /**
     * Registration and the scrollbar and restrict settings run only when the manager runs the
     * posted callback. That callback reads the field again, so if release has already nulled it,
     * addSwiper still runs but the settings are skipped.
     */
    public CameraCompassSwiper(CompassSwiper compassSwiper) {
        this.compassSwiper = compassSwiper;
        CameraPrerenderManager.getInstance().post(new ValueCallback<CameraPrerenderManager>() {
            @Override
            public void onReceiveValue(CameraPrerenderManager cameraPrerenderManager) {
                cameraPrerenderManager.addSwiper(CameraCompassSwiper.this);
                if (CameraCompassSwiper.this.compassSwiper != null) {
                    CameraCompassSwiper.this.compassSwiper.setVerticalScrollBarEnabled(false);
                    CameraCompassSwiper.this.compassSwiper.setEnableRestrict(true);
                }
            }
        });
    }

    /**
     * Uses the manager passed in, not the singleton. onReady is posted right after prerender is
     * requested, so it says nothing about whether the prerender succeeded; a null callback is
     * allowed.
     */
    public static void prepareSwiper(CameraCompassSwiper cameraCompassSwiper, String url, final PreRenderCallback preRenderCallback, CameraPrerenderManager cameraPrerenderManager) {
        cameraPrerenderManager.prerender(cameraCompassSwiper.compassSwiper, url);
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (preRenderCallback != null) {
                    preRenderCallback.onReady();
                }
            }
        });
    }

    /**
     * Pages are detached before the swiper is destroyed, so no page calls back into this object
     * afterwards. The removal is posted even when the swiper is already null, so a second release
     * posts a second removal.
     */
    public void release() {
        CompassSwiper compassSwiper = this.compassSwiper;
        if (compassSwiper != null) {
            int index = 0;
            // Walks indices from 0 and stops at the first null page, so it relies on the pages
            // having contiguous indices.
            while (true) {
                ICompassPage page = compassSwiper.getPage(index);
                if (page == null) {
                    break;
                }
                page.setClient(null);
                page.setPageCallback(null);
                index++;
            }
            this.compassSwiper.setClient(null);
            this.compassSwiper.destroy();
            this.compassSwiper = null;
        }
        // When run, this removes the swiper from the manager and then refreshes the manager.
        CameraPrerenderManager.getInstance().post(new SwiperValueCallback(this));
    }

    public CompassSwiper getCompassSwiper() {
        return this.compassSwiper;
    }

    /**
     * Returns 0 when there is no swiper, no top bar, or no top-bar view, and also before layout
     * has given the view a height.
     */
    public int getTopBarHeight() {
        CompassSwiper compassSwiper = this.compassSwiper;
        if (compassSwiper == null) {
            return 0;
        }
        IPage topBar = compassSwiper.getTopBar();
        if (topBar != null && topBar.getView() != null) {
            return topBar.getView().getHeight();
        }
        return 0;
    }

    /**
     * Returns null when there is no swiper or when the current page's web view is not a
     * CompassWebView.
     */
    public WebViewWrapper getCurrentWebViewWrapper() {
        if (this.compassSwiper == null) {
            return null;
        }
        ICompassWebView webView = this.compassSwiper.currentPage().getWebView();
        if (webView instanceof CompassWebView) {
            return ((CompassWebView) webView).getWebViewWrapper();
        }
        return null;
    }

    /**
     * Only removes the view from its parent; the swiper itself is kept and can be attached again.
     */
    public void detachFromParent() {
        CompassSwiper compassSwiper = this.compassSwiper;
        if (compassSwiper != null && (compassSwiper.getParent() instanceof ViewGroup)) {
            ((ViewGroup) this.compassSwiper.getParent()).removeView(this.compassSwiper);
        }
    }

    /**
     * The offscreen page limit is set before render is called. onSwiperReady is posted even when
     * there is no swiper. The listener is read when the runnable runs, so a listener set right
     * after preload still receives the call.
     */
    public void preload() {
        CompassSwiper compassSwiper = this.compassSwiper;
        if (compassSwiper != null) {
            compassSwiper.setOffscreenPageLimit(5);
            this.compassSwiper.render();
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                SwiperListener swiperListener = CameraCompassSwiper.this.listener;
                if (swiperListener != null) {
                    swiperListener.onSwiperReady();
                }
            }
        });
    }

    public void setListener(SwiperListener swiperListener) {
        this.listener = swiperListener;
    }

    @Override
    public void onReceivedError(ICompassWebView view, int errorCode, String description, String failingUrl) {
        SwiperListener swiperListener = this.listener;
        if (swiperListener != null) {
            swiperListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onWebViewEvent(ICompassWebView view, int eventType, Object data) {
        SwiperListener swiperListener = this.listener;
        if (swiperListener != null) {
            swiperListener.onWebViewEvent(view, eventType, data);
        }
    }

    /**
     * For example, if BandwidthManager returns a response, the cache interceptor is never asked.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request) {
        WebResourceResponse response = BandwidthManager.interceptRequest(request);
        return response == null ? BrivanixCacheInterceptor.interceptRequest(request) : response;
    }
}
