/*
 * Presents the engine's settings through the app-facing WebSettings API, by two routes.
 * Synchronized methods forward to the WebSettingsDelegate under this adapter's monitor. The
 * unsynchronized ones cast the delegate to WebSettingsImpl and work on its awSettings object
 * directly. The direct setters write that primary AwSettings first, then copy the value to each
 * still-reachable AwSettings held weakly in awSettingsRefs, while the matching getters read only
 * the primary.
 */
package com.uc.sdk_glue.webkit;

import com.uc.webview.export.WebSettings;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.chromium.android_webview.AwSettings;

import com.uc.aosp.android.webkit.LayoutAlgorithmMapper;
import com.uc.aosp.android.webkit.PluginStateMapper;
import com.uc.aosp.android.webkit.WebSettingsDelegate;
import com.uc.webkit.impl.WebSettingsImpl;

public final class WebSettingsAdapter extends WebSettings {
    /**
     * Declared as the interface, but always a WebSettingsImpl, because the only constructor takes
     * one; every cast below relies on this.
     */
    public final WebSettingsDelegate delegate;
    /**
     * Built around this adapter before the defaults below are applied, so it receives the instance
     * while construction is still running.
     */
    public final WebSettingsExtensionAdapter proxy;

    /**
     * After construction, DOM storage and the database are both on, until a caller turns them off.
     */
    public WebSettingsAdapter(WebSettingsImpl delegate) {
        this.delegate = delegate;
        this.proxy = new WebSettingsExtensionAdapter(this);
        // Holds the same monitor that the synchronized methods use for delegate calls.
        synchronized (this) {
            delegate.setAppCacheEnabled();
        }
        // These go through the public synchronized setters, so a later call can override either
        // default.
        setDomStorageEnabled(true);
        setDatabaseEnabled(true);
    }

    public boolean getAllowContentAccess() {
        // Reads the primary AwSettings without taking the adapter lock, so it can run alongside a
        // synchronized call on the same adapter.
        return ((WebSettingsImpl) delegate).awSettings.c();
    }

    public boolean getAllowFileAccess() {
        return ((WebSettingsImpl) delegate).awSettings.getAllowFileAccess();
    }

    public boolean getAllowFileAccessFromFileURLs() {
        return ((WebSettingsImpl) delegate).awSettings.d();
    }

    public boolean getAllowUniversalAccessFromFileURLs() {
        return ((WebSettingsImpl) delegate).awSettings.e();
    }

    /**
     * The synchronized getters and setters share this object's monitor, so reads and writes made
     * through the same adapter never interleave.
     */
    public synchronized boolean getBlockNetworkImage() {
        return delegate.getBlockNetworkImage();
    }

    public synchronized boolean getBlockNetworkLoads() {
        return delegate.getBlockNetworkLoads();
    }

    /**
     * Only the primary is consulted. setBuiltInZoomControls writes i(boolean) there and to each
     * live copy.
     */
    public boolean getBuiltInZoomControls() {
        return ((WebSettingsImpl) delegate).awSettings.g();
    }

    /**
     * setCacheMode passes the mode to a(int) unchecked; this getter reads it back through h() on
     * the primary only.
     */
    public int getCacheMode() {
        return ((WebSettingsImpl) delegate).awSettings.h();
    }

    public synchronized String getCursiveFontFamily() {
        return delegate.getCursiveFontFamily();
    }

    public synchronized boolean getDatabaseEnabled() {
        return delegate.getDatabaseEnabled();
    }

    public synchronized int getDefaultFixedFontSize() {
        return delegate.getDefaultFixedFontSize();
    }

    public synchronized int getDefaultFontSize() {
        return delegate.getDefaultFontSize();
    }

    public synchronized String getDefaultTextEncodingName() {
        return delegate.getDefaultTextEncodingName();
    }

    /**
     * setDisabledActionModeMenuItems writes d(int), which is a separate overload from the
     * d(boolean) that setAllowFileAccess uses.
     */
    public int getDisabledActionModeMenuItems() {
        return ((WebSettingsImpl) delegate).awSettings.p();
    }

