/*
 * Exposes an engine ResourceErrorCore as the exported WebResourceError, reading the description
 * and error code from its details object on every call instead of copying them at construction.
 */
package com.uc.sdk_glue.webkit;

import com.uc.webkit.impl.ResourceErrorCore;
import com.uc.webview.export.WebResourceError;

public final class WebResourceErrorAdapter extends WebResourceError {
    public final ResourceErrorCore error;

    public WebResourceErrorAdapter(ResourceErrorCore resourceErrorCore) {
        this.error = resourceErrorCore;
    }

    @Override // com.uc.webview.export.WebResourceError
    public final CharSequence getDescription() {
        return this.error.details.description;
    }

    @Override // com.uc.webview.export.WebResourceError
    public final int getErrorCode() {
        return this.error.details.errorCode;
    }
}
