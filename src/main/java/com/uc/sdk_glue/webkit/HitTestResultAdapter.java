/*
 * Wraps one HitTestData snapshot taken for a WebViewAdapter2 and serves it through
 * IEnhancedHitTestResult. Type, URLs, anchor text, bounds and extra come straight from the
 * snapshot. The image and picture-mode queries first call isCoreBusy and answer false whenever the
 * core reports busy, so the same object can give different answers over time.
 */
package com.uc.sdk_glue.webkit;

import android.graphics.Rect;

import com.uc.aosp.android.webkit.HitTestData;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;

public final class HitTestResultAdapter implements IEnhancedHitTestResult {
    /**
     * Used only by isCoreBusy, which reaches the settings through its settingsAdapter field.
     */
    public final WebViewAdapter2 core;
    public final HitTestData hitTestData;

    public HitTestResultAdapter(WebViewAdapter2 webViewAdapter2, HitTestData hitTestData) {
        this.core = webViewAdapter2;
        this.hitTestData = hitTestData;
    }

    /**
     * Returns false when the view has no settings adapter. Otherwise it queries delegate.isBusy()
     * while holding the settings adapter's monitor, so the check is serialized with any other code
     * that synchronizes on that same object.
     */
    public final boolean isCoreBusy() {
        WebSettingsAdapter webSettingsAdapter = this.core.settingsAdapter;
        boolean busy;
        if (webSettingsAdapter == null) {
            busy = false;
        } else {
            synchronized (webSettingsAdapter) {
                busy = webSettingsAdapter.delegate.isBusy();
            }
        }
        return busy;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final boolean canEnterPictureMode() {
        if (isCoreBusy()) {
            return false;
        }
        return this.hitTestData.canEnterPictureMode;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final String getAnchorText() {
        return this.hitTestData.anchorText;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final Rect getBoundingClientRect() {
        return this.hitTestData.boundingRect;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final String getExtra() {
        return this.hitTestData.extra;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final String getImageUrl() {
        return this.hitTestData.imageUrl;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final String getLinkUrl() {
        return this.hitTestData.linkUrl;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final int getType() {
        return this.hitTestData.type;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final boolean hasImage() {
        // This is the same busy gate as in canEnterPictureMode: while the core is busy, hasImage,
        // imageIsLoaded and imageIsVisible all report false even when the snapshot says true.
        if (isCoreBusy()) {
            return false;
        }
        return this.hitTestData.hasImage;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final boolean imageIsLoaded() {
        if (isCoreBusy()) {
            return false;
        }
        return this.hitTestData.imageLoaded;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final boolean imageIsVisible() {
        if (isCoreBusy()) {
            return false;
        }
        return this.hitTestData.imageVisible;
    }

    @Override // com.uc.webview.internal.interfaces.IEnhancedHitTestResult
    public final Object invoke(int i, Object[] objArr) {
        // An extension hook with no supported operations: every id and argument array yields null.
        return null;
    }
}
