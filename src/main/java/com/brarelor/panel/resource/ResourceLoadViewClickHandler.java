/*
 * Forwards a click on the load view to that view's retry callback, if one is set;
 * SafeClickListener decides when onSafeClick runs.
 */
package com.brarelor.panel.resource;

import android.view.View;

public final class ResourceLoadViewClickHandler extends click.SafeClickListener {
    final ResourceLoadView loadView;

    ResourceLoadViewClickHandler(ResourceLoadView resourceLoadView) {
        this.loadView = resourceLoadView;
    }

    @Override // click.SafeClickListener
    protected void onSafeClick(View view) {
        // The callback is read at click time, so one set after this handler was built still
        // applies.
        ResourceLoadView.RetryCallback retryCallback = this.loadView.callback;
        if (retryCallback != null) {
            retryCallback.onRetry();
        }
    }
}
