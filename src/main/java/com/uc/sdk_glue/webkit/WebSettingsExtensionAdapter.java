/*
 * Implements the settings extension interface by writing through WebSettingsAdapter's delegate,
 * which each method casts to WebSettingsImpl, so the delegate must be of that type. Most setters
 * follow one pattern. They apply the value to the delegate's own awSettings, then walk
 * awSettingsRefs and apply it again to each AwSettings whose weak reference is not cleared,
 * keeping the live copies in step. invoke is a numeric dispatch for calls without dedicated
 * methods; it checks the first argument's type before use.
 */
package com.uc.sdk_glue.webkit;

import com.uc.webkit.impl.WebSettingsImpl;
import com.uc.webview.internal.interfaces.IWebSettingsExtension;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.chromium.android_webview.AwSettings;
import org.chromium.base.global_settings.e_2;

public final class WebSettingsExtensionAdapter implements IWebSettingsExtension {
    public final WebSettingsAdapter target;

    public WebSettingsExtensionAdapter(WebSettingsAdapter target) {
        this.target = target;
    }

    @Override
    public final void setKeywordHyperlinkEnabled(boolean keywordHyperlinkEnabled) {
        // The delegate's own settings are written first, then each referenced copy; cleared
        // references are skipped but left in awSettingsRefs.
        WebSettingsImpl ws = (WebSettingsImpl) this.target.delegate;
        ws.awSettings.x(keywordHyperlinkEnabled);
        Iterator iterator = ws.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).x(keywordHyperlinkEnabled);
            }
        }
    }

    @Override
    public final boolean getKeywordHyperlinkEnabled() {
        // Reads only the delegate's own awSettings, not any of the weakly referenced copies.
        return ((WebSettingsImpl) this.target.delegate).awSettings.z();
    }

    @Override
    public final void setForceUserSelect(boolean mode) {
        // Same write-then-propagate pattern, with o called with the given mode on the delegate and
        // on every live copy.
        WebSettingsImpl ws = (WebSettingsImpl) this.target.delegate;
        ws.awSettings.o(mode);
        Iterator iterator = ws.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).o(mode);
            }
        }
    }

    @Override
    public final void setExposeMainFrameCallingStack(boolean expose) {
        // Same pattern through n: delegate first, then each copy still reachable through
        // awSettingsRefs.
        WebSettingsImpl ws = (WebSettingsImpl) this.target.delegate;
        ws.awSettings.n(expose);
        Iterator iterator = ws.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).n(expose);
            }
        }
    }

    @Override
    public final void setDisableBlinkFeatureStopInBackground(boolean flag) {
        // Same pattern through t; a copy whose referent has been collected is passed over.
        WebSettingsImpl ws = (WebSettingsImpl) this.target.delegate;
        ws.awSettings.t(flag);
        Iterator iterator = ws.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).t(flag);
            }
        }
    }

    @Override
    public final void setExportWebViewHashCode(int id) {
        // The int goes unchanged to e on the delegate and every live copy, with no range check.
        WebSettingsImpl ws = (WebSettingsImpl) this.target.delegate;
        ws.awSettings.e(id);
        Iterator iterator = ws.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).e(id);
            }
        }
    }

    @Override
    public final void setBlockNavigationPattern(int level, String pattern) {
        WebSettingsImpl ws = (WebSettingsImpl) this.target.delegate;
        // Applied only when e_2.q() returns true; otherwise the call changes neither the delegate
        // nor any copy.
        if (e_2.q()) {
            ws.awSettings.a(level, pattern);
            Iterator iterator = ws.awSettingsRefs.iterator();
            while (iterator.hasNext()) {
                Reference reference = (WeakReference) iterator.next();
                if (reference.get() != null) {
                    ((AwSettings) reference.get()).a(level, pattern);
                }
            }
        }
    }

    @Override
    public final void setWebCompassInfo(boolean realTimeUpdate, String bdPlatformJsapi) {
        WebSettingsImpl ws = (WebSettingsImpl) this.target.delegate;
        // Both arguments go together to the two-argument a overload, delegate first, then each
        // live copy; bdPlatformJsapi is passed as is.
        ws.awSettings.a(realTimeUpdate, bdPlatformJsapi);
        Iterator iterator = ws.awSettingsRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((AwSettings) reference.get()).a(realTimeUpdate, bdPlatformJsapi);
            }
        }
    }

    @Override
    public final Object invoke(int methodId, Object[] args) {
        // Unknown ids reach default and return null, as do the cases that break; a first argument
        // of the wrong type is skipped without an error.
        switch (methodId) {
            case -1561496404:
                if (args != null && (args[0] instanceof Boolean)) {
                    // The value is read but not applied
                    ((Boolean) args[0]).booleanValue();
                }
                break;
            case 1:
                // Unlike the other setters here, this case updates only the delegate's own
                // awSettings and does not reach the referenced copies.
                if (args != null && (args[0] instanceof Integer)) {
                    ((WebSettingsImpl) this.target.delegate).awSettings.l(((Integer) args[0]).intValue());
                }
                break;
            case 9588655:
                // Returns o()'s result directly without reading args, so null args are accepted
                // for this id.
                return ((WebSettingsImpl) this.target.delegate).awSettings.o();
            case 79988142:
                // An Integer first argument goes to m on the delegate and then on every live
                // referenced copy.
                if (args != null && (args[0] instanceof Integer)) {
                    WebSettingsImpl ws = (WebSettingsImpl) this.target.delegate;
                    int value2 = ((Integer) args[0]).intValue();
                    ws.awSettings.m(value2);
                    Iterator iterator = ws.awSettingsRefs.iterator();
                    while (iterator.hasNext()) {
                        Reference reference = (WeakReference) iterator.next();
                        if (reference.get() != null) {
                            ((AwSettings) reference.get()).m(value2);
                        }
                    }
                }
                break;
            case 1037774376:
                if (args != null && (args[0] instanceof Boolean)) {
                    WebSettingsImpl ws = (WebSettingsImpl) this.target.delegate;
                    boolean enabled = ((Boolean) args[0]).booleanValue();
                    ws.awSettings.k(enabled);
                    Iterator iterator = ws.awSettingsRefs.iterator();
                    while (iterator.hasNext()) {
                        Reference reference = (WeakReference) iterator.next();
                        if (reference.get() != null) {
                            ((AwSettings) reference.get()).k(enabled);
                        }
                    }
                }
                // Returns true whether or not the first argument was a Boolean and anything was
                // applied.
                return true;
            case 1104114440:
                // The same map object is handed to the delegate and to each live copy.
                if (args != null && (args[0] instanceof Map)) {
                    WebSettingsImpl ws = (WebSettingsImpl) this.target.delegate;
                    HashMap map = (HashMap) args[0];
                    ws.awSettings.a(map);
                    Iterator iterator = ws.awSettingsRefs.iterator();
                    while (iterator.hasNext()) {
                        Reference reference = (WeakReference) iterator.next();
                        if (reference.get() != null) {
                            ((AwSettings) reference.get()).a(map);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }
}
