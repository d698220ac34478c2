/*
 * Creates web windows, returns the current one and its dialog manager, and answers file chooser
 * requests. The two createWebWindowInNewStack overloads differ by the changeUIMode flag and
 * WebWindowParams. Another method builds a window from an existing page view.
 */
package com.alrivik.feature.webwindow;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebChromeClient;

import java.util.Map;

public interface WebWindowFactory {
    WebWindow createWebWindow(int type, boolean create_new_window_frame, Map<String, String> headers);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    WebWindow createWebWindowInNewStack(String url, boolean shouldImmediatelyLoad, boolean showQuark, boolean isCMS, boolean isNoImg);

    WebWindow createWebWindowInNewStack(String url, boolean shouldImmediatelyLoad, boolean showQuark, boolean isCMS, boolean isNoImg, boolean changeUIMode, WebWindowParams params);

    WebWindow createWebWindowWithStackFromPage(Contract.View view);

    WebDialogManager getWebViewDialogHelper();

    WebWindow getCurrentWebWindow();
}
