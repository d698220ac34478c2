/*
 * Forwards the SDK's onCustomViewHidden to the contents reached through a CustomViewDelegate, so
 * the SDK can close the custom view.
 */
package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.CustomViewDelegate;
import com.uc.webkit.impl.ContentsWrapper;
import com.uc.webview.export.WebChromeClient;

public final class CustomViewCallbackAdapter implements WebChromeClient.CustomViewCallback {

    public final CustomViewDelegate delegate;

    public CustomViewCallbackAdapter(CustomViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate is cast to ContentsWrapper; a delegate of another type raises
     * ClassCastException, and a null one NullPointerException.
     */
    @Override
    public void onCustomViewHidden() {
        ((ContentsWrapper) delegate).contents.hideCustomView();
    }
}
