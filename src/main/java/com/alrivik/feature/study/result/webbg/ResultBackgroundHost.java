/*
 * Owns the shared pre-render web view that serves as the result-page background and routes its
 * callbacks. The constructor takes the view from CameraWebPreRenderManager, installs
 * PreviewWebViewClientFactory and a long-click consumer, and disables the cache. load stores the
 * listener that the factory's clients read and then starts loading, while bindLayer supplies the
 * layer that receives overscroll. release detaches and drops the view, after which load does
 * nothing.
 */
package com.alrivik.feature.study.result.webbg;

import android.content.Context;

import com.uc.webview.export.WebView;
import com.alrivik.feature.study.result.prerender.CameraPreRenderView;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.MelriLioLayer;

import java.lang.ref.WeakReference;

public class ResultBackgroundHost {
    private Context context;
    private CameraPreRenderView preRender;
    private ResultBackgroundListener callback;
    private WeakReference<MelriLioLayer> layerRef;
    public interface ResultBackgroundListener {
        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onWebViewEvent(WebView view, int event, Object data);

        void onPageFinished(WebView webView, String url);
    }

    public ResultBackgroundHost(Context context) {
        this.context = context;
        if (preRender == null) {
            preRender = CameraWebPreRenderManager.getInstance().getOrCreatePreRenderView();
            preRender.getWebViewWrapper().setWebViewCallback(new PreviewWebViewClientFactory(ResultBackgroundHost.this, preRender.getWebViewWrapper()));
            preRender.getWebViewWrapper().setLongClickListener(new ConsumeLongClickListener(this));
            if (preRender.getWebViewWrapper().getWebViewSetting()  != null) {
                preRender.getWebViewWrapper().getWebViewSetting().setCacheEnabled(false);
            }
        }
    }

    static ResultBackgroundListener getCallback(ResultBackgroundHost host) {
        return host.callback;
    }

    static WeakReference<MelriLioLayer> getLayerRef(ResultBackgroundHost host) {
        return host.layerRef;
    }

    public void release() {
        if (this.preRender != null) {
            preRender.removeFromParent();
            preRender = null;
        }
    }

    public WebViewWrapper getWebViewWrapper() {
        // Dereferences preRender without a check, so this must be called before release.
        return preRender.getWebViewWrapper();
    }

    public void load(String url, CameraWebData cameraWebData, PreRenderCallback preRenderCallback, ResultBackgroundListener callback) {
        if (this.preRender == null) {
            return;
        }
        // Stored before attachAndLoad so that callbacks fired during the load already reach this
        // listener.
        this.callback = callback;
        preRender.attachAndLoad(url, cameraWebData, preRenderCallback);
    }

    public void bindLayer(MelriLioLayer layer) {
        // Held weakly so the host does not keep the layer alive.
        this.layerRef = new WeakReference<>(layer);
    }
}
