/*
 * Presents an engine ResourceErrorInfo as the public WebResourceError type, reading the
 * description and error code from its nested error object on every call.
 */
package com.uc.sdk_glue.extension;

import com.uc.webkit.impl.ResourceErrorInfo;
import com.uc.webview.export.WebResourceError;

public final class WebResourceErrorAdapter extends WebResourceError {

    public final ResourceErrorInfo error;

    public WebResourceErrorAdapter(final ResourceErrorInfo errorInfo) {
        error = errorInfo;
    }

    @Override
    public final CharSequence getDescription() {
        return error.error.description;
    }

    @Override
    public final int getErrorCode() {
        return error.error.errorCode;
    }
}
