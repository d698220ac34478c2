/*
 * Passes each click on a WebPageLayer to the layer's callback as onLayerClicked, and does nothing
 * when no callback is set.
 */
package com.alrivik.feature.webwindow;

import android.view.View;

class WebPageLayerClickListener implements View.OnClickListener{

    final WebPageLayer layer;

    WebPageLayerClickListener(WebPageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onClick(View v) {
        if (WebPageLayer.getCallback(layer) != null) {
            WebPageLayer.getCallback(layer).onLayerClicked();
        }
    }
}
