/*
 * A retry on the resource load view reloads the text panel's data by calling initData on its view
 * model.
 */
package com.brarelor.panel.text;

import com.brarelor.panel.resource.ResourceLoadView;

public final class TextResourceLoadListener implements ResourceLoadView.RetryCallback {
    final TextPanel panel;
    TextResourceLoadListener(TextPanel panel) { this.panel = panel; }
    @Override public void onRetry() { panel.getTextViewModel().initData(); }
}
