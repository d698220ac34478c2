/*
 * Click listener that calls reload on the WebWindow it was built with, whichever view was clicked.
 */
package com.alrivik.feature.webwindow;

import android.view.View;

class WebWindowReloadListener implements View.OnClickListener {

    final WebWindow window;

    WebWindowReloadListener(WebWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.reload();
    }
}
