package com.alrivik.simple.window;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the search result window; the window needs none of its callbacks beyond
 * the platform defaults.
 */
class SearchWebChromeClient extends WebChromeClient {

    final SimpleSearchWebWindow window;

    SearchWebChromeClient(SimpleSearchWebWindow window) {
        this.window = window;
    }
}
