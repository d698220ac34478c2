/*
 * Lets WebPanelWebView add an error view to its layout and toggle its visibility.
 */
package com.alrivik.feature.webpanel;

import android.view.ViewGroup;

public interface ErrorPanelView {
    ViewGroup getView();

    void setViewVisibility(int visibility);
}
