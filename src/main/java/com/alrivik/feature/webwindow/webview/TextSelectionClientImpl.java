package com.alrivik.feature.webwindow.webview;

import com.uc.aosp.android.webkit.TextSelectionClient;
import com.alrivik.feature.webwindow.Contract;

/**
 * Text selection in a browser window's page: the window's text menu acts on the selection and
 * ends it.
 */
public class TextSelectionClientImpl extends TextSelectionClient {
    private final Contract.View window;

    public TextSelectionClientImpl(Contract.View window) {
        this.window = window;
    }

    /** The selection is shared through the system share sheet. */
    public void onShare() {
        window.shareSelection();
    }
}
