/*
 * On run, builds a new SniffFloatBallResetTask from the same layer and view and hands it to the
 * layer's post method.
 */
package com.alrivik.feature.clouddrive.sniffer;

import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.WebPageLayer;

public final class WebLayerShowRunnable implements Runnable {
    public final WebPageLayer layer;
    public final Contract.View callbackView;

    public WebLayerShowRunnable(WebPageLayer webPageLayer, Contract.View contract$View) {
        this.layer = webPageLayer;
        this.callbackView = contract$View;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WebPageLayer webPageLayer = this.layer;
        Contract.View contract$View = this.callbackView;
        webPageLayer.post(new SniffFloatBallResetTask(webPageLayer, contract$View));
    }
}
