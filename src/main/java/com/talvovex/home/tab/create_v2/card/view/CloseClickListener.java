/*
 * Click handler for the result layer's close button that forwards to onClosed, so subclass
 * overrides of onClosed run too.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.view.View;

import app.ui.widget.HomeClickListener;

class CloseClickListener extends HomeClickListener {

    final ASHomeCreatePolishResultLayer layer;

    CloseClickListener(ASHomeCreatePolishResultLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onThrottledClick(View v) {
        layer.onClosed();
    }
}
