/*
 * Makes the camera layer view's background transparent. LayerRenderCallback posts this task
 * through View.post once rendering is ready, so it runs on the UI thread.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.graphics.Color;

public final class BackgroundResetTask implements Runnable {
    public final LayerRenderCallback owner;

    public BackgroundResetTask(LayerRenderCallback layerRenderCallback) {
        this.owner = layerRenderCallback;
    }

    @Override
    public final void run() {
        CertificateEditWindow.getCameraLayerView(owner.window).setBackgroundColor(Color.TRANSPARENT);
    }
}
