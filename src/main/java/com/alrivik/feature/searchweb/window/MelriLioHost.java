/*
 * The contract a content view meets to sit in the MelriLio layer: it is pop-view content that
 * takes threshold callbacks, supplies its web view, and receives the layer back.
 */
package com.alrivik.feature.searchweb.window;

import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.melrilio.PopViewContent;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.melrilio.MelriLioTouchHandler;

interface MelriLioHost extends PopViewContent, MelriLioTouchHandler.ThresholdListener {
    ContentWebView getContentWebView();
    void setPopViewHelper(MelriLioLayer melriLioLayer);
}
