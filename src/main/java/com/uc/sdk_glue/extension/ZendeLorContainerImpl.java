/*
 * Creates its IZendeLor through UCClient.getZendeLor, passing itself as the container, and
 * forwards view and snapshot queries to it, answering null when none was created. The engine-side
 * notify methods fan out to whichever state, visibility, parameter or surface listener was last
 * set, each skipped while unset. Full-screen requests go to the delegate of webViewImpl, which
 * this class never assigns, so they take effect only once other code sets it.
 */
package com.uc.sdk_glue.extension;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;

import com.uc.webkit.ResponseHandle;
import com.uc.webkit.impl.ZendeLorHost;
import com.uc.webview.export.extension.ZendeLorConfig;
import com.uc.webview.export.extension.IZendeLor;
import com.uc.webview.export.extension.IZendeLorContainer;
import com.uc.webview.export.extension.UCClient;

/**
 * Hosts an embedder-supplied IZendeLor and passes state, visibility, parameter and surface events
 * to the listeners it registers.
 */
public final class ZendeLorContainerImpl extends IZendeLorContainer.ZendeLorContainerWrapper implements ResponseHandle {

    /**
     * Receives surface available, size-changed and destroyed events; while null, those events are
     * dropped.
     */
    public IZendeLorContainer.SurfaceListener surfaceListener;

    /**
     * Null when no UCClient was passed or getZendeLor returned null; getView and getSnapshot then
     * return null.
     */
    public IZendeLor zendeLor;

    /**
     * Checked before each delegate call; while null, full-screen, size, data and poster calls do
     * nothing.
     */
    public ZendeLorHost webViewImpl;
    public IZendeLorContainer.OnStateChangedListener stateListener;
    public IZendeLorContainer.OnVisibilityChangedListener visibilityListener;
    public IZendeLorContainer.OnParamChangedListener paramListener;

    /**
     * Passes this before construction finishes, so getZendeLor sees a container whose listener
     * fields are all still null.
     */
    public ZendeLorContainerImpl(ZendeLorConfig zendeLorConfig, UCClient ucClient) {
        if (ucClient != null) {
            zendeLor = ucClient.getZendeLor(zendeLorConfig, this);
        }
    }

    public final void notifyVisibilityChanged(int viewVisibility) {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(viewVisibility);
        }
    }

    public final View getView() {
        if (zendeLor != null) {
            return zendeLor.getView();
        }
        return null;
    }

    /**
     * Attach, detach and destroy all go to the single state listener, so replacing that listener
     * redirects all three.
     */
    public final void notifyAttached() {
        if (stateListener != null) {
            stateListener.onAttachedToWebView();
        }
    }

    @Override
    public final void changeViewSize(int width, int height) {
        if (webViewImpl != null) {
            webViewImpl.delegate.getClass();
        }
    }

    public final void notifyDetached() {
        if (stateListener != null) {
            stateListener.onDetachedFromWebView();
        }
    }

    /**
     * Accepts any id and arguments and always returns null.
     */
    @Override
    public final Object invoke(int id, Object[] args) {
        return null;
    }

    /**
     * Enter and exit are passed to the host delegate; without a host they are dropped.
     */
    @Override
    public final void notifyEnterFullScreen() {
        if (webViewImpl != null) {
            webViewImpl.delegate.enterFullScreen();
        }
    }

    @Override
    public final void notifyExitFullScreen() {
        if (webViewImpl != null) {
            webViewImpl.delegate.exitFullScreen();
        }
    }

    public final void onDestroy() {
        if (stateListener != null) {
            stateListener.onDestroy();
        }
    }

    @Override
    public final void sendViewData(String data) {
        if (webViewImpl != null) {
            webViewImpl.delegate.getClass();
        }
    }

    /**
     * Each setter replaces any earlier listener of its kind; passing null stops that kind of
     * notification.
     */
    @Override
    public final void setOnParamChangedListener(IZendeLorContainer.OnParamChangedListener onParamChangedListener) {
        paramListener = onParamChangedListener;
    }

    @Override
    public final void setOnStateChangedListener(IZendeLorContainer.OnStateChangedListener onStateChangedListener) {
        stateListener = onStateChangedListener;
    }

    @Override
    public final void setOnVisibilityChangedListener(IZendeLorContainer.OnVisibilityChangedListener onVisibilityChangedListener) {
        visibilityListener = onVisibilityChangedListener;
    }

    @Override
    public final void setPosterUrl(String url) {
        if (webViewImpl != null) {
            webViewImpl.delegate.getClass();
        }
    }

    @Override
    public final void setSurfaceListener(IZendeLorContainer.SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    /**
     * The names and values arrays are passed through as given, with no length check or copy made
     * here.
     */
    public final void notifyParamChanged(String[] names, String[] values) {
        if (paramListener != null) {
            paramListener.onParamChanged(names, values);
        }
    }

    /**
     * The surface handle is passed straight through to the listener together with the surface and
     * its size.
     */
    public final void notifySurfaceAvailable(Surface surface, int width, int height, org.chromium.content.browser.p_2 surfaceHandle) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceAvailable(surface, width, height, surfaceHandle);
        }
    }

    public final void notifySurfaceSizeChanged(Surface surface, int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceSizeChanged(surface, width, height);
        }
    }

    public final void notifySurfaceDestroyed(Surface surface) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroyed(surface);
        }
    }

    /**
     * Delegates to the hosted IZendeLor's getSnapShot; returns null when no IZendeLor was created.
     */
    public final Bitmap getSnapshot() {
        if (zendeLor != null) {
            return zendeLor.getSnapShot();
        }
        return null;
    }
}