    public boolean getDisplayZoomControls() {
        ((WebSettingsImpl) delegate).awSettings.getClass();
        return false;
    }

    public synchronized boolean getDomStorageEnabled() {
        return delegate.getDomStorageEnabled();
    }

    public synchronized String getFantasyFontFamily() {
        return delegate.getFantasyFontFamily();
    }

    public synchronized String getFixedFontFamily() {
        return delegate.getFixedFontFamily();
    }

    public int getForceDark() {
        // The inner value is folded into three outputs: 0 gives 0, 2 gives 2, and any other code
        // gives 1. For example, an inner 5 reads back as 1.
        switch (((WebSettingsImpl) delegate).awSettings.t()) {
            case 0:
                return 0;
            case 2:
                return 2;
            default:
                // Covers 1 and every unexpected inner code alike.
                return 1;
        }
    }

    public synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        return delegate.getJavaScriptCanOpenWindowsAutomatically();
    }

    public synchronized boolean getJavaScriptEnabled() {
        return delegate.getJavaScriptEnabled();
    }

    public synchronized WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        // The delegate's value is turned into a name and resolved with Enum.valueOf, which throws
        // IllegalArgumentException if the name is not a LayoutAlgorithm constant.
        return WebSettings.LayoutAlgorithm.valueOf(
                LayoutAlgorithmMapper.toName(delegate.getLayoutAlgorithm()));
    }

    public boolean getLoadWithOverviewMode() {
        // The no-argument B() read here is a different overload from the B(boolean) that
        // setOffscreenPreRaster writes.
        return ((WebSettingsImpl) delegate).awSettings.B();
    }

    public synchronized boolean getLoadsImagesAutomatically() {
        return delegate.getLoadsImagesAutomatically();
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        return ((WebSettingsImpl) delegate).awSettings.D();
    }

    public synchronized int getMinimumFontSize() {
        return delegate.getMinimumFontSize();
    }

    public synchronized int getMinimumLogicalFontSize() {
        return delegate.getMinimumLogicalFontSize();
    }

    public int getMixedContentMode() {
        return ((WebSettingsImpl) delegate).awSettings.G();
    }

    public boolean getOffscreenPreRaster() {
        return ((WebSettingsImpl) delegate).awSettings.H();
    }

    public synchronized String getSansSerifFontFamily() {
        return delegate.getSansSerifFontFamily();
    }

    /**
     * Unlike most delegate calls, this getter and setSaveFormData take no lock.
     */
    public boolean getSaveFormData() {
        return delegate.getSaveFormData();
    }

    /**
     * Reads N() on the primary; setSavePassword writes D(boolean) to the primary and each live
     * copy.
     */
    public boolean getSavePassword() {
        return ((WebSettingsImpl) delegate).awSettings.N();
    }

    public synchronized String getSerifFontFamily() {
        return delegate.getSerifFontFamily();
    }

    public synchronized String getStandardFontFamily() {
        return delegate.getStandardFontFamily();
    }

    public synchronized int getTextZoom() {
        return delegate.getTextZoom();
    }

    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        this.delegate.getClass();
        return false;
    }

    public synchronized boolean getUseWideViewPort() {
        return delegate.getUseWideViewPort();
    }

    public synchronized String getUserAgentString() {
        return delegate.getUserAgentString();
    }

    /**
     * Not synchronized: concurrent direct setters on different threads can walk awSettingsRefs at
     * the same time.
     */
    public void setAllowContentAccess(boolean allow) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.c(allow);
        // Every direct setter follows this pattern: after the primary is written, each weakly held
        // AwSettings gets the same value, so the objects it reaches end up agreeing.
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            // Only referents still alive are updated. A cleared reference is skipped but left in
            // the list, so the list does not shrink here.
            if (reference.get() != null) {
                ((AwSettings) reference.get()).c(allow);
            }
        }
    }

    /**
     * d(boolean) here and d(int) in setDisabledActionModeMenuItems are resolved by argument type
     * into distinct calls.
     */
    public void setAllowFileAccess(boolean allow) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.d(allow);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).d(allow);
            }
        }
    }

    /**
     * Writes e(boolean); the getter reads e() on the primary only.
     */
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.e(flag);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).e(flag);
            }
        }
    }

    /**
     * f(boolean) here is a different overload from the f(int) that setForceDark uses.
     */
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.f(flag);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).f(flag);
            }
        }
    }

    public synchronized void setAppCacheEnabled(boolean flag) {
        delegate.setAppCacheEnabled();
    }

    public synchronized void setAppCachePath(String appCachePath) {
        delegate.setAppCachePath();
    }

    public synchronized void setBlockNetworkImage(boolean flag) {
        delegate.setBlockNetworkImage(flag);
    }

    public synchronized void setBlockNetworkLoads(boolean flag) {
        delegate.setBlockNetworkLoads(flag);
    }

    /**
     * A copy changed outside this adapter is not read back, because getBuiltInZoomControls looks
     * only at the primary.
     */
    public void setBuiltInZoomControls(boolean enabled) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.i(enabled);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).i(enabled);
            }
        }
    }

    /**
     * The mode goes to a(int) as given, with no range check at this level.
     */
    public void setCacheMode(int mode) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.a(mode);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).a(mode);
            }
        }
    }

    public synchronized void setCursiveFontFamily(String font) {
        delegate.setCursiveFontFamily(font);
    }

    public synchronized void setDatabaseEnabled(boolean flag) {
        delegate.setDatabaseEnabled(flag);
    }

    public synchronized void setDatabasePath(String databasePath) {
        delegate.setDatabasePath();
    }

    public synchronized void setDefaultFixedFontSize(int size) {
        delegate.setDefaultFixedFontSize(size);
    }

    public synchronized void setDefaultFontSize(int size) {
        delegate.setDefaultFontSize(size);
    }

    public synchronized void setDefaultTextEncodingName(String encoding) {
        delegate.setDefaultTextEncodingName(encoding);
    }

    /**
     * The int bitmask is passed unchanged to the primary and each live copy.
     */
    public void setDisabledActionModeMenuItems(int menuItems) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.d(menuItems);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).d(menuItems);
            }
        }
    }

    public void setDisplayZoomControls(boolean enabled) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.getClass();
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).getClass();
            }
        }
    }

    public synchronized void setDomStorageEnabled(boolean flag) {
        delegate.setDomStorageEnabled(flag);
    }

    public synchronized void setFantasyFontFamily(String font) {
        delegate.setFantasyFontFamily(font);
    }

    public synchronized void setFixedFontFamily(String font) {
        delegate.setFixedFontFamily(font);
    }

    /**
     * Only 0, 1 and 2 are accepted, and they pass through unchanged.
     */
    public void setForceDark(int forceDark) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        int innerForceDark;
        // The check runs before any write, so a value such as 3 throws and leaves the primary and
        // every copy as they were.
        switch (forceDark) {
            case 0:
                innerForceDark = 0;
                break;
            case 1:
                innerForceDark = 1;
                break;
            case 2:
                innerForceDark = 2;
                break;
            default:
                throw new IllegalArgumentException("Force dark mode is not one of " +
                        "FORCE_DARK_(ON|OFF|AUTO)");
        }
        // Like the other direct setters, the primary is written first, then each live copy in
        // awSettingsRefs.
        impl.awSettings.f(innerForceDark);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).f(innerForceDark);
            }
        }
    }

    public synchronized void setGeolocationDatabasePath(String databasePath) {
        delegate.setGeolocationDatabasePath();
    }

    public synchronized void setGeolocationEnabled(boolean flag) {
        delegate.setGeolocationEnabled(flag);
    }

    /**
     * The bid string goes to g(String). The no-argument g() read by getBuiltInZoomControls is a
     * separate overload.
     */
    public void setHighPriWpkBid(String bid) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.g(bid);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).g(bid);
            }
        }
    }

    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        delegate.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public synchronized void setJavaScriptEnabled(boolean flag) {
        delegate.setJavaScriptEnabled(flag);
    }

    public synchronized void setLayoutAlgorithm(WebSettings.LayoutAlgorithm l) {
        // l.name() dereferences the argument, so null throws NullPointerException before the
        // delegate is reached.
        delegate.setLayoutAlgorithm(LayoutAlgorithmMapper.fromName(l.name()));
    }

    /**
     * The same boolean reaches y(boolean) on the primary and then on each live copy.
     */
    public void setLoadWithOverviewMode(boolean overview) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.y(overview);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).y(overview);
            }
        }
    }

    public synchronized void setLoadsImagesAutomatically(boolean flag) {
        delegate.setLoadsImagesAutomatically(flag);
    }

    /**
     * The bid string goes to h(String). The no-argument h() read by getCacheMode is a separate
     * overload.
     */
    public void setLowPriWpkBid(String bid) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.h(bid);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).h(bid);
            }
        }
    }

    /**
     * getMediaPlaybackRequiresUserGesture reads D() on the primary, a different member from the
     * A(boolean) written here.
     */
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.A(require);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).A(require);
            }
        }
    }

    public synchronized void setMinimumFontSize(int size) {
        delegate.setMinimumFontSize(size);
    }

    public synchronized void setMinimumLogicalFontSize(int size) {
        delegate.setMinimumLogicalFontSize(size);
    }

    /**
     * The mode int is copied unchecked to the primary and each live copy; getMixedContentMode
     * reads G() on the primary.
     */
    public void setMixedContentMode(int mode) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.j(mode);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).j(mode);
            }
        }
    }

    /**
     * No getter in this class reads this flag back; it exists only in the AwSettings objects.
     */
    public void setNeedInitialFocus(boolean flag) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.F(flag);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).F(flag);
            }
        }
    }

    /**
     * Writes B(boolean). getOffscreenPreRaster reads H() from the primary only.
     */
    public void setOffscreenPreRaster(boolean enabled) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.B(enabled);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).B(enabled);
            }
        }
    }

    public synchronized void setPluginState(WebSettings.PluginState state) {
        PluginStateMapper.fromName(state.name());
        delegate.setPluginState();
    }

    public synchronized void setSansSerifFontFamily(String font) {
        delegate.setSansSerifFontFamily(font);
    }

    /**
     * Goes through the delegate without the adapter lock, unlike the surrounding synchronized
     * setters.
     */
    public void setSaveFormData(boolean save) {
        delegate.setSaveFormData(save);
    }

    /**
     * getSavePassword reads N() on the primary, not D().
     */
    public void setSavePassword(boolean save) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.D(save);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).D(save);
            }
        }
    }

    public synchronized void setSerifFontFamily(String font) {
        delegate.setSerifFontFamily(font);
    }

    public synchronized void setStandardFontFamily(String font) {
        delegate.setStandardFontFamily(font);
    }

    public synchronized void setSupportMultipleWindows(boolean support) {
        delegate.setSupportMultipleWindows(support);
    }

    /**
     * Writes I(boolean) to every reachable AwSettings; supportZoom reads h0() on the primary.
     */
    public void setSupportZoom(boolean support) {
        WebSettingsImpl impl = (WebSettingsImpl) delegate;
        impl.awSettings.I(support);
        Iterator iterator = impl.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).I(support);
            }
        }
    }

    /**
     * textZoom is forwarded as given; any range handling is left to the delegate.
     */
    public synchronized void setTextZoom(int textZoom) {
        delegate.setTextZoom(textZoom);
    }

    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {
        this.delegate.getClass();
    }

    public synchronized void setUseWideViewPort(boolean use) {
        delegate.setUseWideViewPort(use);
    }

    public synchronized void setUserAgentString(String ua) {
        delegate.setUserAgentString(ua);
    }

    /**
     * Uses the same monitor as setSupportMultipleWindows, so the two never interleave on one
     * adapter.
     */
    public synchronized boolean supportMultipleWindows() {
        return this.delegate.supportMultipleWindows();
    }

    public boolean supportZoom() {
        // Only the primary is read, so only values written through the setters above are
        // guaranteed to show up here.
        return ((WebSettingsImpl) this.delegate).awSettings.h0();
    }
}
